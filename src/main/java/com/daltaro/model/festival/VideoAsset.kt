/*
 * Holds a video's duration, data and size; width stays private, read through the WidthAsset
 * getWidth override and changed through setWidth.
 */
package com.daltaro.model.festival

import com.daltaro.model.Component

data class VideoAsset(var duration: Long = 0, var data: String = "", var height: Int = 0, private var width: Int = 0) : Component(), WidthAsset {
    companion object {
        private val serialVersionUID = -1987317845638934789L
    }

    override fun getWidth(): Int = width

    fun setWidth(width: Int) {
        this.width = width
    }

    /**
     * Wraps data in single quotes and encloses all four fields in braces.
     */
    override fun toString(): String {
        return "VideoAsset{" +
                "duration=" + duration +
                ", data='" + data + '\''.toChar() +
                ", height=" + height +
                ", width=" + width +
                '}'.toChar()
    }
}
