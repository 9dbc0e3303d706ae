/*
 * Sends a vote for a movie and loads the movies still open for voting, with both requests keyed by
 * CinePeApplication.AD_ID. A successful vote leads straight into getAvailableMovies, so the view
 * sees progress hidden, then shown again, then hidden once the refreshed list arrives. Each
 * callback reads the view reference again and does nothing if the view is gone.
 */
package com.ixvafen.cinepe.data.presenters

import android.content.Context
import com.ixvafen.cinepe.CinePeApplication
import com.ixvafen.cinepe.data.contracts.VoteContract
import com.ixvafen.cinepe.data.model.AvailableToVoteRequest
import com.ixvafen.cinepe.data.model.Movie
import com.ixvafen.cinepe.data.model.VoteRequest
import com.ixvafen.cinepe.data.network.movie.MovieNetworkService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VotePresenter(context: Context): BasePresenter<VoteContract.View>(context), VoteContract.Presenter {

    override fun vote(id: Int, like: Int) {

        getViewRef() ?.let { view ->

            view.showProgress(true)

            // When AD_ID is null, the literal four-character string "null" is sent in its place.
            MovieNetworkService().vote(VoteRequest(id, like, CinePeApplication.AD_ID ?: "null"))
                    .enqueue(object: Callback<Void> {

                        override fun onFailure(call: Call<Void>?, t: Throwable?) {
                            getViewRef() ?.let { viewRef ->
                                viewRef.showProgress(false)
                                viewRef.onVoteFail()
                            }
                        }

                        override fun onResponse(call: Call<Void>?, response: Response<Void>?) {

                            getViewRef() ?.let { viewRef ->

                                viewRef.showProgress(false)

                                // Only a successful response refreshes the list, and both a
                                // non-successful response and a transport failure end in
                                // onVoteFail.
                                if (response?.isSuccessful == true) {
                                    getAvailableMovies()
                                } else {
                                    viewRef.onVoteFail()
                                }

                            }

                        }

                    })
        }

    }

    override fun getAvailableMovies() {

        getViewRef() ?.let { view ->

            view.showProgress(true)

            // Uses the same AD_ID fallback as vote, so both requests send the same identifier.
            MovieNetworkService().getAvailableToVote(AvailableToVoteRequest(CinePeApplication.AD_ID ?: "null"))
                    .enqueue(object: Callback<List<Movie>> {

                        override fun onResponse(call: Call<List<Movie>>?, response: Response<List<Movie>>?) {

                            getViewRef() ?.let { view ->

                                view.showProgress(false)

                                // A non-successful response or a failure only hides progress and
                                // never calls onGetAvailableMovies.
                                if(response?.isSuccessful == true){
                                    view.onGetAvailableMovies(response.body()!!)
                                }

                            }

                        }

                        override fun onFailure(call: Call<List<Movie>>?, t: Throwable?) {

                            getViewRef() ?.let { view ->
                                view.showProgress(false)
                            }

                        }

                    })

        }

    }

}
