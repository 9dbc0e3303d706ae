/*
 * Serializable Gson model of a cast entry holding optional profiles that can be searched by
 * profile id.
 */
package com.ixvafen.cinepe.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Elenco(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("nome")
    val nome: String? = null,
    @SerializedName("perfis")
    val perfis: List<Perfil>? = null
): Serializable {
    /**
     * True only when perfis holds a Perfil whose non-null id equals searchId, so profile ids
     * [null, 7] with searchId 7 give true; a null or empty perfis gives false.
     */
    fun isOfId(searchId: Int) = (perfis?.size ?: 0 > 0) && perfis?.filter { perfil ->  perfil.id?.let { it == searchId } ?: false }?.any() ?: false
}
