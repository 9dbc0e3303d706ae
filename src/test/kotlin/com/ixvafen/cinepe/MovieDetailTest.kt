/*
 * Exercises MovieDetailActivity against the test server. Film 1's details fill the labelled lines,
 * its YouTube trailer plays in the child fragment and survives recreation even after the server is
 * stopped, and back leaves fullscreen before it closes the screen. It also covers a recreation
 * before the film or the player is ready, a Vimeo trailer that asks before opening an outside app,
 * an unknown id whose not-found dialog closes the screen, and the presenter's answers to an empty
 * body and to a failure.
 */
package com.ixvafen.cinepe

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.ixvafen.cinepe.data.contracts.MovieDetailsContract
import com.ixvafen.cinepe.data.model.Movie
import com.ixvafen.cinepe.data.network.NetworkManager
import com.ixvafen.cinepe.data.presenters.MovieDetailsPresenter
import com.ixvafen.cinepe.utils.EXTRA_MOVIE_ID
import com.ixvafen.cinepe.views.MovieDetailActivity
import festivalserver.FestivalServer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MovieDetailTest {

    @get:Rule
    val server = ServerRule()

    /**
     * Opens the screen as the app would, with the film id in EXTRA_MOVIE_ID, and returns the
     * controller so that tests can recreate it.
     */
    private fun open(id: Int) = Robolectric.buildActivity(MovieDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity::class.java).putExtra(EXTRA_MOVIE_ID, id)).setup()

    private fun text(activity: MovieDetailActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheFilmPlaysItsYoutubeTrailerAndKeepsItAcrossRecreation() {
        val controller = open(1)
        var activity = controller.get()
        waitFor { text(activity, R.id.tv_name_movie_details) == "O Som do Mangue" }
        // The date is shown day first after its label; the sound line has no value and is hidden.
        assertEquals("Exibição: 20/11/2026", text(activity, R.id.tv_info_date))
        assertEquals("Direção: Ana Vasconcelos", text(activity, R.id.tv_info_director))
        assertEquals("Fotografia: Caio Lins", text(activity, R.id.tv_info_photo))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_info_sound).visibility)

        activity.findViewById<View>(R.id.img_backdrop_path_play).performClick()
        // mYouTubePlayer is static on the activity; its video holds the id taken from the trailer
        // link.
        val player = MovieDetailActivity.mYouTubePlayer as YouTubePlayerSupportFragment.Player
        assertEquals("som0mangue1", player.video)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.child_fragment).visibility)

        // With the server stopped, the recreated screen must still show the film, so the film has
        // to be kept across recreation rather than fetched again.
        server.server.stop()
        activity = controller.recreate().get()
        assertEquals("O Som do Mangue", text(activity, R.id.tv_name_movie_details))

        // Playing again and going fullscreen on the recreated screen: the first back must only
        // leave fullscreen, and the second finishes.
        activity.findViewById<View>(R.id.img_backdrop_path_play).performClick()
        (MovieDetailActivity.mYouTubePlayer as YouTubePlayerSupportFragment.Player).setFullscreen(true)
        activity.onBackPressed()
        assertFalse("back leaves fullscreen first", activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recreatedBeforeTheFilmOrThePlayerIsReadyItAsksAgainAndBackLeavesFullscreen() {
        // The first load fails against the stopped server and shows a toast. A new server is then
        // started and its address set before recreation, so the recreated screen asks again and
        // gets the film.
        server.server.stop()
        val controller = open(1)
        waitFor { ShadowToast.getLatestToast() != null }
        server.server = FestivalServer().start()
        System.setProperty(NetworkManager.SERVER_PROPERTY, server.server.url)
        var activity = controller.recreate().get()
        waitFor { text(activity, R.id.tv_name_movie_details) == "O Som do Mangue" }

        activity.findViewById<View>(R.id.img_backdrop_path_play).performClick()
        (MovieDetailActivity.mYouTubePlayer as YouTubePlayerSupportFragment.Player).setFullscreen(true)
        activity = controller.recreate().get()
        // The real player initializes some time after the screen is back: until then there is none.
        MovieDetailActivity.mYouTubePlayer = null
        // Fullscreen was set before recreation. With no player now, the first back is still taken
        // by fullscreen, and only the second finishes.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aVimeoTrailerAsksBeforeOpeningOutside() {
        val activity = open(2).get()
        waitFor { text(activity, R.id.tv_name_movie_details) == "Sertão de Vidro" }
        activity.findViewById<View>(R.id.img_backdrop_path_play).performClick()

        // Play on a Vimeo trailer opens a confirmation dialog first; its positive button then
        // starts ACTION_VIEW with the full Vimeo link.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Este trailer será carregado em um aplicativo externo. Deseja prosseguir?", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://vimeo.com/271828", intent.dataString)
    }

    @Test
    fun anUnknownFilmShowsNotFoundAndOkCloses() {
        val activity = open(99).get()
        // Id 99 is not on the server; the screen waits for OK on the dialog before finishing.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Filme não encontrado", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
    }

    @Test
    fun presenterReportsNotFoundForAnEmptyBodyAndForAFailure() {
        val events = ArrayList<String>()
        val view = object : MovieDetailsContract.View {
            override fun showMessage(message: String) { events.add("message") }
            override fun showProgress(show: Boolean) {}
            override fun onGetMovie(movie: Movie) { events.add("movie") }
            override fun onGetMovieNotFound() { events.add("not found") }
        }
        val presenter = MovieDetailsPresenter(RuntimeEnvironment.getApplication())
        presenter.bindView(view)
        // A 204 response has no body, and the presenter reports it as not found with no message.
        MockWebServer().use { empty ->
            empty.enqueue(MockResponse().setResponseCode(204))
            System.setProperty(NetworkManager.SERVER_PROPERTY, empty.url("/").toString())
            presenter.getMovie(1)
            waitFor { events.isNotEmpty() }
            assertEquals(listOf("not found"), events)
        }

        // After use closes the mock server its address stays set, so the next request fails and
        // yields not found followed by a message.
        events.clear()
        presenter.getMovie(1)
        waitFor { events.size == 2 }
        assertEquals(listOf("not found", "message"), events)
    }
}
