/*
 * Gson wrapper for the text under a JSON rendered key.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Rendered(
    @SerializedName("rendered") val rendered: String
) : Serializable
