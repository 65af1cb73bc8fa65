package com.torvarex.answer

/** How long (ms) the answer pages' pull views wait before they slide back. */
const val ROTATE_ANIM_DURATION = 180
