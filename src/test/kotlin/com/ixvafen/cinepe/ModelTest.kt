/*
 * Checks the plain model helpers without Android: finding cast members by profile id, telling
 * YouTube and Vimeo trailers apart by their link, and picking a post's media URL.
 */
package com.ixvafen.cinepe

import com.ixvafen.cinepe.data.model.Elenco
import com.ixvafen.cinepe.data.model.Embedded
import com.ixvafen.cinepe.data.model.FeatureMedia
import com.ixvafen.cinepe.data.model.MediaDetails
import com.ixvafen.cinepe.data.model.MediaSize
import com.ixvafen.cinepe.data.model.Movie
import com.ixvafen.cinepe.data.model.Perfil
import com.ixvafen.cinepe.data.model.Post
import com.ixvafen.cinepe.data.model.Rendered
import com.ixvafen.cinepe.data.model.Sizes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ModelTest {

    @Test
    fun castRolesAreFoundByProfileId() {
        // isOfId is true when any profile in the list has that id; a null list, or a profile
        // without an id, never matches.
        val director = Elenco(1, "Ana", listOf(Perfil(3), Perfil(1)))
        assertTrue(director.isOfId(1))
        assertFalse(director.isOfId(2))
        assertFalse(Elenco(2, "Sem perfil", null).isOfId(1))
        assertFalse(Elenco(3, "Perfil sem id", listOf(Perfil())).isOfId(1))

        val movie = Movie(elencos = listOf(Elenco(4, "Bia", emptyList()), director))
        // getNameOfId gives the matching member's name and null when none match, but an empty
        // string when the cast list is empty or absent.
        assertEquals("Ana", movie.getNameOfId(1))
        assertNull(movie.getNameOfId(9))
        assertEquals("", Movie(elencos = emptyList()).getNameOfId(1))
        assertEquals("", Movie().getNameOfId(1))
    }

    @Test
    fun trailersAreToldApartByTheirLink() {
        // For a watch link everything after v= is kept, including later parameters; other YouTube
        // paths and other hosts give null.
        assertEquals("abc&t=10", Movie(trailer = "https://www.youtube.com/watch?v=abc&t=10").youtubeTrailer)
        assertNull(Movie(trailer = "https://www.youtube.com/channel/x").youtubeTrailer)
        assertNull(Movie(trailer = "https://vimeo.com/1").youtubeTrailer)
        // vimeoTrailer returns the whole link, and null for a YouTube link or a missing trailer.
        assertEquals("https://vimeo.com/1", Movie(trailer = "https://vimeo.com/1").vimeoTrailer)
        assertNull(Movie(trailer = "https://www.youtube.com/watch?v=abc").vimeoTrailer)
        assertNull(Movie().vimeoTrailer)
    }

    @Test
    fun postMediaUrlIsTheFirstMediumImage() {
        fun post(embedded: Embedded?) = Post(1, Rendered("t"), Rendered("c"), embedded)
        // The URL sits in the MediaSize passed second to Sizes, the one mediaUrl reads here.
        fun media(url: String?) = FeatureMedia(MediaDetails(Sizes(null, MediaSize(url), null)))

        // The first media item wins, so a.png over b.png; an empty list, missing sizes or no
        // embedded block give null.
        assertEquals("a.png", post(Embedded(listOf(media("a.png"), media("b.png")))).mediaUrl)
        assertNull(post(Embedded(emptyList())).mediaUrl)
        assertNull(post(Embedded(listOf(FeatureMedia(MediaDetails(null))))).mediaUrl)
        assertNull(post(null).mediaUrl)
    }
}
