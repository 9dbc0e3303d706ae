/*
 * Checks the ten-minute freshness rule of the cached schedule, home response and home posts. Each
 * cache is written either through its setter or as raw JSON under its preference key, with a
 * created stamp of now or eleven minutes ago. A current stamp gives the data back. An old or
 * missing stamp gives null, and so does storing null posts.
 */
package com.ixvafen.cinepe

import com.ixvafen.cinepe.data.model.MovieResponse
import com.ixvafen.cinepe.data.model.ScheduleResponse
import com.ixvafen.cinepe.utils.PreferecesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferecesManagerTest {

    /**
     * Eleven minutes rather than exactly ten keeps the stale case clear of the limit, however long
     * the test itself takes.
     */
    private val elevenMinutesAgo get() = System.currentTimeMillis() - 11 * 60_000

    @Test
    fun cachesLastTenMinutesAndNeedTheirStamp() {
        PreferecesManager.setScheduleResponse(ScheduleResponse(arrayListOf(MovieResponse("2026-11-20"))))
        assertEquals("2026-11-20", PreferecesManager.getScheduleResponse()!!.response!![0].data)
        PreferecesManager.setStringPrefs("PREF_SCHEDULE_RESPONSE", """{"schedule":[],"created":$elevenMinutesAgo}""")
        assertNull(PreferecesManager.getScheduleResponse())
        PreferecesManager.setStringPrefs("PREF_SCHEDULE_RESPONSE", """{"schedule":[]}""")
        assertNull(PreferecesManager.getScheduleResponse())

        PreferecesManager.setStringPrefs("PREF_HOME_RESPONSE", """{"longas":[],"created":${System.currentTimeMillis()}}""")
        assertEquals(0, PreferecesManager.getHomeResponse()!!.longas!!.size)
        PreferecesManager.setStringPrefs("PREF_HOME_RESPONSE", """{"longas":[],"created":$elevenMinutesAgo}""")
        assertNull(PreferecesManager.getHomeResponse())

        PreferecesManager.setHomePosts(emptyList())
        assertEquals(0, PreferecesManager.getHomePosts()!!.size)
        PreferecesManager.setStringPrefs("PREF_HOME_POSTS", """{"posts":[],"created":$elevenMinutesAgo}""")
        assertNull(PreferecesManager.getHomePosts())
        PreferecesManager.setHomePosts(null)
        assertNull(PreferecesManager.getHomePosts())
    }
}
