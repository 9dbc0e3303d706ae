/*
 * The presenter lists the films open to voting and casts votes, which VoteFragment passes as 1 or
 * 0; a failed vote calls onVoteFail.
 */
package com.ixvafen.cinepe.data.contracts

import com.ixvafen.cinepe.data.model.Movie

interface VoteContract {

    interface View {
        fun showProgress(show: Boolean)
        fun onGetAvailableMovies(movies: List<Movie>)
        fun onVoteFail()
    }

    interface Presenter {
        fun vote(id: Int, like: Int)
        fun getAvailableMovies()
    }
}
