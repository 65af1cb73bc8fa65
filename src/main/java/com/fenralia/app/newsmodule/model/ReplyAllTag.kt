package com.fenralia.app.newsmodule.model

/** Marks the row between a head comment and its replies ("全部回复"). */
class ReplyAllTag
