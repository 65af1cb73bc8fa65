package com.torvarex.project.shanshipin.bean

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.LiveProgramListReciver

/** A channel's guide has (re)loaded: its days and the channel item. */
class ProgramListChanged(val data: List<LiveProgramListReciver.ProgramWeekItem>, val articleItem: ArticleItem)
