/*
 * Shows a single Post handed over through the fragment arguments. newInstance stores it serialized
 * under "post", and mPost reads it back on first use. onViewCreated sets up the toolbar, loads the
 * post's media image and sets the title. It then strips page-builder tags and some HTML fragments
 * from the rendered content and wraps the rest in a page with white body text. loadWebView shows
 * that page in a WebView with scripts and plugins off and swallows short taps on it.
 */
package com.ixvafen.cinepe.views.fragmentpost

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.ixvafen.cinepe.R
import com.ixvafen.cinepe.data.model.Post
import com.ixvafen.cinepe.data.network.posts.PostNetworkService
import com.ixvafen.cinepe.extensions.load
import com.ixvafen.cinepe.extensions.replaceAll
import com.ixvafen.cinepe.views.BaseFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostDetailsFragment : BaseFragment() {

    companion object {
        private val TAG = PostDetailsFragment::class.java.toString()

        fun newInstance(post: Post): PostDetailsFragment {
            val fragment = PostDetailsFragment()
            val args = Bundle()
            args.putSerializable("post", post)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lazy, so the arguments are read only when the view is set up. A fragment made without
     * newInstance has no arguments, and the !! then throws.
     */
    private val mPost by lazy {
        arguments!!.getSerializable("post") as Post
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_post_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        mPost.mediaUrl?.let {
            val imgPost = requireView().findViewById<ImageView>(R.id.img_post)
            imgPost.load(it, false)
        }

        val tvPostTitle = requireView().findViewById<TextView>(R.id.tv_post_title)
        tvPostTitle.text = mPost.title.rendered

        // Read as a regular expression, this matches bracketed tags that start with et_pb or
        // /et_pb. The non-greedy .*? stops at the first closing bracket, so the text between an
        // opening and a closing tag is kept.
        var content = mPost.content.rendered.replaceAll("\\[\\/?et_pb.*?\\]", "")
        content = content.replaceAll("<p></p>", "")
        content = content.replaceAll("<p>&nbsp;</p>", "")
        // In regex terms .* is greedy and does not cross line breaks. With two h4 blocks on one
        // line, everything from the first <h4> to the last </h4> goes, including the text between
        // them.
        content = content.replaceAll("(<h4>)(.*)(</h4>)", "")
        content = content.replaceAll("(<img class)(.*)(/>)", "")

        // The body text is white and loadWebView makes the WebView background transparent, so the
        // text shows over the fragment's own background.
        val contentHtml = "<html><head><style type=\"text/css\">body{color: #FFFFFF;}</style></head>" +
                "<body>" + content + "</body></html>"

        val tvPostText = requireView().findViewById<WebView>(R.id.tv_post_text)

        loadWebView(tvPostText, contentHtml)
    }

    private fun setupToolbar() {
        val layoutRootScrollable = requireView().findViewById<LinearLayout>(R.id.layout_root_scrollable)
        applyToolbarPaddingForTransparentStatusBar(layoutRootScrollable)
        val scrollView = requireView().findViewById<ScrollView>(R.id.scrollView_movie_details)
        applyToolbarFading(scrollView)
        requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = resources.getDrawable(R.drawable.ic_back)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun getPost() {
        PostNetworkService().getPost(mPost.id).enqueue(object : Callback<Post> {
            override fun onFailure(call: Call<Post>?, t: Throwable?) {}

            override fun onResponse(call: Call<Post>?, response: Response<Post>?) {
                Log.d("teste", "POST -> ${response!!.body()}")
            }
        })
    }

    fun loadWebView(webview: WebView, textHtml: String) {
        val webViewSettings = webview.settings
        webViewSettings.javaScriptCanOpenWindowsAutomatically = false
        webViewSettings.javaScriptEnabled = false
        webViewSettings.pluginState = WebSettings.PluginState.OFF
        webview.visibility = View.VISIBLE
        webview.setBackgroundColor(Color.TRANSPARENT)
        // With a null base URL, relative links or image paths left in the content have no address
        // to resolve against.
        webview.loadDataWithBaseURL(null, textHtml, "text/html", "utf-8", null)
        webview.setOnTouchListener(object : View.OnTouchListener {
            // Each call creates its own listener, so every WebView passed here times its own
            // presses.
            private var startClickTime: Long = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // On ACTION_DOWN, record the time and let the WebView handle the touch.
                return if (event.action == MotionEvent.ACTION_DOWN) {
                    this.startClickTime = System.currentTimeMillis()
                    false
                } else {
                    // An ACTION_UP within the tap timeout is consumed, so short taps never reach
                    // the content while drags and longer presses still do.
                    event.action == MotionEvent.ACTION_UP && System.currentTimeMillis() - this.startClickTime < ViewConfiguration.getTapTimeout().toLong()
                }
            }
        })
    }
}
