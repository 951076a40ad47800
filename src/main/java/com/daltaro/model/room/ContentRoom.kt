/*
 * Holds the settings for a content room: Jackson binds each constructor field from its dotted JSON
 * key, and the class is tagged with ContentRoomFragment through ComponentHandlerMapping. The
 * Builder sets only the vip flag and the room id on a default instance.
 */
package com.daltaro.model.room

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.ComponentHandlerMapping
import com.daltaro.room.content.ContentRoomFragment

/**
 * This class takes all of the content room config parameters on construction.
 */
@ComponentHandlerMapping(value = ContentRoomFragment::class)
data class ContentRoom(
    val indexedStreamURL: String = "",
    @field:JsonProperty("enable.descriptions") val isDescriptionsEnabled: Boolean = false,
    @field:JsonProperty("enable.reactions") val isReactionsEnabled: Boolean = false,
    @field:JsonProperty("length.descriptions") val reactionsLength: String = "0",
    @field:JsonProperty("reaction.fetch.URL") val reactionFetchUrl: String = "",
    @field:JsonProperty("reaction.create.URL") val reactionCreateUrl: String = "") : Room() {

    companion object {
        private const val serialVersionUID = 9090106276906070150L
    }

    class Builder {
        private var vip: Boolean = false
        private var roomId: String = ""

        /**
         * Starts from all defaults: empty URLs, both flags false and length "0". Then it applies
         * vip and id through Room's setters. The config fields are vals, so the Builder cannot
         * change them.
         */
        fun build(): ContentRoom {
            val contentRoom = ContentRoom()
            contentRoom.setVip(vip)
            contentRoom.setId(roomId)

            return contentRoom
        }

        @Suppress("unused")
        fun emptyBuild(): ContentRoom {
            return ContentRoom()
        }

        fun setVip(vip: Boolean) = this.apply { this.vip = vip }

        fun setRoomId(roomId: String) = this.apply { this.roomId = roomId }
    }
}
