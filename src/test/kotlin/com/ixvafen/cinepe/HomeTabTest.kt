/*
 * Drives MainActivity's home tab against the server from ServerRule. The post pager and all three
 * film rows fill, a film poster opens MovieDetailActivity with that film's id, and a post opens
 * its details, with back returning home. It also checks that MoviesAdapter lays out no rows for an
 * empty list and that a refused connection ends in a toast starting with Fail.
 */
package com.ixvafen.cinepe

import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixvafen.cinepe.utils.EXTRA_MOVIE_ID
import com.ixvafen.cinepe.views.MainActivity
import com.ixvafen.cinepe.views.MovieDetailActivity
import com.ixvafen.cinepe.views.fragmenthome.HomeFragment
import com.ixvafen.cinepe.views.fragmenthome.adapters.MoviesAdapter
import com.ixvafen.cinepe.views.fragmentpost.PostDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    @get:Rule
    val server = ServerRule()

    @Test
    fun showsPostsAndTheThreeFilmListsAndOpensThem() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Two posts are expected from the server before the film rows are read.
        waitFor { activity.findViewById<ViewPager>(R.id.viewPagerPosts)?.adapter?.count == 2 }
        val lists = listOf(R.id.recyclerViewLongas, R.id.recyclerViewCurtas, R.id.recyclerViewCurtasPe).map { activity.findViewById<RecyclerView>(it) }
        // A row is read only once it is shown and has bound its first item, since the rows fill
        // only after the network answers arrive.
        waitFor { lists.all { it.isShown && it.findViewHolderForAdapterPosition(0) != null } }

        // The second item of the third row, the curtas_pe list, must carry film id 5 into the
        // started intent.
        lists[2].findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.img_poster).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(5, intent.getIntExtra(EXTRA_MOVIE_ID, -1))

        // Clicking the first post page's backdrop reaches the host's onPostClicked, which shows
        // PostDetailsFragment; back then returns to HomeFragment.
        activity.findViewById<ViewPager>(R.id.viewPagerPosts).getChildAt(0).findViewById<View>(R.id.img_backdrop_path).performClick()
        waitFor { activity.shownFragment() is PostDetailsFragment }
        activity.onBackPressed()
        waitFor { activity.shownFragment() is HomeFragment }
    }

    @Test
    fun anEmptyFilmListShowsNoRows() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // With an empty list and no listener, laid out at a fixed 400 by 200, the adapter must
        // create no child views.
        list.adapter = MoviesAdapter(emptyList(), null)
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 200)
        assertEquals(0, list.childCount)
    }

    @Test
    fun failedPostsCallShowsFail() {
        // Stopping the server before the activity starts makes the requests fail with a refused
        // connection, and the toast text carries the exception's name.
        server.server.stop()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Fail: ") == true }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"))
    }
}
