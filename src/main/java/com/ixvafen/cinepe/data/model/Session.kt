/*
 * Gson model mapping the access_token and expires_at JSON keys.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

data class Session(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("expires_at") val expiresAt: String
)
