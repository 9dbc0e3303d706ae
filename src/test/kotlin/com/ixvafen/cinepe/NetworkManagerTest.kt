package com.ixvafen.cinepe

import com.ixvafen.cinepe.data.model.Session
import com.ixvafen.cinepe.data.network.NetworkManager
import com.ixvafen.cinepe.data.network.posts.PostNetworkService
import com.ixvafen.cinepe.utils.PreferecesManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkManagerTest {

    @Test
    fun requestsCarryTheLanguageAndTheStoredSessionsTokenToTheSetServer() {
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
            } finally {
                System.clearProperty(NetworkManager.SERVER_PROPERTY)
            }
        }
    }
}
