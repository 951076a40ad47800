/*
 * Describes a live stream room. Its session id comes from the constructor and JSON, while the HLS
 * URL is a separate mutable property. The Builder gathers the id, tracking, session id and URL,
 * then copies them onto a new instance.
 */
package com.daltaro.model.room

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.ComponentHandlerMapping
import com.daltaro.model.Tracking
import com.daltaro.room.livestream.LiveStreamFragment

@ComponentHandlerMapping(value = LiveStreamFragment::class)
data class LiveStreamRoom(
    @field:JsonProperty("livestream.session.id") val liveStreamVideoSessionId: String = ""
) : Room() {

    /**
     * Declared in the body, not the constructor, so the generated equals, hashCode, copy and
     * toString leave it out.
     */
    @JsonProperty("wowza.hls.url")
    var videoHlsUrl: String = ""

    companion object {
        private const val serialVersionUID = 8433025971250541431L
    }

    /**
     * Written by hand so the output also shows videoHlsUrl, which the data class toString would
     * skip.
     */
    override fun toString(): String {
        return "LiveStreamRoom{" +
            super.toString() +
            ", liveStreamVideoSessionId=" + liveStreamVideoSessionId +
            ", videoHlsUrl=" + videoHlsUrl +
            "}"
    }

    class Builder {
        private var id = ""
        private var tracking = Tracking()
        private var liveStreamVideoSessionId = ""
        private var videoHlsUrl = ""

        /**
         * Inside apply, `this` is the new room. The this@Builder qualifier makes sure the
         * Builder's id, tracking and URL are read, not the room's own members of the same names.
         */
        fun build(): LiveStreamRoom {
            return LiveStreamRoom(
                liveStreamVideoSessionId = liveStreamVideoSessionId
            ).apply {
                setId(this@Builder.id)
                setTracking(this@Builder.tracking)
                videoHlsUrl = this@Builder.videoHlsUrl
            }
        }

        fun setRoomId(roomId: String) = apply {
            id = roomId
        }

        fun setTracking(tracking: Tracking) = apply {
            this.tracking = tracking
        }

        fun setVideoHrlUrl(url: String) = apply {
            this.videoHlsUrl = url
        }

        fun setLiveStreamVideoSessionId(liveStreamVideoSessionId: String) = apply {
            this.liveStreamVideoSessionId = liveStreamVideoSessionId
        }
    }
}
