package com.torvarex.project.shanshipin.bean

import com.fenralia.app.model.news.ProgramListItem

/** A programme was tapped in a guide list: its playback url, the list's hashCode and the programme. */
class ProgramClick(val url: String, val hashCode: Int, val programItem: ProgramListItem?)
