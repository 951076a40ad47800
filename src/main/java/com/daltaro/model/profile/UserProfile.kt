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
 * Each instance, including every copy(), passes Screen a newly generated random UUID string. Two
 * profiles built from identical data therefore get different values there. The dotted JsonProperty
 * names are literal flat keys.
 */
@ComponentHandlerMapping(ProfileFragment::class)
data class UserProfile(
    @JsonProperty("background")
    val background: Background.SolidColorBackground = Background.SolidColorBackground(),
    @JsonProperty("badge.background")
    val badgeBackground: Background.SolidColorBackground = Background.SolidColorBackground(),
    @JsonProperty("avatar.border.color")
    val avatarBorderColor: Color = Color(),
    @JsonProperty("font.name")
    val fontName: Font = Font(),
    @JsonProperty("color.name")
    val colorName: Color = Color(),
    @JsonProperty("font.bio")
    val fontBio: Font = Font(),
    @JsonProperty("color.bio")
    val colorBio: Color = Color(),
    @JsonProperty("block.button")
    val blockButton: Button = Button(),
    @JsonProperty("badge.header.image")
    val badgeHeaderImage: TemplateImage = TemplateImage()
) : Screen(UUID.randomUUID().toString()) {
    companion object
}
