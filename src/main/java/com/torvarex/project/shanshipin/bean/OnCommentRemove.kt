package com.torvarex.project.shanshipin.bean

/** The comment being shown was removed: its reply list closes. (EventBus event) */
class OnCommentRemove
