package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data class for the Votes Request objects
 *
 */
data class VoteRequest(
        @SerializedName("filme_id")
        val filme_id: Int,
        @SerializedName("love")
        val love: Int,
        @SerializedName("generated_id")
        val generated_id: String
)
