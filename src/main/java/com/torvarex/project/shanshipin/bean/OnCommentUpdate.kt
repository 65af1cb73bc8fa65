package com.torvarex.project.shanshipin.bean

/** The comments changed: open comment lists reload. (EventBus event) */
class OnCommentUpdate
