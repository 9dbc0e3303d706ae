/*
 * Pass-through service that builds PostEndPoints through NetworkManager with false as the second
 * argument and returns each Call to the caller without running it.
 */
package com.ixvafen.cinepe.data.network.posts

import com.ixvafen.cinepe.data.model.Post
import com.ixvafen.cinepe.data.network.NetworkManager

class PostNetworkService: NetworkManager<PostEndPoints>(PostEndPoints::class.java, false) {

    fun getPosts(): retrofit2.Call<List<Post>>{
        return mService.getPosts()
    }

    fun getPost(id: Int): retrofit2.Call<Post>{
        return mService.getPost(id)
    }

}
