package com.fenralia.app.newsmodule.activity

import com.fenralia.app.model.news.ArticleItem

/** Switches a column home to another programme. */
interface IChangeProgram {
    fun changeProgramToUpdateUI(articleItem: ArticleItem?)
}
