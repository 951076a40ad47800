/*
 * Describes a profile screen's styling: its backgrounds, avatar border colour, name and bio fonts
 * and colours, a block button and a badge header image. Jackson reads each property from a dotted
 * JSON key, and every property has a default, so a missing key keeps the default object.
 */
package com.daltaro.model.profile

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.Background
import com.daltaro.model.Color
import com.daltaro.model.ComponentHandlerMapping
import com.daltaro.model.Font
import com.daltaro.model.Screen
import com.daltaro.model.TemplateImage
import com.daltaro.model.festival.Button
import com.daltaro.room.profile.ProfileFragment

import java.util.UUID

/**
 * The ComponentHandlerMapping annotation names ProfileFragment as the handler for this model.
 */
@ComponentHandlerMapping(ProfileFragment::class)
data class UserProfile(
    @field:JsonProperty("background")
    val background: Background.SolidColorBackground = Background.SolidColorBackground(),
    @field:JsonProperty("badge.background")
    val badgeBackground: Background.SolidColorBackground = Background.SolidColorBackground(),
    @field:JsonProperty("avatar.border.color")
    val avatarBorderColor: Color = Color(),
    @field:JsonProperty("font.name")
    val fontName: Font = Font(),
    @field:JsonProperty("color.name")
    val colorName: Color = Color(),
    @field:JsonProperty("font.bio")
    val fontBio: Font = Font(),
    @field:JsonProperty("color.bio")
    val colorBio: Color = Color(),
    @field:JsonProperty("block.button")
    val blockButton: Button = Button(),
    @field:JsonProperty("badge.header.image")
    val badgeHeaderImage: TemplateImage = TemplateImage()
) : Screen(UUID.randomUUID().toString()) {
    companion object
}
