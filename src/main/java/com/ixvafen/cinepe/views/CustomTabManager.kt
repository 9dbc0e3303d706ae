/*
 * Builds icon-and-title tabs in a TabLayout and keeps their colours and title visibility in step
 * with selection. addTab inflates each tab view and stores a click listener on it. The selection
 * listener registered at construction recolours the selected and unselected tabs and then runs
 * that stored listener. Tab actions therefore fire through TabLayout selection, not through direct
 * clicks on the view.
 */
package com.ixvafen.cinepe.views

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvafen.cinepe.R

class CustomTabManager(private val tabLayout: TabLayout, private val mHasTitle: Boolean, hideTitleOnTouch: Boolean) {

    /**
     * With a title the flag is forced to true, so a title shows only on the selected tab; without
     * a title, the constructor argument decides.
     */
    private var mHideTitleOnTouch: Boolean = if (mHasTitle) true else hideTitleOnTouch

    init {

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabView = tab.customView as RelativeLayout?
                if (tabView != null) {
                    val tabIcon: ImageView = tabView.findViewById(R.id.tabIcon)
                    val tabName: TextView = tabView.findViewById(R.id.tabName)
                    if (tabName != null && tabIcon != null) {
                        tabIcon.setColorFilter(ContextCompat.getColor(tabLayout.context, R.color.tab_selected))
                        tabName.setTextColor(tabLayout.resources.getColor(R.color.tab_selected))
                        // Without a title the name is hidden on selection; with one it is made
                        // visible here.
                        if (mHasTitle) {
                            if (mHideTitleOnTouch) {
                                tabName.visibility = View.VISIBLE
                            }
                        } else {
                            tabName.visibility = View.GONE
                        }

                        tab.customView = tabView
                    }
                    // callOnClick runs the listener stored by addTab even though the view is set
                    // not clickable; a tab without a custom view reaches no listener.
                    tabView.callOnClick()
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabView = tab.customView as RelativeLayout?
                if (tabView != null) {
                    val tabIcon: ImageView = tabView.findViewById(R.id.tabIcon)
                    val tabName: TextView = tabView.findViewById(R.id.tabName)
                    if (tabName != null && tabIcon != null) {
                        tabIcon.setColorFilter(ContextCompat.getColor(tabLayout.context, R.color.tab_unselected))
                        tabName.setTextColor(tabLayout.resources.getColor(R.color.tab_unselected))
                        if (mHideTitleOnTouch) {
                            tabName.visibility = View.GONE
                        }

                        tab.customView = tabView
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

    }

    fun addTab(activity: Activity, tag: String, itemNumberId: Int, resDrawable: Int, title: String,
        listener: View.OnClickListener) {

        val tab = activity.layoutInflater.inflate(R.layout.tab_custom, null) as RelativeLayout
        val tabIcon: ImageView = tab.findViewById(R.id.tabIcon)
        val tabName: TextView = tab.findViewById(R.id.tabName)

        tabIcon.setImageResource(resDrawable)
        tabName.text = title

        val newTab = tabLayout.newTab().setCustomView(tab)
        newTab.tag = tag
        tabLayout.addTab(newTab)
        tab.setOnClickListener(listener)
        // setOnClickListener makes the view clickable, so this must come after it; otherwise the
        // view would consume touches that should reach the TabLayout to select the tab.
        tab.isClickable = false
        tab.id = itemNumberId

        // The starting tint depends on the id, not on TabLayout state: id 0 gets tab_selected, and
        // any other id gets tab_unselected.
        if (itemNumberId == 0) {
            tabIcon.setColorFilter(ContextCompat.getColor(tabLayout.context, R.color.tab_selected))
        } else {
            tabIcon.setColorFilter(ContextCompat.getColor(tabLayout.context, R.color.tab_unselected))
        }

        // Titles start hidden whenever they are shown only on selection; onTabSelected makes the
        // selected tab's title visible.
        if (mHideTitleOnTouch) {
            tabName.visibility = View.GONE
        }

    }

}
