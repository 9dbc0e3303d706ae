/*
 * Gson model of a posts list plus a mutable created Long, both null by default.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

data class HomePostsResponse(
    @SerializedName("posts")
    val list: List<Post>? = null,
    @SerializedName("created")
    var created: Long? = null
)
