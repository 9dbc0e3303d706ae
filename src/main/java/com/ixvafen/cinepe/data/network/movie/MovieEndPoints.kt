/*
 * Declares the Retrofit interface for the movie API: relative paths resolve against the base URL
 * that the service builder supplies, and the video lookup uses an absolute URL, which Retrofit
 * sends as written. Each method returns a Call that has not run yet.
 */
package com.ixvafen.cinepe.data.network.movie

import com.ixvafen.cinepe.data.model.AvailableToVoteRequest
import com.ixvafen.cinepe.data.model.HomeResponse
import com.ixvafen.cinepe.data.model.Movie
import com.ixvafen.cinepe.data.model.Vimeo
import com.ixvafen.cinepe.data.model.VoteRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MovieEndPoints {

    /**
     * This request ignores the base URL because its URL is absolute, and width and height go out
     * as query parameters.
     */
    @GET("https://vimeo.com/api/oembed.json")
    fun getVideo(
        @Query("url")url: String,
        @Query("width")width: Int,
        @Query("height")height: Int
    ): retrofit2.Call<Vimeo>

    @GET("api/view/{id}.json")
    fun getMovie(@Path("id")id: Int): retrofit2.Call<Movie>

    @GET("api.json")
    fun getMovieLists(): retrofit2.Call<HomeResponse>

    @POST("api/availableToVote.json")
    fun getAvailableToVote(@Body request: AvailableToVoteRequest): retrofit2.Call<List<Movie>>

    @POST("api/vote.json")
    fun vote(@Body request: VoteRequest): retrofit2.Call<Void>

}
