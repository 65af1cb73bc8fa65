package com.fenralia.app.newsmodule.model

/** The news part of a search answer; the searches here ask for none. */
class SearchMsgReciver
