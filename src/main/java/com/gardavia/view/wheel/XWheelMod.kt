package com.gardavia.view.wheel

/** A wheel entry: the label shown and the milliseconds it stands for. */
data class XWheelMod(val label: String, val value: Long) {
    override fun toString() = label
}
