/*
 * Serializable model holding the nullable sizes object read from the JSON key sizes.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MediaDetails(
    @SerializedName("sizes")
     val sizes: Sizes?,
): Serializable
