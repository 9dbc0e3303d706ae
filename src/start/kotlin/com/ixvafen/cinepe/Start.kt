/*
 * The start: Robolectric is the app's host here, and this runs no more than the host's part. It
 * serves the stubs/ server on a free loopback port, points the app at it, builds SplashActivity as
 * the system would, lets its 1800 ms pass, opens the MainActivity it started and shows each tab in
 * turn, printing what the screen shows and writing it to target/start-<tab>.png. As a device would,
 * it has location allowed and a fix at the festival, and it runs the services the app starts.
 */
package com.ixvafen.cinepe

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixvafen.cinepe.data.network.NetworkManager
import com.ixvafen.cinepe.views.MainActivity
import com.ixvafen.cinepe.views.SplashActivity
import com.nostra13.universalimageloader.core.ImageLoader
import festivalserver.FestivalServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {

    @Test
    fun start() {
        val server = FestivalServer().start()
        System.setProperty(NetworkManager.SERVER_PROPERTY, server.url)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = MainActivity.LOCATION_LAT
                longitude = MainActivity.LOCATION_LNG
                time = System.currentTimeMillis()
            })

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show("splash", splash)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()

        val services = StartedServices()
        for ((tab, name) in listOf(1 to "home", 0 to "news", 2 to "vote")) {
            main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
            repeat(100) {
                services.run()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
            show(name, main)
        }
        server.stop()
    }

    /** The address of the image a view shows, found in the image loader's memory cache. */
    private fun imageOf(view: ImageView): String? {
        val bitmap = (view.drawable as? BitmapDrawable)?.bitmap ?: return null
        val cache = ImageLoader.getInstance().memoryCache
        return cache.keys().firstOrNull { cache.get(it) === bitmap }?.replace(Regex("_\\d+x\\d+$"), "")
    }

    /** Prints the texts and images the screen shows, and writes it to a PNG under target/. */
    private fun show(name: String, activity: Activity) {
        println("== $name")
        print(activity.window.decorView)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(File("target/start-$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun print(view: View) {
        if (!view.isShown) return
        when (view) {
            is TextView -> if (view.text.isNotBlank()) println(view.text)
            is ImageView -> imageOf(view)?.let { println("[image] $it") }
            is ViewGroup -> (0 until view.childCount).forEach { print(view.getChildAt(it)) }
        }
    }
}
