package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Data class for the Sizes objects
 *
 */
data class Sizes(
    @SerializedName("thumbnail")
    val thumbnail: MediaSize?,
    @SerializedName("medium")
    val medium: MediaSize?,
    @SerializedName("medium_large")
    val medium_large: MediaSize?
) : Serializable
