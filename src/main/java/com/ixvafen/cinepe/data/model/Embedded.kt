/*
 * Serializable holder for the nullable featured media list read from the JSON key
 * wp:featuredmedia.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Embedded(
    @SerializedName("wp:featuredmedia")
    val featureMedia: List<FeatureMedia>?
): Serializable
