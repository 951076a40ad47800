package com.daltaro.model.registration

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.Color
import com.daltaro.model.ComponentHandlerMapping
import com.daltaro.model.Font
import com.daltaro.model.Screen
import com.daltaro.model.TemplateImage
import com.daltaro.registration.entry.EntryFragment
import java.util.UUID

/**
 * This class defines the style elements for the registration flow entry screen.
 *
 */
@ComponentHandlerMapping(EntryFragment::class)
data class Landing(
    /**
     * The properties depend on the template so we pull out the image based on the requested image key
     */
    @field:JsonProperty("logo")
    val logo: TemplateImage = TemplateImage(),

    /**
     * The properties depend on the template so we pull out the color based on the requested color
     * key
     */
    @field:JsonProperty("color.text.secondary")
    val colorTextSecondary: Color = Color(),

    /**
     * The properties depend on the template so we pull out the font based on the requested font key
     */
    @field:JsonProperty("font.heading2")
    val fontHeading2: Font = Font(),

    /**
     * The properties depend on the template so we pull out the prompts array based on the requested
     * prompts key
     */
    @field:JsonProperty("prompts")
    val prompts: List<String> = ArrayList(),

    /**
     * The properties depend on the template so we pull out the color based on the requested color
     * key
     */
    @field:JsonProperty("color.text")
    val colorText: Color = Color(),

    /**
     * The properties depend on the template so we pull out the font based on the requested font key
     */
    @field:JsonProperty("font.heading1")
    val fontHeading1: Font = Font(),

    /**
     * The properties depend on the template so we pull out the color based on the requested color
     * key
     */
    @field:JsonProperty("color.accent")
    val colorAccent: Color = Color(),

    /**
     * The properties depend on the template so we pull out the color based on the requested color
     * key
     */
    @field:JsonProperty("color.accent.secondary")
    val colorAccentSecondary: Color = Color(),

    /**
     * The properties depend on the template so we pull out the color based on the requested color
     * key
     */
    @field:JsonProperty("color.text.content")
    val colorTextContent: Color = Color(),

    /**
     * The properties depend on the template so we pull out the font based on the requested font key
     */
    @field:JsonProperty("font.paragraph")
    val fontParagraph: Font = Font(),

    /**
     * The properties depend on the template so we pull out the color based on the requested color
     * key
     */
    @field:JsonProperty("color.link")
    val colorLink: Color = Color()
) : Screen(UUID.randomUUID().toString()) {
    /**
     * Screen gets a new random UUID string for every instance, so two objects built from identical
     * JSON get different values, and so do separate runs. copy() also calls this constructor, so a
     * copy gets a new UUID rather than the original's. Every property has a default, so a key
     * absent from the template leaves an empty Color, Font or prompt list in its place.
     */
    companion object {
        /**
         * Pins the Java serialization version; change it only when the stored form becomes
         * incompatible.
         */
        private const val serialVersionUID = 9078554756256514428L
    }
}
