package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data class for the User login objects
 *
 */
data class User(
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("email")
        val email: String,
        @SerializedName("company")
        val company: Company
)
