/*
 * Describes a vertical media room holding one fetch URL, read from the "vertical.media.fetch.url"
 * key and empty by default; the class is tagged with VerticalMediaFragment.
 */
package com.daltaro.model.room

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.ComponentHandlerMapping
import com.daltaro.room.vertical.VerticalMediaFragment

@ComponentHandlerMapping(value = VerticalMediaFragment::class)
data class VerticalMediaRoom(@field:JsonProperty("vertical.media.fetch.url") val fetchUrl: String = "") : Room() {
    companion object {
        private const val serialVersionUID = 6790598955178965992L
    }
}
