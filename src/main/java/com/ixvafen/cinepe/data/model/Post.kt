/*
 * Serializable Gson model of a post whose title and content are each a Rendered wrapper.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Post(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: Rendered,
    @SerializedName("content") val content: Rendered,
    @SerializedName("_embedded") val _embedded: Embedded?
) : Serializable {

    /**
     * Null when _embedded, featureMedia or any later level is missing; only the first media item
     * is read.
     */
    val mediaUrl: String?
        get() = _embedded?.featureMedia?.takeIf { it.isNotEmpty() }?.get(0)?.media_details?.sizes?.medium?.source_url
}
