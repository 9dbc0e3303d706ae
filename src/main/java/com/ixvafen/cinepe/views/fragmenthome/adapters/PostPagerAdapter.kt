/*
 * Supplies a ViewPager with one page per Post, each showing the post's media image and reporting
 * taps on it to the CustomPagerListener with that page's index. Pages removed in destroyItem are
 * pushed on a stack, and instantiateItem pops one from it before inflating a new layout, so views
 * are reused. The object handed back to the pager is the page view itself.
 */
package com.ixvafen.cinepe.views.fragmenthome.adapters

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.ixvafen.cinepe.R
import com.ixvafen.cinepe.data.model.Post
import com.ixvafen.cinepe.extensions.load

import java.util.Stack

class PostPagerAdapter(private val mContext: Context,
                       private val listPost: List<Post>,
                       private val mListener: CustomPagerListener) : PagerAdapter() {

    private var mInflater: LayoutInflater? = null
    /**
     * Holds views detached by destroyItem until instantiateItem takes them again, last in first
     * out.
     */
    private val mRecycledViewsList: Stack<View> = Stack()

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val layout = inflateOrRecycleView(mContext)

        val imgBackdropPath = layout.findViewById<ImageView>(R.id.img_backdrop_path)

        listPost[position].let { post ->
            post.mediaUrl?.let {
                imgBackdropPath.load(it, false)
            }
        }

        // Set on every instantiation, so a recycled view reports its new position and not the one
        // it was last bound to.
        imgBackdropPath.setOnClickListener {
            mListener.onPageClick(position)
        }

        collection.addView(layout)

        return layout
    }

    private fun inflateOrRecycleView(context: Context): View {
        mInflater = LayoutInflater.from(context)
        return if (mRecycledViewsList.isEmpty()) {
            mInflater!!.inflate(R.layout.fragment_post, null, false)
        } else {
            mRecycledViewsList.pop()
        }
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
        (collection as ViewPager).removeView(view)
        mRecycledViewsList.push(view)
    }

    override fun getCount(): Int {
        return listPost.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // page's key object.
        return view === obj
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }

    interface CustomPagerListener {
        fun onPageClick(position: Int)
    }
}
