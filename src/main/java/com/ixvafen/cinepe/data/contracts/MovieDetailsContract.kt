/*
 * The presenter loads one film by id and answers with the film, a not-found signal, progress or a
 * message.
 */
package com.ixvafen.cinepe.data.contracts

import com.ixvafen.cinepe.data.model.Movie

interface MovieDetailsContract {

    interface View {
        fun showMessage(message: String)
        fun showProgress(show: Boolean)
        fun onGetMovie(movie: Movie)
        fun onGetMovieNotFound()
    }

    interface Presenter {
        fun getMovie(id: Int)
    }
}
