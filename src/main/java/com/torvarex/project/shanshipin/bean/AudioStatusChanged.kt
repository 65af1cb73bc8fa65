package com.torvarex.project.shanshipin.bean

/** The live audio player started (playing) or stopped/paused; posted on EventBus by AudioLivePlayService. */
class AudioStatusChanged(val playing: Boolean)
