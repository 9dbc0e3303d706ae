/*
 * Fetches one movie by id for the bound view and toggles its progress indicator around the
 * request. While a view is still bound at callback time, any outcome other than a successful
 * response with a body ends in onGetMovieNotFound, and a transport failure also shows a message.
 */
package com.ixvafen.cinepe.data.presenters

import android.content.Context
import com.ixvafen.cinepe.data.contracts.MovieDetailsContract
import com.ixvafen.cinepe.data.model.Movie
import com.ixvafen.cinepe.data.network.movie.MovieNetworkService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MovieDetailsPresenter(context: Context): BasePresenter<MovieDetailsContract.View>(context), MovieDetailsContract.Presenter {

    override fun getMovie(id: Int) {
        getViewRef() ?.let { view ->

            view.showProgress(true)

            MovieNetworkService().getMovie(id).enqueue(object: Callback<Movie> {
                override fun onResponse(call: Call<Movie>?, response: Response<Movie>?) {

                    getViewRef() ?.let { view ->

                        view.showProgress(false)

                        if (response?.isSuccessful == true) {

                            // A successful response with a null body makes body()!! throw a
                            // NullPointerException, which is caught here so control falls through
                            // to the not-found path, and an NPE thrown inside onGetMovie ends up
                            // there as well.
                            try {

                                view.onGetMovie(response.body()!!)
                                return

                            } catch (e: NullPointerException) {}

                        }

                        view.onGetMovieNotFound()

                    }

                }

                override fun onFailure(call: Call<Movie>?, t: Throwable?) {

                    getViewRef() ?.let { view ->

                        view.showProgress(false)
                        view.onGetMovieNotFound()
                        view.showMessage("Fail: $t")

                    }

                }

            })

        }
    }

}
