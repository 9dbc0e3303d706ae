/*
 * Covers the schedule tab against the local festival server. Through MainActivity, tab 0 must show
 * one row per festival day with a Portuguese date title. The first day's list must hold two films,
 * and tapping the second poster starts an activity for movie id 1. Through SchedulePresenter
 * alone, a second fetch after the server stops must still deliver the same five entries, with
 * progress shown only around the first fetch.
 */
package com.ixvafen.cinepe

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvafen.cinepe.data.contracts.ScheduleContract
import com.ixvafen.cinepe.data.model.MovieResponse
import com.ixvafen.cinepe.data.presenters.SchedulePresenter
import com.ixvafen.cinepe.utils.EXTRA_MOVIE_ID
import com.ixvafen.cinepe.views.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.ArrayList

@RunWith(RobolectricTestRunner::class)
class ScheduleTabTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun groupsTheScheduleByDayAndOpensAFilm() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The activity settles on tab 1, so the test waits for that before switching to tab 0.
        waitFor { activity.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition == 1 }
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        // A child count of 3 marks that the schedule arrived and was grouped into three days.
        waitFor { activity.findViewById<LinearLayout>(R.id.layout_schedule)?.childCount == 3 }

        val rows = activity.findViewById<LinearLayout>(R.id.layout_schedule)
        val days = (0 until 3).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_schedule).text.toString() }
        assertEquals(listOf("Dia 20 de Novembro", "Dia 21 de Novembro", "Dia 22 de Novembro"), days)

        val firstDay = rows.getChildAt(0).findViewById<RecyclerView>(R.id.recyclerViewSchedule)
        waitFor { firstDay.findViewHolderForAdapterPosition(1) != null }
        assertEquals(2, firstDay.adapter!!.itemCount)
        firstDay.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.img_poster).performClick()
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra(EXTRA_MOVIE_ID, -1))
    }

    @Test
    fun aFetchedScheduleIsServedFromTheCacheWithoutTheServer() {
        val received = ArrayList<Int>()
        val progress = ArrayList<Boolean>()
        val view = object : ScheduleContract.View {
            override fun showMessage(message: String) {}
            override fun showProgress(show: Boolean) { progress.add(show) }
            override fun onGetSchedule(scheduleResponse: ArrayList<MovieResponse>) { received.add(scheduleResponse.size) }
        }
        val presenter = SchedulePresenter(RuntimeEnvironment.getApplication())
        presenter.bindView(view)
        presenter.getSchedule()
        waitFor { received.isNotEmpty() }

        // With the server stopped, any real request fails, so the second answer can only come from
        // the cache.
        server.server.stop()
        presenter.getSchedule()
        // This is asserted without waitFor, so the cached answer must be delivered during the
        // getSchedule call itself.
        assertEquals(listOf(5, 5), received)
        // The first fetch gives true and then false, and the cached fetch gives a lone false.
        assertEquals(listOf(true, false, false), progress)
    }
}
