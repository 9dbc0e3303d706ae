/*
 * Shows three tabs, each with its own stack of fragments, and puts the top fragment of the
 * selected tab's stack into the single fragment container. onCreate builds the tabs, then seeds
 * one stack per tab with its root fragment, and selects the home tab once the tab bar has been
 * measured. Tab clicks, pushFragment, popFragment and back presses all change the current tab's
 * stack and then call setupFragment, which swaps the container on a later main-thread pass. When
 * the vote tab resumes, location updates recompute USER_CAN_VOTE, and each change of it fires
 * VOTE_LISTENER.
 */
package com.ixvafen.cinepe.views

import ixvafen.isGpsEnabled

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewTreeObserver

import com.ixvafen.cinepe.CinePeApplication
import com.ixvafen.cinepe.R
import com.ixvafen.cinepe.data.model.Post
import com.ixvafen.cinepe.data.services.LocationService
import com.ixvafen.cinepe.utils.EXTRA_MOVIE_ID
import com.ixvafen.cinepe.views.fragmenthome.HomeFragment
import com.ixvafen.cinepe.views.fragmentpost.PostDetailsFragment
import com.ixvafen.cinepe.views.fragmentschedule.ScheduleFragment
import com.ixvafen.cinepe.views.fragmentvote.VoteFragment

import java.util.Stack

import kotlin.properties.Delegates

class MainActivity : BaseActivity(), HomeFragment.HomeFragmentListener, VoteFragment.VoteFragmentListener, ScheduleFragment.ScheduleFragmentListener {

    /**
     * Holds one stack per tab, indexed by tab position. It stays null until setTabFragmentStack
     * runs, so every `!!` access below needs onCreate to have finished.
     */
    private var mFragmentsStack: MutableList<Stack<Fragment>>? = null

    private val tabLayout get() = findViewById<TabLayout>(R.id.tabLayout)

    private val TAB_NEWS = "TAB_NEWS"
    private val TAB_HOME = "TAB_HOME"
    private val TAB_VOTE = "TAB_VOTE"
    private var mTabNewsIndex: Int = 0
    private val mTabHomeIndex: Int = 1
    private val mTabVoteIndex: Int = 2
    /**
     * A value of -1 means no page has been shown yet; setCurrentPage must set it before the stacks
     * are indexed with it.
     */
    private var mCurrentTabSelected: Int = -1


    @SuppressLint("MissingPermission", "WifiManagerLeak")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        overridePendingTransition(0, R.anim.fade_out)
        setTransparentStatusBar()
        configureTabs()
        setTabFragmentStack()

        val layout = tabLayout

