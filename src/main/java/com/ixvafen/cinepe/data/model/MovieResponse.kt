/*
 * Gson wrapper that pairs one movie with its data and tipo strings.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

data class MovieResponse(
    @SerializedName("data") val data: String? = null,
    @SerializedName("tipo") val type: String? = null,
    @SerializedName("filme") val movie: Movie? = null
)
