package com.fenralia.app.newsmodule.adaptor

/** The radio component's schedule rows: the same adapter as the programme guide's. */
typealias ProgramAdapter = com.torvarex.project.shanshipin.listadpter.ProgramAdapter