        // Select the home tab once the tab layout has been measured
        layout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener can fire before the tab bar has a size, so the work waits for a
                // measured layout and then removes itself, so the home tab is selected only once.
                if (layout.measuredWidth > 0 && layout.measuredHeight > 0) {
                    // removeOnGlobalLayoutListener exists from API 16; older devices only have the
                    // deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } else {
                        layout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }
                    selectTab(mTabHomeIndex)
                }
            }
        })

    }

    override fun onBackPressed() {

        val fragmentStack = mFragmentsStack!![mCurrentTabSelected]
        // Back first unwinds the current tab's own stack; only at the tab's root fragment does the
        // activity handle back itself.
        if (fragmentStack.size > 1) {
            popFragment()
        } else {
            super.onBackPressed()
        }

    }

    private fun configureTabs() {

        val tabManager = CustomTabManager(tabLayout, false, true)

        tabManager.addTab(this, TAB_NEWS, mTabNewsIndex, R.drawable.ic_schedule, resources.getString(R.string.tab_news), View.OnClickListener {
            // Clicking the tab that is already shown does nothing, so its current page is not
            // reloaded.
            if (mCurrentTabSelected != mTabNewsIndex) {
                setCurrentPage(mTabNewsIndex, false)
            }
        })

        tabManager.addTab(this, TAB_HOME, mTabHomeIndex, R.drawable.ic_home, getString(R.string.tab_home), View.OnClickListener {
            if (mCurrentTabSelected != mTabHomeIndex) {
                setCurrentPage(mTabHomeIndex, false)
            }
        })

        tabManager.addTab(this, TAB_VOTE, mTabVoteIndex, R.drawable.ic_vote, resources.getString(R.string.tab_vote), View.OnClickListener {
            if (mCurrentTabSelected != mTabVoteIndex) {
                setCurrentPage(mTabVoteIndex, false)
            }
        })

    }

    /**
     * Must run after configureTabs, because it reads the tab count and tags. For example, tag
     * TAB_NEWS maps to index 0, and that stack is seeded with a ScheduleFragment.
     */
    private fun setTabFragmentStack() {
        mFragmentsStack = ArrayList(tabLayout.tabCount)
        for (i in (0 until tabLayout.tabCount)) {
            val tab = tabLayout.getTabAt(i)
            if (tab != null) {
                val fragmentStack = Stack<Fragment>()
                if (tab.tag != null) {
                    val tabPos = getPositionOfSelectedTab(tab.tag!!.toString())
                    fragmentStack.push(getFragment(tabPos))
                    mFragmentsStack!!.add(fragmentStack)
                }
            }
        }
    }


    private fun getPositionOfSelectedTab(tabTag: String): Int {
        return when (tabTag) {
            TAB_HOME -> mTabHomeIndex
            TAB_NEWS -> mTabNewsIndex
            TAB_VOTE -> mTabVoteIndex
            else -> 0
        }
    }

    /**
     * Passes isInitialRun = true, so the page is shown again even when the index is already
     * current. For example, onAdIdError on the home tab still reloads that tab's top fragment.
     */
    fun selectTab(selectedTab: Int) {
        tabLayout?.let {
            val totalTabs: Int = it.tabCount
            for (i in 0 until totalTabs) {
                val tab = it.getTabAt(i)
                if (tab != null && (i == selectedTab)) {
                    tab.select()
                    // The cast requires each tab's tag to be a String.
                    setCurrentPage(getPositionOfSelectedTab(tab.tag as String), true)
                }
            }
        }
    }


    @Synchronized private fun setCurrentPage(position: Int, isInitialRun: Boolean) {

        val currentTabSelected = mCurrentTabSelected
        val currentTab = tabLayout.getTabAt(position)

        // Shows the top of the target stack rather than its root. For example, after a post is
        // opened on home, a switch to vote and back shows the post details again.
        if (currentTab != null && (isInitialRun || position != currentTabSelected)) {
            val fragment = mFragmentsStack!![position].peek()
            mCurrentTabSelected = position

            setupFragment(fragment, true )

        }
    }

    /**
     * Adds to the stack of whichever tab is current, so a pushed fragment belongs to that tab
     * only.
     */
    @Synchronized fun pushFragment(fragment: Fragment) {
        val fragments = mFragmentsStack!![mCurrentTabSelected]
        fragments.push(fragment)
        setupFragment(fragment,  true)
    }

    @Synchronized fun popFragment() {

        try {
            val fragmentStack = mFragmentsStack!![mCurrentTabSelected]
            // The root fragment is never popped; any exception here is printed and swallowed.
            if (fragmentStack.size > 1) {
                fragmentStack.pop()
                val fragment = fragmentStack.peek()
                setupFragment(fragment, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupFragment(fragment: Fragment?, isOpen: Boolean){
        // Posting defers the swap until after the current call returns.
        Handler().post {

            if (fragment != null) {

                val fm = supportFragmentManager
                val ft = fm.beginTransaction()
                fm.executePendingTransactions()
                // Clears the FragmentManager back stack each time, so navigation history lives
                // only in mFragmentsStack. commitAllowingStateLoss lets the deferred commit run
                // even after state has been saved, without throwing.
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

                if (isOpen) {
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                } else {
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                }

                ft.replace(R.id.fragmentContainer, fragment)
                ft.commitAllowingStateLoss()
            }

        }
    }

    private fun getFragment(index: Int): Fragment {
        val fragment: Fragment

        val args = Bundle()
        // Any index other than home or news yields a VoteFragment. Each fragment gets an empty
        // arguments bundle.
        fragment = when (index) {
            mTabHomeIndex -> {
                HomeFragment.newInstance()
            }
            mTabNewsIndex -> {
                ScheduleFragment.newInstance()
            }
            else -> {
                VoteFragment.newInstance()
            }
        }

        fragment.setArguments(args)

        return fragment
    }


    /**
     * A movie opens as a separate activity, not as a fragment on the tab stack.
     */
    override fun onMovieSelected(id: Int) {
        val intent = Intent(this, MovieDetailActivity::class.java)
        intent.putExtra(EXTRA_MOVIE_ID, id)
        startActivity(intent)
    }

    override fun onPostClicked(post: Post) {
        pushFragment(PostDetailsFragment.newInstance(post))
    }

    override fun onAdIdError() {
        selectTab(mTabHomeIndex)
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Google Services")
        alertDialog.setMessage("Ainda não conseguimos obter as informações para votação. Verifique se você está logado na conta do Google deste aparelho e tente novamente.")
        alertDialog.setPositiveButton("Ok") {dialog, _ ->
            dialog.dismiss()
        }

        alertDialog.show()
    }

    override fun onResumeVoteFragment() {

        // Resetting the flag fires VOTE_LISTENER, so voting stays off until a location update puts
        // the user in range.
        USER_CAN_VOTE = false

        if(hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)){
            if (isGpsEnabled(this)) {
                // Each location update recomputes the flag against the fixed point.
                LocationService.start(LocationService.OnLocationChangedListener {
                    USER_CAN_VOTE = isUserInRange(it, LOCATION_LAT, LOCATION_LNG)
                })
            }else {
                showDialogPermissionAndGPS()
            }
        }else{
            // Without permission, updates are stopped first; a refused request shows the
            // explanation dialog.
            LocationService.kill()
            requestPermissionsBase(listener = {
                if (!it) {
                    showDialogPermissionAndGPS()
                }
            }, permissions =  *arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        }
    }

    /**
     * Location.distanceTo returns meters, compared with MIN_DISTANCE_VOTE: 800 m gives true, 1200
     * m gives false, and a null location gives false.
     */
    fun isUserInRange(location: Location?, lat: Double, lng: Double): Boolean {
        if (location != null) {
            val locationA = Location("point A")
            locationA.latitude = location.latitude
            locationA.longitude = location.longitude

            val locationB = Location("point B")
            locationB.latitude = lat
            locationB.longitude = lng

            val distance = locationA.distanceTo(locationB)
            return (distance <= MIN_DISTANCE_VOTE)
        } else {
            return false
        }
    }


    fun showDialogPermissionAndGPS(){
        // Moves the user off the vote tab before explaining; the negative button opens the system
        // location settings.
        selectTab(mTabHomeIndex)

        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Votação")
        alertDialog.setMessage("Habilite o GPS e aceite a permissão para votar nos seus filmes preferidos")
        alertDialog.setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }
        alertDialog.setNegativeButton("Ir para configurações") { dialog, _ ->
            dialog.dismiss()
            startActivityForResult(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0)
        }
        alertDialog.show()

    }

    override fun onStop() {
        super.onStop()
        // Location updates stop whenever the activity is hidden; the next onResumeVoteFragment
        // starts them again.
        LocationService.kill()
    }

    companion object {


        /**
         * Holds only one listener; assigning a new one replaces the previous one.
         */
        var VOTE_LISTENER: () -> Unit = {}

        /**
         * The observer runs on every assignment, even when the value does not change.
         */
        var USER_CAN_VOTE: Boolean by Delegates.observable(false) { _, _, _ -> VOTE_LISTENER() }

        val LOCATION_LAT = -8.062254
        val LOCATION_LNG = -34.881922
        /**
         * Given in meters, because it is compared with distanceTo.
         */
        val MIN_DISTANCE_VOTE = 1000

        fun newIntent() = Intent(CinePeApplication.instance, MainActivity::class.java)
    }

}
