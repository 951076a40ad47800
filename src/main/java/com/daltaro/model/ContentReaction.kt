/*
 * Models one user's reaction to a content item for JSON binding: Jackson maps each snake_case key
 * to its field, and every parameter has a default so absent keys fall back to it.
 */
package com.daltaro.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.festival.Asset

/**
 * Each Asset list defaults to one blank Asset, not an empty list; tracking has no annotation, so
 * it binds under its property name.
 */
data class ContentReaction(
    @field:JsonProperty("content_id")
    val contentId: String = "",
    @field:JsonProperty("reaction_content_id")
    val reactionContentId: String = "",
    @field:JsonProperty("engaging_user_id")
    val engagingUserId: String = "",
    @field:JsonProperty("like_count")
    var likeCount: Int = 0,
    @field:JsonProperty("is_liked")
    var isLiked: Boolean = false,
    @field:JsonProperty("engaging_user_name")
    var engagingUserName: String = "",
    @field:JsonProperty("engaging_user_thumbnail")
    val engagingUserThumbnails: List<Asset> = listOf(Asset()),
    @field:JsonProperty("reaction_url")
    val reactionUrls: List<Asset> = listOf(Asset()),
    @field:JsonProperty("thumbnail_url")
    val thumbnailUrls: List<Asset> = listOf(Asset()),
    val tracking: Tracking = Tracking()
) : Entity() {
    companion object {
        private const val serialVersionUID = -3364741791118049705L
    }
}
