/*
 * Pairs the home screen's view callbacks with its presenter: the presenter is asked for posts and
 * for films, and it answers through the view's methods.
 */
package com.ixvafen.cinepe.data.contracts

import com.ixvafen.cinepe.data.model.HomeResponse
import com.ixvafen.cinepe.data.model.Post

interface HomeContract {

    interface View {
        fun showMessage(message: String)
        fun showMoviesLoading(show: Boolean)
        fun onGetPosts(posts: List<Post>)
        fun onGetMovies(homeResponse: HomeResponse)
    }

    interface Presenter {
        fun getPosts()
        fun getMovies()
    }
}
