/*
 * Serializable Gson model holding only a nullable id from JSON.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Perfil(
    @SerializedName("id") val id: Int? = null
) : Serializable
