/*
 * Immutable component holding the title, subtitle, details and dismiss texts of a VIP details
 * view, each empty by default.
 */
package com.daltaro.model.paygate.vipdetails

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.Component

data class VipDetails(
    @field:JsonProperty("header.text")
    val title: String = "",
    @field:JsonProperty("subtitle.text")
    val subtitle: String = "",
    @field:JsonProperty("description.text")
    val details: String = "",
    @field:JsonProperty("button.dismiss")
    val dismiss: String = ""
):Component() {
    companion object {
        private const val serialVersionUID = -8158186671674276941L
    }
}
