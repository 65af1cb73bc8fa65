package com.fenralia.app.controller.live

/** A programme of a live channel's schedule. */
interface IProgram
