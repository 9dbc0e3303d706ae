/*
 * The presenter fetches the schedule and hands the view one list of film responses, along with
 * progress and message updates.
 */
package com.ixvafen.cinepe.data.contracts

import com.ixvafen.cinepe.data.model.MovieResponse
import java.util.ArrayList

interface ScheduleContract {

    interface View {
        fun showMessage(message: String)
        fun showProgress(show: Boolean)
        fun onGetSchedule(scheduleResponse: ArrayList<MovieResponse>)
    }

    interface Presenter {
        fun getSchedule()
    }
}
