/*
 * Gson maps JSON keys onto this serializable movie record, and some keys, such as cartaz to
 * imagem, get new property names; all fields default to null. The helpers read only these fields:
 * one looks up a cast name by id, and two sort the trailer link by host.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Movie(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("trailer") val trailer: String? = null,
    @SerializedName("cartaz") val imagem: String? = null,
    @SerializedName("destaque") val destaque: String? = null,
    @SerializedName("nome") val nome: String? = null,
    @SerializedName("resumo") val resumo: String? = null,
    @SerializedName("exibicao") val exibicao: String? = null,
    @SerializedName("elencos") val elencos: List<Elenco>? = null
) : Serializable {
    /**
     * Returns the nome of the first elenco whose isOfId(id) is true; gives an empty string when
     * elencos is null or empty, and null when no entry matches.
     */
    fun getNameOfId(id: Int): String? {
        var s: String? = ""
        if (elencos != null && elencos.isNotEmpty()) {
            s = elencos.filter { it.isOfId(id) }.firstOrNull()?.nome
        }
        return s
    }

    /**
     * Takes the text between the first and second "v=", so "watch?v=abc&t=5" yields "abc&t=5".
     */
    val youtubeTrailer: String?
        get() = if (trailer != null && trailer.contains("youtube") && trailer.contains("v=")) trailer.split("v=")[1] else null

    /**
     * Returns the whole link unchanged.
     */
    val vimeoTrailer: String?
        get() = if (trailer != null && trailer.contains("vimeo")) trailer else null
}
