/*
 * Gson model of a company with three strings, declared non-nullable, each read from the JSON key
 * of the same name.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

data class Company(
    @SerializedName("name")
    val name: String,
    @SerializedName("catchPhrase")
    val catchPhrase: String,
    @SerializedName("bs")
    val bs: String
)
