/*
 * Exercises the vote tab, which is tab 2 of MainActivity, and VotePresenter against the local
 * festival server. Each test first waits for the application's advertising id, which the server
 * uses as the voter's key. One test has no id, which brings a dialog and a return to the home tab.
 * Another denies location, which brings a GPS dialog. A fix near the festival lists five films and
 * records a like. A fix 1200 m away shows a message instead of the list. Two more tests send votes
 * that fail, once with the server down and once refused by it.
 */
package com.ixvafen.cinepe

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixvafen.cinepe.data.contracts.VoteContract
import com.ixvafen.cinepe.data.model.Movie
import com.ixvafen.cinepe.data.presenters.VotePresenter
import com.ixvafen.cinepe.data.services.LocationService
import com.ixvafen.cinepe.utils.EXTRA_MOVIE_ID
import com.ixvafen.cinepe.views.MainActivity
import com.ixvafen.cinepe.views.fragmenthome.HomeFragment
import com.ixvafen.cinepe.views.fragmentvote.VoteFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VoteTabTest {

    @get:Rule
    val server = ServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Robolectric only records services the app starts, so shownList and the 1200 m test run them
     * through this object.
     */
    private val services = StartedServices()
    /**
     * Both location permissions, in the order the app is expected to request them.
     */
    private val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    @Before
    fun advertisingId() = waitFor { CinePeApplication.AD_ID != null }

    private fun openVoteTab(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { activity.shownFragment() is HomeFragment }
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        waitFor { activity.shownFragment() is VoteFragment }
        return activity
    }

    /** Gives the device a fix that far north of the festival, and returns its latitude. */
    private fun fixAt(northMeters: Double): Double {
        shadowOf(app).grantPermissions(*location)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // One degree of latitude is about 111,320 m, so 500 m north adds about 0.00449
            // degrees, while the longitude stays the festival's.
            latitude = MainActivity.LOCATION_LAT + northMeters / 111_320.0
            longitude = MainActivity.LOCATION_LNG
            // A current time makes this the newest fix, which the location stub's getLastLocation
            // picks.
            time = System.currentTimeMillis()
        })
        return MainActivity.LOCATION_LAT + northMeters / 111_320.0
    }

    private fun shownList(activity: MainActivity): RecyclerView {
        services.run()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewVote)
        waitFor { list.isShown && list.findViewHolderForAdapterPosition(0) != null }
        return list
    }

    @Test
    fun withoutAnAdvertisingIdTheHomeTabAndTheDialogComeBack() {
        // Cleared after @Before has waited for it, so this test sees the tab with no id.
        CinePeApplication.AD_ID = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { activity.shownFragment() is HomeFragment }
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        waitFor { latestDialogMessage()?.startsWith("Ainda não conseguimos") == true }
        waitFor { activity.shownFragment() is HomeFragment }
    }

    @Test
    fun refusedLocationPermissionShowsTheDialog() {
        val activity = openVoteTab()
        assertEquals(location.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        activity.onRequestPermissionsResult(1, location, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        waitFor { latestDialogMessage()?.startsWith("Habilite o GPS") == true }
    }

    @Test
    fun nearTheFestivalTheFilmsAreListedAndALikeIsRecorded() {
        fixAt(500.0)
        val activity = openVoteTab()
        val list = shownList(activity)
        assertEquals(5, list.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_vote_message).visibility)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.img_poster).performClick()
        assertEquals(2, shadowOf(activity).nextStartedActivity.getIntExtra(EXTRA_MOVIE_ID, -1))

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ic_like).performClick()
        // The liked film leaves the list, so the count drops from 5 to 4.
        waitFor { list.adapter!!.itemCount == 4 }
        // Position 1 opened movie 2, so position 0 is movie 1, and the server now maps movie 1 to
        // 1 under this device's advertising id.
        assertEquals(mapOf(1 to 1), server.server.votes[CinePeApplication.AD_ID])
    }

    @Test
    fun fartherThan1000mShowsTheTextInsteadOfTheList() {
        val latitude = fixAt(1200.0)
        val activity = openVoteTab()
        services.run()
        // Waits until the service holds this very fix and the list has an adapter, so the
        // visibility checks see the settled screen.
        waitFor { LocationService.latLng?.latitude == latitude && activity.findViewById<RecyclerView>(R.id.recyclerViewVote).adapter != null }
        assertTrue(activity.findViewById<View>(R.id.tv_vote_message).isShown)
        assertFalse(activity.findViewById<View>(R.id.recyclerViewVote).isShown)
    }

    @Test
    fun aVoteThatCantBeSentShowsTheFailure() {
        fixAt(0.0)
        val list = shownList(openVoteTab())
        // The server is stopped only after the list is shown, so just the vote request fails.
        server.server.stop()
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ic_dislike).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.vote_fail) }
    }

    @Test
    fun presenterFailsAVoteTheServerRefuses() {
        var failed = false
        val view = object : VoteContract.View {
            override fun showProgress(show: Boolean) {}
            override fun onGetAvailableMovies(movies: List<Movie>) {}
            override fun onVoteFail() { failed = true }
        }
        val presenter = VotePresenter(app)
        presenter.bindView(view)
        // Movie 404 is one the server refuses, so the vote fails and nothing is recorded.
        presenter.vote(404, 1)
        waitFor { failed }
        assertEquals(null, server.server.votes[CinePeApplication.AD_ID])
    }
}
