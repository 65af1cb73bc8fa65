package com.fenralia.app.model.interfaces

/** What a comment can be written on: an article, or a comment being replied to. */
interface ICommentObj
