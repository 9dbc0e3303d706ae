/*
 * Pass-through service over ScheduleEndPoints, built with false as the second argument, and
 * getSchedule returns the Call without running it.
 */
package com.ixvafen.cinepe.data.network.schedule

import com.ixvafen.cinepe.data.model.MovieResponse
import com.ixvafen.cinepe.data.network.NetworkManager
import java.util.ArrayList

class ScheduleNetworkService: NetworkManager<ScheduleEndPoints>(ScheduleEndPoints::class.java, false) {

    fun getSchedule(): retrofit2.Call<ArrayList<MovieResponse>> {
        return mService.getSchedule()
    }

}
