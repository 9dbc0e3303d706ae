/*
 * Gson model of a schedule list of movie entries with a mutable created value.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

data class ScheduleResponse(
    @SerializedName("schedule") val response: ArrayList<MovieResponse>? = null,
    @SerializedName("created") var created: Long? = null
)
