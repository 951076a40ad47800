package com.daltaro.model.reaction

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.Component
import com.daltaro.model.Tracking

/**
 * Model representation for reaction data: its length, the URLs to fetch and create reactions, and
 * its tracking.
 */
data class ReactionData(
    /**
     * Reaction length
     */
    val length: String = "",

    /**
     * Url from which reaction data is fetched
     */
    @field:JsonProperty("fetch.URL")
    val fetchUrl: String = "",

    /**
     * Url back to server where reaction can be created
     */
    @field:JsonProperty("create.URL")
    val createUrl: String = "",

    /**
     * Trackings
     */
    val tracking: Tracking = Tracking()
) : Component() {
    /**
     * All constructor parameters have defaults, so the JVM class also gets a no-argument
     * constructor, and keys missing from the JSON stay empty.
     */
    companion object {
        /**
         * Pins the Java serialization version; change it only when the stored form becomes
         * incompatible.
         */
        private val serialVersionUID = -6672487818286322073L
    }
}
