/*
 * Describes a profile room identified by a source and a user id, with user id bound from the
 * "user.id" JSON key. The Builder creates a default instance and then assigns the mutable source
 * and userId. Room's setters supply the id, orientation and tracking.
 */
package com.daltaro.model.room

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.ComponentHandlerMapping
import com.daltaro.model.Tracking
import com.daltaro.room.profile.ProfileFragment

/**
 * This class takes all of the profile room config parameters on construction.
 */
@ComponentHandlerMapping(value = ProfileFragment::class)
data class ProfileRoom(
    var source: String = "",
    @field:JsonProperty("user.id") var userId: String = "") : Room() {

    companion object {
        const val serialVersionUID = -8751241498213905966L

        const val CURRENT_USER = "current_user"
        const val DEFAULT_ROOM_ID = "profile_room_default_id"
    }

    class Builder {
        private var source: String = ""
        private var userId: String = ""
        private var roomId: String = ""
        /**
         * Used unless setOrientation is called, so built rooms start at TOP.
         */
        private var orientation: Room.Orientation = Room.Orientation.TOP
        /**
         * A fresh Tracking per Builder, passed on to every room that Builder builds.
         */
        private var tracking: Tracking = Tracking()

        /**
         * Builder defaults give empty source, user id and room id, TOP orientation and a new
         * Tracking.
         */
        fun build(): ProfileRoom {
            val profileRoom = ProfileRoom()
            profileRoom.userId = userId
            profileRoom.source = source
            profileRoom.setId(roomId)
            profileRoom.setOrientation(orientation)
            profileRoom.setTracking(tracking)

            return profileRoom
        }

        @Suppress("unused")
        fun emptyBuild(): ProfileRoom {
            // Ignores every value set on this Builder.
            return ProfileRoom()
        }

        fun setUserId(userId: String) = this.apply { this.userId = userId }

        fun setSource(source: String) = this.apply { this.source = source }

        fun setRoomId(roomId: String) = this.apply { this.roomId = roomId }

        fun setOrientation(orientation: Room.Orientation) = this.apply { this.orientation = orientation }

        fun setTracking(tracking: Tracking) = this.apply { this.tracking = tracking }
    }
}
