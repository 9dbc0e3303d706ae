/*
 * Gson model of a category whose id and nome both default to null.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("nome")
    val nome: String? = null
)
