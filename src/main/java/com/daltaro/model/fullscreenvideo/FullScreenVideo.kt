/*
 * Component carrying a video id, tracking and reaction data; every property has a default, so a
 * no-argument instance is possible.
 */
package com.daltaro.model.fullscreenvideo

import com.daltaro.model.Component
import com.daltaro.model.Tracking
import com.daltaro.model.reaction.ReactionData

data class FullScreenVideo(
    var id: String = "",
    var tracking: Tracking = Tracking(),
    var reactions: ReactionData = ReactionData()
) : Component() {
    companion object {
        private val serialVersionUID = -7117823472641201035L
    }
}
