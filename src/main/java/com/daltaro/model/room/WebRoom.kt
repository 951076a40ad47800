/*
 * Describes a web room given either a content URL or an HTML string, tagged with WebViewFragment.
 * The Builder only assigns the id and tracking, through Room's setters.
 */
package com.daltaro.model.room

import com.daltaro.model.ComponentHandlerMapping
import com.daltaro.model.Tracking
import com.daltaro.room.web.WebViewFragment

/**
 * This class takes all of the web room config parameters on construction.
 */
@ComponentHandlerMapping(value = WebViewFragment::class)
data class WebRoom(val contentURL: String = "",
              val htmlString: String = "") : Room() {

    companion object {
        const val serialVersionUID = 6897353326528077716L
    }

    class Builder {
        private var id: String = ""
        private var tracking = Tracking()

        /**
         * contentURL and htmlString are constructor-only vals, so rooms built here always keep
         * both empty.
         */
        fun build(): WebRoom {
            val webRoom = WebRoom()
            webRoom.setId(id)
            webRoom.setTracking(tracking)

            return webRoom
        }

        fun setId(id: String) = this.apply { this.id = id }

        fun setTracking(tracking: Tracking) = this.apply { this.tracking = tracking }
    }
}
