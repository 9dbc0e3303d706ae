/*
 * Shows the details of one movie. On a fresh start it asks the presenter for the movie with the id
 * taken from the launching intent. After recreation it redraws straight from the movie saved in
 * the state bundle, and the presenter reports back through onGetMovie, onGetMovieNotFound,
 * showProgress and showMessage. onGetMovie fills the text views and picks the header: a YouTube
 * player fragment when youtubeTrailer is set, otherwise a backdrop image. mIsFullScreen is set by
 * the player's fullscreen listener and kept across recreation, so the back button leaves
 * fullscreen before it leaves the screen.
 */
package com.ixvafen.cinepe.views

import ixvafen.toast
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ixvafen.cinepe.R
import com.ixvafen.cinepe.data.contracts.MovieDetailsContract
import com.ixvafen.cinepe.data.model.Movie
import com.ixvafen.cinepe.data.presenters.MovieDetailsPresenter
import com.ixvafen.cinepe.extensions.getDateTextExt
import com.ixvafen.cinepe.extensions.load
import com.ixvafen.cinepe.extensions.setTextTypefaceStart
import com.ixvafen.cinepe.utils.EXTRA_MOVIE_ID
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import java.util.Calendar

class MovieDetailActivity : BaseActivity(), MovieDetailsContract.View {

    /**
     * Created lazily on first use, after the activity exists; bindView is called on it in both
     * onCreate and onResume.
     */
    private val mPresenter by lazy { MovieDetailsPresenter(this) }

    companion object {
        /**
         * Lives in the companion object, so every instance of this activity in the process shares
         * it; it is set when the player initializes and cleared in onDestroy.
         */
        var mYouTubePlayer: YouTubePlayer? = null
    }

    /**
     * Mirrors the player's fullscreen state; it is saved under the key "mIsFullScreen" and read
     * back in onCreate.
     */
    private var mIsFullScreen = false
    /**
     * Holds the last movie passed to onGetMovie; it is saved as a Serializable so that recreation
     * can redraw the screen without asking the presenter again.
     */
    private var mMovie: Movie? = null

    /**
     * The keys match the ones onCreate reads back; super is called last, so the bundle holds these
     * values along with the view state.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.let {
            it.putBoolean("mIsFullScreen", mIsFullScreen)
        }
        outState?.let {
            it.putSerializable("mMovie", mMovie)

        }

        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_details)
        volumeControlStream = AudioManager.STREAM_MUSIC

        // The view is bound before getMovie so the presenter's callbacks have a view to reach.
        mPresenter.bindView(this)

        // A saved bundle means the activity is being recreated, so the stored movie is drawn
        // directly and no request is made; if none had arrived yet, it is asked for again.
        if (savedInstanceState != null) {

            mIsFullScreen = savedInstanceState.getBoolean("mIsFullScreen")
            if (savedInstanceState.getSerializable("mMovie") != null) {
                mMovie = savedInstanceState.getSerializable("mMovie") as Movie
            }
            if (mMovie != null) onGetMovie(mMovie!!) else mPresenter.getMovie(intent.getIntExtra(EXTRA_MOVIE_ID, -1))
        } else {
            // -1 is what getIntExtra returns when the extra is absent, and that value is still
            // passed on to the presenter.
            val id = intent.getIntExtra(EXTRA_MOVIE_ID, -1)
            mPresenter.getMovie(id)

        }

        setTransparentStatusBar()
        applyToolbarPaddingForTransparentStatusBar(findViewById<LinearLayout>(R.id.layout_root_scrollable))
        applyToolbarFading(findViewById<ScrollView>(R.id.scrollView_movie_details))

        // The back arrow goes through onBackPressed, so tapping it also leaves fullscreen first.
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(resources.getDrawable(R.drawable.ic_back))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Pairs with unbindView in onStop, so a screen that comes back from the background
        // receives presenter results again.
        mPresenter.bindView(this)
    }

    override fun onStop() {
        super.onStop()
        mPresenter.unbindView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared player so the companion field no longer points at this activity's
        // player once it is destroyed.
        mYouTubePlayer = null
    }

    override fun showMessage(message: String) {
        toast(message)
    }

    override fun showProgress(show: Boolean) {
        // The null check keeps the method harmless when the layout has no progress container.
        if (findViewById<FrameLayout>(R.id.mProgressBarContainer) != null)
            findViewById<FrameLayout>(R.id.mProgressBarContainer).visibility = (if (show) View.VISIBLE else View.GONE)
    }

    override fun onGetMovieNotFound() {
        dialogNotFound()
    }

    /**
     * Called by the presenter and also by onCreate after recreation, so it must be able to rebuild
     * the whole screen from the movie alone.
     */
    override fun onGetMovie(movie: Movie) {
        mMovie = movie

        findViewById<TextView>(R.id.tv_name_movie_details).text = mMovie!!.nome
        findViewById<TextView>(R.id.tv_plot_movie_details).text = mMovie!!.resumo

        // exibicao must be non-null here; it is formatted through getDateTextExt on a new
        // Calendar. Each info line below pairs a resource label with getNameOfId for a fixed id.
        findViewById<TextView>(R.id.tv_info_date).setTextTypefaceStart(resources.getString(R.string.tv_info_date), Calendar.getInstance().getDateTextExt(mMovie!!.exibicao!!))
        findViewById<TextView>(R.id.tv_info_director).setTextTypefaceStart(resources.getString(R.string.tv_info_director), mMovie!!.getNameOfId(1))
        findViewById<TextView>(R.id.tv_info_plot).setTextTypefaceStart(resources.getString(R.string.tv_info_plot), mMovie!!.getNameOfId(2))

        findViewById<TextView>(R.id.tv_info_photo).setTextTypefaceStart(resources.getString(R.string.tv_info_photo), mMovie!!.getNameOfId(4))
        findViewById<TextView>(R.id.tv_info_mont).setTextTypefaceStart(resources.getString(R.string.tv_info_mont), mMovie!!.getNameOfId(5))
        findViewById<TextView>(R.id.tv_info_sound).setTextTypefaceStart(resources.getString(R.string.tv_info_sound), mMovie!!.getNameOfId(6))
        findViewById<TextView>(R.id.tv_info_sound_edit).setTextTypefaceStart(resources.getString(R.string.tv_info_sound_edit), mMovie!!.getNameOfId(7))

        // These two lines are filled with "..." but stay hidden.
        findViewById<TextView>(R.id.tv_info_sound_ori).visibility = View.GONE
        findViewById<TextView>(R.id.tv_info_sound_ori).setTextTypefaceStart(resources.getString(R.string.tv_info_sound_ori), "...")

        findViewById<TextView>(R.id.tv_info_contact).visibility = View.GONE
        findViewById<TextView>(R.id.tv_info_contact).setTextTypefaceStart(resources.getString(R.string.tv_info_contact), "...")

        // The header comes from youtubeTrailer first, then destaque, then imagem. For example, a
        // movie with destaque and imagem but no youtubeTrailer shows destaque. If none of the
        // three is set, the backdrop is left as it is.
        if (mMovie!!.youtubeTrailer != null)
            loadYoutube()
        else if (mMovie!!.destaque != null)
            findViewById<ImageView>(R.id.img_backdrop_poster).load(mMovie!!.destaque!!, false)
        else if (mMovie!!.imagem != null)
            findViewById<ImageView>(R.id.img_backdrop_poster).load(mMovie!!.imagem!!, false)

        // This is checked independently of the header choice; when set, tapping the play image
        // opens the external-app dialog.
        if (mMovie!!.vimeoTrailer != null) {
            loadVimeo()
        }
    }


