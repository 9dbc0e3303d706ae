/*
 * Serializable model with one nullable source_url string read from that JSON key.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MediaSize(
    @SerializedName("source_url")
    val source_url: String?
): Serializable
