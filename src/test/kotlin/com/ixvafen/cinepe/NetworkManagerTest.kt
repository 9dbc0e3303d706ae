/*
 * Checks how a PostNetworkService request is built and logged, using a MockWebServer set as the
 * server through the NetworkManager setting. A post listing is fetched twice: first with no
 * session stored, then after a session is saved in PreferecesManager. The first recorded request
 * must have the embed query, the pt-BR Accept-Language header and no Access-Token. The second must
 * carry the stored token. Log lines from both java.util.logging and Android's log are gathered, so
 * the test can require that the request line was logged and the token never was.
 */
package com.ixvafen.cinepe

import com.ixvafen.cinepe.data.model.Session
import com.ixvafen.cinepe.data.network.NetworkManager
import com.ixvafen.cinepe.data.network.posts.PostNetworkService
import com.ixvafen.cinepe.utils.PreferecesManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class NetworkManagerTest {

    @Test
    fun requestsCarryTheLanguageAndTheStoredSessionsTokenToTheSetServerButNotToTheLog() {
        val logged = StringBuilder()
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(object : Handler() {
            override fun publish(record: LogRecord) { logged.appendLine(record.message) }
            override fun flush() {}
            override fun close() {}
        })
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("[]"))
            server.enqueue(MockResponse().setBody("[]"))
            System.setProperty(NetworkManager.SERVER_PROPERTY, server.url("/").toString())
            try {
                PostNetworkService().getPosts().execute()
                val anonymous = server.takeRequest()
                assertEquals("/wp-json/wp/v2/posts?_embed", anonymous.path)
                assertEquals("pt-BR", anonymous.getHeader("Accept-Language"))
                assertNull(anonymous.getHeader("Access-Token"))

                PreferecesManager.setSession(Session("token-1", "2027-01-01"))
                PostNetworkService().getPosts().execute()
                assertEquals("token-1", server.takeRequest().getHeader("Access-Token"))
                ShadowLog.getLogs().forEach { logged.appendLine(it.msg) }
                assertTrue(logged.contains("--> GET"))
                assertFalse(logged.contains("token-1"))
            } finally {
                // Cleared in finally so that later tests do not inherit the address of a server
                // that is already shut down.
                System.clearProperty(NetworkManager.SERVER_PROPERTY)
            }
        }
    }
}
