/*
 * Gson model of the home payload: three nullable MovieResponse lists and a mutable created Long,
 * all null by default; the curtas property reads the JSON key curtas_nacional.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

data class HomeResponse(
    @SerializedName("longas")
    val longas: List<MovieResponse>? = null,
    @SerializedName("curtas_nacional")
    val curtas: List<MovieResponse>? = null,
    @SerializedName("curtas_pe")
    val curtas_pe: List<MovieResponse>? = null,
    @SerializedName("created")
    var created: Long? = null
)
