/*
 * Serializable wrapper for one featured media item's media_details, which may be null.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FeatureMedia(
    @SerializedName("media_details")
    val media_details: MediaDetails?
): Serializable
