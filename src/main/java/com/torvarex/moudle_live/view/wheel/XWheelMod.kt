package com.torvarex.moudle_live.view.wheel

/** One wheel entry: the label shown and the value (ms) it stands for. */
class XWheelMod(val label: String, val value: Long) {
    override fun toString() = label
}
