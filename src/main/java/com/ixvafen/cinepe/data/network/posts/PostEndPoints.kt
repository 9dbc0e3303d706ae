/*
 * Retrofit interface for the post list and single posts, and both paths are absolute URLs, so no
 * base URL applies.
 */
package com.ixvafen.cinepe.data.network.posts

import com.ixvafen.cinepe.data.model.Post
import retrofit2.http.GET
import retrofit2.http.Path

interface PostEndPoints {

    @GET("https://events.example/wp-json/wp/v2/posts?_embed")
    fun getPosts(): retrofit2.Call<List<Post>>

    @GET("https://events.example/wp-json/wp/v2/posts/{id}")
    fun getPost(@Path("id") id: Int): retrofit2.Call<Post>

}
