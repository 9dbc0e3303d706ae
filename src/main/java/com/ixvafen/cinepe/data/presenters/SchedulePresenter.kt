/*
 * Loads the schedule for the bound view, using the ScheduleResponse cached in PreferecesManager
 * when present, and otherwise fetching the list and caching it wrapped in a ScheduleResponse. A
 * cache hit returns before any request is made, so once the cache is set this method does not
 * refresh it.
 */
package com.ixvafen.cinepe.data.presenters

import android.content.Context
import com.ixvafen.cinepe.data.contracts.ScheduleContract
import com.ixvafen.cinepe.data.model.MovieResponse
import com.ixvafen.cinepe.data.model.ScheduleResponse
import com.ixvafen.cinepe.data.network.schedule.ScheduleNetworkService
import com.ixvafen.cinepe.utils.PreferecesManager
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SchedulePresenter(context: Context): BasePresenter<ScheduleContract.View>(context), ScheduleContract.Presenter {

    override fun getSchedule() {

        val cached = PreferecesManager.getScheduleResponse()

        if(cached != null){

            getViewRef() ?.apply {
                showProgress(false)
                // A cached entry whose response is null throws here through the !! operator.
                onGetSchedule(cached.response!!)
            }

            return

        }

        getViewRef() ?.let {

            it.showProgress(true)

            ScheduleNetworkService().getSchedule().enqueue(object: Callback<ArrayList<MovieResponse>> {

                override fun onResponse(
                    call: Call<ArrayList<MovieResponse>>?,
                    response: Response<ArrayList<MovieResponse>>?
                ) {

                    getViewRef() ?.let { view ->

                        view.showProgress(false)

                        if (response?.isSuccessful == true) {
                            view.onGetSchedule(response.body()!!)
                            // Caching happens only while a view is bound and only after the view
                            // has received the list, and failures and non-successful responses
                            // just hide the progress indicator without caching anything.
                            PreferecesManager.setScheduleResponse(ScheduleResponse(response.body()))
                        }

                    }

                }

                override fun onFailure(call: Call<ArrayList<MovieResponse>>?, t: Throwable?) {
                    getViewRef() ?.showProgress(false)
                }

            })

        }

    }

}
