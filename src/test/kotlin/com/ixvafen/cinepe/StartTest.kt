/*
 * Times the splash screen on the main looper's virtual clock. After 1700 ms nothing has started
 * and the splash is still open. At 1800 ms, MainActivity has started and the splash is finishing.
 * The first test also waits for the application to fill in the advertising id. The second test
 * checks that pausing and resuming the splash before the delay ends still starts MainActivity only
 * once.
 */
package com.ixvafen.cinepe

import android.os.Looper
import com.ixvafen.cinepe.views.MainActivity
import com.ixvafen.cinepe.views.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensMainAfter1800msAndTheApplicationFetchesTheAdvertisingId() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { CinePeApplication.AD_ID != null }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        assertFalse(splash.isFinishing)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun leavingAndComingBackWithinTheDelayOpensMainOnce() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800))
        assertNotNull(shadowOf(controller.get()).nextStartedActivity)
        // nextStartedActivity consumes the intent it returns, so null here means there was no
        // second start.
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
