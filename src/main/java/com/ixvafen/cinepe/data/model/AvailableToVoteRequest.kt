/*
 * Gson request body that sends one generated_id string under that JSON key.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

data class AvailableToVoteRequest(
    @SerializedName("generated_id")
    val generated_id: String
)
