/*
 * Immutable component holding a profile's twitter, instagram and youtube strings, bound by Jackson
 * to same-named JSON keys and empty by default.
 */
package com.daltaro.model.profile

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.Component

data class SocialNetworkLinks(
    @field:JsonProperty("twitter")
    val twitter: String = "",
    @field:JsonProperty("instagram")
    val instagram: String = "",
    @field:JsonProperty("youtube")
    val youtube: String = ""
) : Component() {
    companion object
}
