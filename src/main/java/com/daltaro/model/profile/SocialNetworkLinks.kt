package com.daltaro.model.profile

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.Component

/**
 * Every parameter has a default, so a no-argument constructor also exists.
 */
data class SocialNetworkLinks(
    @JsonProperty("twitter")
    val twitter: String = "",
    @JsonProperty("instagram")
    val instagram: String = "",
    @JsonProperty("youtube")
    val youtube: String = ""
) : Component() {
    companion object
}
