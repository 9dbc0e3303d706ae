/*
 * Runs the two push services directly under Robolectric. A message intent with a from and a data
 * extra must post notification 0, whose text is the fixed CHEGOU!! rather than the data and whose
 * tap opens MainActivity. A token refresh must log exactly one line under the TokenRefreshService
 * tag, holding the current Firebase instance token.
 */
package com.ixvafen.cinepe

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.iid.FirebaseInstanceId
import com.ixvafen.cinepe.data.services.NotificationIntentService
import com.ixvafen.cinepe.data.services.TokenRefreshService
import com.ixvafen.cinepe.views.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Test
    fun aMessagePostsTheNotificationThatOpensMain() {
        val app = RuntimeEnvironment.getApplication()
        val message = Intent(app, NotificationIntentService::class.java).putExtra("from", "festival").putExtra("data", "Sessão extra")
        // The notification is read straight after startCommand with no waiting, so it must be
        // posted while the command runs.
        Robolectric.buildService(NotificationIntentService::class.java, message).create().startCommand(0, 1)

        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(0)
        assertEquals("CHEGOU!!", shadowOf(notification).contentText)
        // contentIntent is a PendingIntent, and its shadow keeps the Intent it wraps.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aTokenRefreshLogsTheToken() {
        Robolectric.buildService(TokenRefreshService::class.java).create().startCommand(0, 1)
        val logged = ShadowLog.getLogsForTag("TokenRefreshService").map { it.msg }
        assertEquals(listOf("Refreshed token: " + FirebaseInstanceId.getInstance().token), logged)
    }
}
