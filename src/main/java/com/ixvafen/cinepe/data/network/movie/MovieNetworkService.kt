/*
 * Wraps MovieEndPoints in one-line pass-through methods over mService, the proxy that
 * NetworkManager provides. Callers get each Call back without it running, so they must enqueue or
 * execute it themselves.
 */
package com.ixvafen.cinepe.data.network.movie

import com.ixvafen.cinepe.data.model.AvailableToVoteRequest
import com.ixvafen.cinepe.data.model.HomeResponse
import com.ixvafen.cinepe.data.model.Movie
import com.ixvafen.cinepe.data.model.Vimeo
import com.ixvafen.cinepe.data.model.VoteRequest
import com.ixvafen.cinepe.data.network.NetworkManager

/**
 * Passes only the endpoint interface to NetworkManager, while the post and schedule services also
 * pass false.
 */
class MovieNetworkService: NetworkManager<MovieEndPoints>(MovieEndPoints::class.java) {

    fun getVideo(url: String, width: Int, height: Int): retrofit2.Call<Vimeo>{
        return mService.getVideo(url, width, height)
    }

    fun getMovie(id: Int): retrofit2.Call<Movie>{
        return mService.getMovie(id)
    }

    fun getMovieLists(): retrofit2.Call<HomeResponse>{
        return mService.getMovieLists()
    }

    fun getAvailableToVote(request: AvailableToVoteRequest): retrofit2.Call<List<Movie>>{
        return mService.getAvailableToVote(request)
    }

    fun vote(request: VoteRequest): retrofit2.Call<Void>{
        return mService.vote(request)
    }

}
