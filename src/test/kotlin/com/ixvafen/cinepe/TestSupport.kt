package com.ixvafen.cinepe

import android.app.Dialog
import android.app.Service
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.ixvafen.cinepe.data.network.NetworkManager
import festivalserver.FestivalServer
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Starts the stubs/ server and points the app at it through the setting, for one test. */
class ServerRule : ExternalResource() {
    lateinit var server: FestivalServer

    override fun before() {
        server = FestivalServer().start()
        System.setProperty(NetworkManager.SERVER_PROPERTY, server.url)
    }

    override fun after() {
        server.stop()
        System.clearProperty(NetworkManager.SERVER_PROPERTY)
    }
}

/** Runs the main looper, where network callbacks and posted work arrive, until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(10)
    }
}

/** The services the app started, run as the system would: one instance of each, kept. */
class StartedServices {
    private val controllers = HashMap<String, ServiceController<out Service>>()

    @Suppress("UNCHECKED_CAST")
    fun run() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: return
            val name = intent.component!!.className
            controllers.getOrPut(name) {
                Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
            }.withIntent(intent).startCommand(0, 1)
        }
    }
}

fun AppCompatActivity.shownFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

fun latestDialogMessage(): String? =
    (ShadowDialog.getLatestDialog() as Dialog?)?.findViewById<TextView>(android.R.id.message)?.text?.toString()
