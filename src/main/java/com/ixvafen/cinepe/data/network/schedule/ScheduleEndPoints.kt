/*
 * Retrofit interface with one relative path that returns the schedule as an ArrayList of
 * MovieResponse.
 */
package com.ixvafen.cinepe.data.network.schedule

import com.ixvafen.cinepe.data.model.MovieResponse
import java.util.ArrayList
import retrofit2.http.GET

interface ScheduleEndPoints {

    @GET("api/schedule.json")
    fun getSchedule(): retrofit2.Call<ArrayList<MovieResponse>>

}