    fun loadVimeo() {
        findViewById<ImageView>(R.id.img_backdrop_path_play).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openMovie()
            }
        })
    }

    /**
     * A new player fragment replaces whatever child_fragment holds, and the play image's behaviour
     * is then decided by which initialization callback runs.
     */
    fun loadYoutube() {

        val youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.child_fragment, youTubePlayerFragment).commit()
        youTubePlayerFragment!!.initialize("YOUR_YOUTUBE_API_KEY", object : YouTubePlayer.OnInitializedListener {
            override fun onInitializationFailure(provider: YouTubePlayer.Provider, youTubeInitializationResult: YouTubeInitializationResult) {

                // On failure the player container becomes INVISIBLE, keeping its space, and the
                // play image falls back to the external-app dialog.
                findViewById<FrameLayout>(R.id.child_fragment).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img_backdrop_path_play).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        openMovie()
                    }
                })
            }

            override fun onInitializationSuccess(provider: YouTubePlayer.Provider, youTubePlayer: YouTubePlayer, wasRestored: Boolean) {
                // The player is stored so onBackPressed can leave fullscreen; the click listener
                // is installed only when the player was not restored.
                mYouTubePlayer = youTubePlayer
                if (!wasRestored) {
                    val trailer = mMovie!!.youtubeTrailer
                    // The first tap shows the player, hides the play image, loads the trailer
                    // captured at initialization and registers the fullscreen listener. It then
                    // replaces itself with a listener that also calls play().
                    findViewById<ImageView>(R.id.img_backdrop_path_play).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            findViewById<FrameLayout>(R.id.child_fragment).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.img_backdrop_path_play).visibility = View.GONE
                            youTubePlayer.loadVideo(trailer)

                            youTubePlayer.setOnFullscreenListener(object : YouTubePlayer.OnFullscreenListener {
                                override fun onFullscreen(fullscreen: Boolean) {
                                    // Keeps mIsFullScreen in step with the player, so the back
                                    // button knows to exit fullscreen instead of closing the
                                    // screen.
                                    mIsFullScreen = fullscreen
                                }
                            })

                            findViewById<ImageView>(R.id.img_backdrop_path_play).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    findViewById<FrameLayout>(R.id.child_fragment).visibility = View.VISIBLE
                                    findViewById<ImageView>(R.id.img_backdrop_path_play).visibility = View.GONE
                                    youTubePlayer.loadVideo(trailer)
                                    youTubePlayer.play()
                                }
                            })
                        }
                    })
                }
            }

        })
    }

    override fun onBackPressed() {
        // While in fullscreen, the first back press only turns fullscreen off and pins
        // requestedOrientation to the current configuration's orientation; the next press closes
        // the screen.
        if (mIsFullScreen) {
            mYouTubePlayer?.setFullscreen(false)
            requestedOrientation = resources.configuration.orientation
            mIsFullScreen = false
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Asks for confirmation before leaving the app. "Sim" starts ACTION_VIEW on mMovie.trailer and
     * "Não" dismisses the dialog; because the dialog is cancelable, back or an outside tap also
     * closes it.
     */
    private fun openMovie() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setCancelable(true)
        alertDialogBuilder.setMessage("Este trailer será carregado em um aplicativo externo. Deseja prosseguir?")
        alertDialogBuilder.setPositiveButton("Sim", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {

                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mMovie!!.trailer)))
            }
        })
        alertDialogBuilder.setNegativeButton("Não", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog!!.dismiss()
            }
        })

        alertDialogBuilder.create().show()
    }

    private fun dialogNotFound() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setCancelable(true)
        alertDialogBuilder.setMessage("Filme não encontrado")
        alertDialogBuilder.setPositiveButton("OK", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // "OK" goes through onBackPressed, so the screen closes unless the fullscreen flag
                // is set.
                onBackPressed()

            }
        })

        alertDialogBuilder.create().show()
    }
}
