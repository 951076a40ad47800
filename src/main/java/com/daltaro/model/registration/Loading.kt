package com.daltaro.model.registration

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.Color
import com.daltaro.model.Font
import com.daltaro.model.Screen
import java.util.UUID

/**
 * This class defines the style elements for the registration flow loading screen.
 *
 */
data class Loading(
    /**
     * The prompt depends on the template so we pull out the prompt based on the requested prompt
     * key
     */
    @field:JsonProperty("prompt")
    val prompt: String = "",

    /**
     * The properties depend on the template so we pull out the font based on the requested
     * font key
     */
    @field:JsonProperty("font.heading1")
    val fontHeading1: Font = Font(),

    /**
     * The properties depend on the template so we pull out the color based on the requested color
     * key
     */
    @field:JsonProperty("color.text")
    val colorText: Color = Color()
) : Screen(UUID.randomUUID().toString()) {
    companion object {
        /**
         * Pins the Java serialization version; change it only on an incompatible change.
         */
        private const val serialVersionUID = -3312703596142158538L
    }
}
