package com.ixvafen.cinepe.views

import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ScrollView
import com.ixvafen.cinepe.R

/**
 * Base for activities with the transparent status bar theme; also keeps one permission request's
 * listener and list until its result arrives.
 */
abstract class BaseActivity : AppCompatActivity() {
    lateinit var permissionListener: (response: Boolean) -> Unit
    lateinit var mPermissions: List<String>

    /**
     * Runs once when the class is first loaded, before any subclass's onCreate, so vector
     * drawables from resources work in compat views for every activity.
     */
    companion object {
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    /**
     * Call this function from onCreate on activities that should adhere to the "translucent or
     * transparent status bar" status bar theme. This must be called before
     * [.applyToolbarPaddingForTransparentStatusBar].
     */
    protected fun setTransparentStatusBar() {
        // From KitKat on, the layout flags make content draw under the status bar, which is why
        // the toolbar padding below is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Handle transparency on KitKat devices
                setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
            }

            // Request the UI to render under system bars (use sparingly)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // The translucent flag is cleared on Lollipop and newer so that the solid statusBarColor
        // shows through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If the system API version is Lollipop or newer, set the status bar color directly
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = resources.getColor(R.color.status_bar)
        }
    }

    /**
     * Window flags change only when the edited attributes are assigned back to the window.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        val win = window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            // Clears only the given bits, e.g. flags 0b1100 with bits 0b0100 gives 0b1000.
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    /**
     * Call this function from onCreate on activities that should adhere to the "translucent or
     * transparent status bar" status bar theme. This must be called after
     * [.setTransparentStatusBar]. This function adds top padding
     * that corresponds to the height of the Toolbar, so that content appears to start underneath
     * it (and scroll behind it when the page is scrolled).
     */
    fun applyToolbarPaddingForTransparentStatusBar(rootScrollableView: View) {
        // Interact with the "transparent status bar" status bar theme and essentially fill the
        // height of the status bar in the custom layouts, since there isn't a way to set this
        // programmatically in layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById<View>(R.id.status_bar_filler).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.status_bar_filler).visibility = View.GONE
        }

        val toolbarBackground = findViewById<View>(R.id.toolbar_background)

        val vto = toolbarBackground.viewTreeObserver
        // The toolbar height is unknown until layout, so the padding waits for a layout pass.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout passes before the toolbar has a size are ignored, and the listener stays
                // registered until one arrives.
                if (toolbarBackground.measuredWidth > 0 && toolbarBackground.measuredHeight > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removing the listener makes the padding get applied only once.
                        toolbarBackground.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } else {
                        @Suppress("DEPRECATION")
                        toolbarBackground.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    }

                    // The top padding equals the toolbar height, so content starts below the
                    // toolbar and scrolls behind it.
                    rootScrollableView.setPadding(0, findViewById<View>(R.id.toolbar_background).height, 0, 0)
                }
            }
        })
    }

    fun applyToolbarFading(scrollView: ScrollView) {
        // Fade the background in as the user scrolls
        scrollView.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {

            override fun onScrollChanged() {
                val scrollY = scrollView.scrollY
                val toolbarHeight = resources.getDimension(R.dimen.actionbar_size_plus_status_bar)

                // Alpha is the scroll offset over the toolbar height, e.g. scrollY 40 with height
                // 80 gives 0.5.
                findViewById<View>(R.id.toolbar_background).alpha = scrollY.toFloat() / toolbarHeight
            }
        })
    }


    /**
     * Returns true only if every given permission is granted, and true when none are given.
     */
    fun hasPermission(vararg permissions: String): Boolean {
        permissions.forEach {
            if (ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED)
                return false
        }
        return true
    }

    /**
     * Only one request is tracked, so a later call replaces the list and listener. Request code 1
     * is always used.
     */
    fun requestPermissionsBase(listener: (response: Boolean) -> Unit, vararg permissions: String) {
        mPermissions = permissions.asList()
        permissionListener = listener
        ActivityCompat.requestPermissions(this, permissions, 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a result for requestPermissionsBase's request code 1, made by this instance, is
        // answered: after recreation, or for another request, there is no list or listener. The
        // result is recomputed from the stored list instead of grantResults.
        if (requestCode != 1 || !::mPermissions.isInitialized) return
        val res = hasPermission(*mPermissions.toTypedArray())
        // After the call the listener is swapped for a no-op, so a repeated result does not call
        // it again.
        permissionListener(res)
        // Reset it
        permissionListener = {}
    }
}
