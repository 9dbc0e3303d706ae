package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data class for the Vimeo objects
 *
 */
data class Vimeo (
    @SerializedName("html")
    val html: String? = null
)
