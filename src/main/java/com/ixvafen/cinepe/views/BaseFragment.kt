/*
 * Gives fragments two toolbar behaviours for the transparent status bar theme: content padding
 * that starts below the toolbar, and a toolbar background that fades in while scrolling. Both look
 * up status_bar_filler and toolbar_background inside the fragment's own view through view!!. They
 * therefore throw if called before onCreateView has produced a view, or after that view is gone.
 */
package com.ixvafen.cinepe.views

import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView
import com.ixvafen.cinepe.R

abstract class BaseFragment : Fragment() {

    /**
     * The view made by onCreateView; support-fragment 28.0.0 has no requireView of its own.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /**
     * The top padding is not set here directly but in a layout listener, because the toolbar has
     * no height until a layout pass has measured it.
     */
    fun applyToolbarPaddingForTransparentStatusBar(rootScrollableView: View) {
        // Interact with the "transparent status bar" status bar theme and essentially fill the
        // height of the status bar in the custom layouts, since there isn't a way to set this
        // programmatically in layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view!!.findViewById<View>(R.id.status_bar_filler).visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.status_bar_filler).visibility = View.GONE
        }

        val toolbarBackground = view!!.findViewById<View>(R.id.toolbar_background)

        val vto = toolbarBackground.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Layout passes that leave the toolbar unmeasured are ignored. The first pass with
                // a nonzero size removes the listener, so the padding is applied once and not on
                // every later layout.
                if (toolbarBackground.measuredWidth > 0 && toolbarBackground.measuredHeight > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        toolbarBackground.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } else {
                        @Suppress("DEPRECATION")
                        toolbarBackground.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }

                    // The padding equals the toolbar_background height, so 80 px gives padding (0,
                    // 80, 0, 0); left, right and bottom padding are reset to zero.
                    rootScrollableView
                        .setPadding(0, view!!.findViewById<View>(R.id.toolbar_background)
                            .height, 0, 0)
                }
            }
        })
    }

    fun applyToolbarFading(scrollView: ScrollView) {
        // Fade the background in as the user scrolls
        scrollView.viewTreeObserver
            .addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {

                override fun onScrollChanged() {
                    // Scroll callbacks can still arrive while the fragment is not added, and
                    // reading resources needs an attached fragment, so such callbacks are skipped.
                    if (isAdded) {
                        val scrollY = scrollView.scrollY

                        // Alpha is scrollY divided by this dimension in pixels: with 80 px,
                        // scrolling 40 px gives 0.5 and scrolling 80 px gives 1, so the background
                        // is transparent at the top.
                        val toolbarHeight = resources
                            .getDimension(R.dimen.actionbar_size_plus_status_bar)

                        view!!.findViewById<View>(R.id.toolbar_background)
                            .alpha = scrollY.toFloat() / toolbarHeight
                    }
                }
            })
    }

    /**
     * setOnScrollChangeListener holds a single listener, so this replaces any listener set earlier
     * on the same NestedScrollView; scrollY comes from the callback instead of the view.
     */
    fun applyToolbarFading(nestedScrollView: NestedScrollView) {
        // Fade the background in as the user scrolls
        nestedScrollView
            .setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int,
                    oldScrollX: Int, oldScrollY: Int) {
                    if (isAdded) {
                        val toolbarHeight = resources
                            .getDimension(R.dimen.actionbar_size_plus_status_bar)

                        view!!.findViewById<View>(R.id.toolbar_background)
                            .alpha = scrollY.toFloat() / toolbarHeight
                    }
                }
            })
    }

}
