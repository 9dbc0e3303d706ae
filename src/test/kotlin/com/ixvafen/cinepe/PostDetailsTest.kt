/*
 * Drives MainActivity from its home screen into one post's details and back again. The post's
 * content carries bracketed builder tags, an empty paragraph, a whitespace-only paragraph, h4
 * headings with text between them, and an image. The expected WebView page keeps just the two text
 * paragraphs, inside a style that makes body text white. The back arrow is found as the toolbar's
 * first ImageButton child.
 */
package com.ixvafen.cinepe

import android.support.v7.widget.Toolbar
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import com.ixvafen.cinepe.data.model.Post
import com.ixvafen.cinepe.data.model.Rendered
import com.ixvafen.cinepe.views.MainActivity
import com.ixvafen.cinepe.views.fragmenthome.HomeFragment
import com.ixvafen.cinepe.views.fragmentpost.PostDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostDetailsTest {

    /**
     * ServerRule starts the local festival server and points the app's server setting at it for
     * this test only.
     */
    @get:Rule
    val server = ServerRule()

    @Test
    fun showsTitleAndCleanedContentAndTheToolbarBackPopsIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { activity.shownFragment() is HomeFragment }
        val content = "[et_pb_section][et_pb_text]<p>Um</p><p></p><p>&nbsp;</p><h4>A</h4> e <h4>B</h4>" +
            "<img class=\"x\" src=\"a.png\" /><p>Dois</p>[/et_pb_text][/et_pb_section]"
        activity.onPostClicked(Post(7, Rendered("Título"), Rendered(content), null))
        waitFor { activity.shownFragment() is PostDetailsFragment }

        assertEquals("Título", activity.findViewById<TextView>(R.id.tv_post_title).text.toString())
        // The WebView shadow records the last loadDataWithBaseURL call, so the cleaned page can be
        // compared as one string.
        val html = shadowOf(activity.findViewById<WebView>(R.id.tv_post_text)).lastLoadDataWithBaseURL.data
        assertEquals("<html><head><style type=\"text/css\">body{color: #FFFFFF;}</style></head><body><p>Um</p><p>Dois</p></body></html>", html)

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        waitFor { activity.shownFragment() is HomeFragment }
    }
}
