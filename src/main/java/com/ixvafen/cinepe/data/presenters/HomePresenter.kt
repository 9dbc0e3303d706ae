/*
 * Loads the home screen's posts and movie lists, serving a copy cached in PreferecesManager when
 * one exists and fetching over the network otherwise. Results go to whichever view is bound when
 * the callback runs, so each callback looks up the view again instead of keeping the one seen at
 * request time. Posts fetched from the network are written back to the cache, while this class
 * only reads movie lists from the cache.
 */
package com.ixvafen.cinepe.data.presenters

import android.content.Context
import com.ixvafen.cinepe.data.contracts.HomeContract
import com.ixvafen.cinepe.data.model.HomeResponse
import com.ixvafen.cinepe.data.model.Post
import com.ixvafen.cinepe.data.network.movie.MovieNetworkService
import com.ixvafen.cinepe.data.network.posts.PostNetworkService
import com.ixvafen.cinepe.utils.PreferecesManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomePresenter(context: Context): BasePresenter<HomeContract.View>(context), HomeContract.Presenter {

    override fun getPosts() {

        val localPosts = PreferecesManager.getHomePosts()

        if(localPosts != null){

            getViewRef() ?.onGetPosts(localPosts)

        }else {

            // No request is made when no view is bound, so a fetch started before bindView is
            // dropped.
            getViewRef()?.let {

                PostNetworkService().getPosts().enqueue(object: Callback<List<Post>> {

                    override fun onFailure(call: Call<List<Post>>?, t: Throwable?) {
                        getViewRef() ?.showMessage("Fail: $t")
                    }

                    override fun onResponse(call: Call<List<Post>>?, response: Response<List<Post>>?) {
                        getViewRef() ?.apply {
                            if(response?.isSuccessful == true){
                                onGetPosts(response.body()!!)
                                // The cache is written only after the view has received the posts,
                                // and only while a view is bound, because this line sits inside
                                // apply.
                                PreferecesManager.setHomePosts(response.body()!!)
                            } else {
                                showMessage("Not successful")
                            }
                        }
                    }

                })

            }

        }

    }



    override fun getMovies() {

        val homeResponse = PreferecesManager.getHomeResponse()

        if(homeResponse != null){
            getViewRef() ?.onGetMovies(homeResponse)
            return
        }

        getViewRef() ?.let { view ->
            view.showMoviesLoading(true)
            MovieNetworkService().getMovieLists().enqueue(object: Callback<HomeResponse> {

                override fun onFailure(call: Call<HomeResponse>?, t: Throwable?) {
                    getViewRef() ?.showMoviesLoading(false)
                }

                override fun onResponse(call: Call<HomeResponse>?, response: Response<HomeResponse>?) {

                    getViewRef() ?.let { view ->

                        view.showMoviesLoading(false)

                        // A non-successful response only hides the loading indicator and shows no
                        // message.
                        if (response?.isSuccessful == true) {

                            view.onGetMovies(response.body()!!)

                        }

                    }

                }

            })
        }

    }

}
