package com.fenralia.app.controller

/** The player that a bottom controller belongs to. */
interface IControllerListener
