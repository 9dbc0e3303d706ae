/*
 * Checks MainActivity's tab navigation, its handling of permission results and its festival range
 * test. Each tab keeps its own fragment stack: a post opened from home is still shown when home is
 * selected again, back pops it, and back at a tab's root finishes the activity. Permission results
 * are answered once, and only for a request this instance made. The range check accepts 800 m but
 * rejects 1200 m and a null location.
 */
package com.ixvafen.cinepe

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.support.design.widget.TabLayout
import com.ixvafen.cinepe.data.model.Post
import com.ixvafen.cinepe.data.model.Rendered
import com.ixvafen.cinepe.views.MainActivity
import com.ixvafen.cinepe.views.fragmenthome.HomeFragment
import com.ixvafen.cinepe.views.fragmentpost.PostDetailsFragment
import com.ixvafen.cinepe.views.fragmentschedule.ScheduleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val server = ServerRule()

    /**
     * A minimal post: an id, a title and HTML content, with no embedded media.
     */
    private fun post(id: Int) = Post(id, Rendered("Post $id"), Rendered("<p>Texto</p>"), null)

    @Test
    fun homeIsSelectedOnceMeasuredAndEachTabKeepsItsOwnStack() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { activity.shownFragment() is HomeFragment }

        // Opens a post on the home tab, which pushes PostDetailsFragment onto that tab's stack.
        activity.onPostClicked(post(1))
        waitFor { activity.shownFragment() is PostDetailsFragment }

        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Tab 0 is the schedule and tab 1 is home, as the waits after each select show.
        tabs.getTabAt(0)!!.select()
        waitFor { activity.shownFragment() is ScheduleFragment }

        tabs.getTabAt(1)!!.select()
        waitFor { activity.shownFragment() is PostDetailsFragment }
        activity.onBackPressed()
        waitFor { activity.shownFragment() is HomeFragment }
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue("back at a tab's root leaves", activity.isFinishing)
    }

    @Test
    fun permissionResultIsReadFromTheRequestedPermissionsAndAnsweredOnce() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val answers = ArrayList<Boolean>()
        val fine = Manifest.permission.ACCESS_FINE_LOCATION
        // A result this instance never asked for, as after a recreation during the dialog.
        activity.onRequestPermissionsResult(1, arrayOf(fine), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Only this request makes a result count; the stray result before it added nothing to
        // answers.
        activity.requestPermissionsBase({ answers.add(it) }, fine)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine)
        // The permission is granted on the app before the results arrive. Three results follow,
        // only one of them with a denied array, and answers must end as exactly [true]: one answer
        // for the one request.
        activity.onRequestPermissionsResult(2, arrayOf(fine), intArrayOf(PackageManager.PERMISSION_GRANTED))
        activity.onRequestPermissionsResult(1, arrayOf(fine), intArrayOf(PackageManager.PERMISSION_DENIED))
        activity.onRequestPermissionsResult(1, arrayOf(fine), intArrayOf(PackageManager.PERMISSION_GRANTED))

        assertEquals(listOf(true), answers)
    }

    @Test
    fun userIsInRangeWithin1000mOfThePoint() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        // 111320 m per degree of latitude turns meters north into a latitude offset, so 800 m and
        // 1200 m fall on either side of the 1000 m limit.
        fun at(northMeters: Double) = Location("gps").apply {
            latitude = MainActivity.LOCATION_LAT + northMeters / 111_320.0
            longitude = MainActivity.LOCATION_LNG
        }

        assertTrue(activity.isUserInRange(at(800.0), MainActivity.LOCATION_LAT, MainActivity.LOCATION_LNG))
        assertFalse(activity.isUserInRange(at(1200.0), MainActivity.LOCATION_LAT, MainActivity.LOCATION_LNG))
        // A missing fix counts as out of range rather than failing.
        assertFalse(activity.isUserInRange(null, MainActivity.LOCATION_LAT, MainActivity.LOCATION_LNG))
    }
}
