/*
 * Stores the session and several server responses as JSON in one private SharedPreferences file.
 * initialize must run first, because it assigns the lateinit context and preferences. The
 * schedule, home and home-posts entries are stamped with a creation time when saved. They are
 * returned only while that stamp is younger than ten minutes; the session never expires.
 */
package com.ixvafen.cinepe.utils

import android.content.Context
import android.content.SharedPreferences
import com.ixvafen.cinepe.data.model.HomePostsResponse
import com.ixvafen.cinepe.data.model.HomeResponse
import com.ixvafen.cinepe.data.model.Post
import com.ixvafen.cinepe.data.model.ScheduleResponse
import com.ixvafen.cinepe.data.model.Session
import java.util.Calendar

object PreferecesManager {

    /**
     * Ten minutes in milliseconds: 10 * 60_000 = 600000.
     */
    private const val DATA_LIFESPAN = 10 * 60_000

    private const val SHARED_PREFERENCES_APP_NAME = "KF6v6RjHW5Sd3EnxT7Wfc251UeiO01roDz84vnFhZURx6PXFQDuiwJ3nSYfNGki"
    private const val SHARED_PREFERENCES_CL_SESSION = "SHARED_PREFERENCES_CL_SESSION"
    private const val PREF_SCHEDULE_RESPONSE = "PREF_SCHEDULE_RESPONSE"
    private const val PREF_HOME_RESPONSE = "PREF_HOME_RESPONSE"
    private const val PREF_HOME_POSTS = "PREF_HOME_POSTS"

    private lateinit var sContext: Context
    private lateinit var sSharedPreferences: SharedPreferences

    @JvmStatic
    fun initialize(context: Context) {
        // Holding the application context keeps this singleton from retaining an activity.
        sContext = context.applicationContext
        sSharedPreferences = sContext.getSharedPreferences(SHARED_PREFERENCES_APP_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getSession(): Session? {
        return getObjectPrefs(SHARED_PREFERENCES_CL_SESSION, Session::class.java)
    }

    @JvmStatic
    fun setSession(session: Session) {
        setObjectPrefs(SHARED_PREFERENCES_CL_SESSION, session)
    }

    @JvmStatic
    fun getScheduleResponse(): ScheduleResponse? {
        val scheduleResponse: ScheduleResponse? = getObjectPrefs(PREF_SCHEDULE_RESPONSE, ScheduleResponse::class.java)
        // Returned only while now < created + DATA_LIFESPAN; stored at time t, it is returned up
        // to t + 599999 ms and gives null from t + 600000. A missing stamp also gives null.
        if (scheduleResponse != null && scheduleResponse.created != null && Calendar.getInstance().timeInMillis < (scheduleResponse.created!! + DATA_LIFESPAN)) return scheduleResponse
        return null
    }

    @JvmStatic
    fun setScheduleResponse(response: ScheduleResponse?) {
        // A null response is still written; Gson serialises it as "null", which reads back as
        // null.
        response?.created = Calendar.getInstance().timeInMillis
        setObjectPrefs(PREF_SCHEDULE_RESPONSE, response)
    }

    @JvmStatic
    fun getHomeResponse(): HomeResponse? {
        val homeResponse: HomeResponse? = getObjectPrefs(PREF_HOME_RESPONSE, HomeResponse::class.java)
        if (homeResponse != null && homeResponse.created != null && Calendar.getInstance().timeInMillis < (homeResponse.created!! + DATA_LIFESPAN)) return homeResponse
        return null
    }

    @JvmStatic
    fun setHomeResponse(homeResponse: HomeResponse?) {
        homeResponse?.created = Calendar.getInstance().timeInMillis
        setObjectPrefs(PREF_HOME_RESPONSE, homeResponse)
    }

    @JvmStatic
    fun getHomePosts(): List<Post>? {
        val homePostsResponse: HomePostsResponse? = getObjectPrefs(PREF_HOME_POSTS, HomePostsResponse::class.java)
        if (homePostsResponse != null && homePostsResponse.created != null && Calendar.getInstance().timeInMillis < (homePostsResponse.created!! + DATA_LIFESPAN)) {
            return homePostsResponse.list
        }
        return null
    }

    @JvmStatic
    fun setHomePosts(listPosts: List<Post>?) {
        var homePostsResponse: HomePostsResponse? = null
        // Wrapping the list lets it carry its own created stamp; a null list stores "null".
        if (listPosts != null) {
            homePostsResponse = HomePostsResponse(listPosts)
            homePostsResponse.created = Calendar.getInstance().timeInMillis
        }

        setObjectPrefs(PREF_HOME_POSTS, homePostsResponse)
    }

    private fun setObjectPrefs(key: String, obj: Any?) {
        val objectJson = JsonUtils.toJson(obj)
        setStringPrefs(key, objectJson)
    }

    private fun <T> getObjectPrefs(key: String, objectClass: Class<T>): T? {
        // Appending "" turns a missing key's null into the text "null", which Gson parses to null.
        return JsonUtils.fromJson(getStringPrefs(key) + "", objectClass)
    }

    @JvmStatic
    fun setStringPrefs(key: String, value: String) {
        // apply() writes to disk asynchronously, but later reads see the new value at once.
        sSharedPreferences.edit().putString(key, value).apply()
    }

    private fun getStringPrefs(key: String): String? {
        return sSharedPreferences.getString(key, null)
    }
}
