/*
 * Shows the home tab by binding itself to a HomePresenter and, once the view exists, asking it for
 * posts and for films. It fills a post pager and three horizontal film rows from the answers. The
 * presenter is created on first use, bound again on every resume and unbound on stop. Clicks on a
 * post or a film go to the host activity through HomeFragmentListener, which onAttach requires.
 */
package com.ixvafen.cinepe.views.fragmenthome

import ixvafen.toast
import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.ixvafen.cinepe.R
import com.ixvafen.cinepe.data.contracts.HomeContract
import com.ixvafen.cinepe.data.model.HomeResponse
import com.ixvafen.cinepe.data.model.MovieResponse
import com.ixvafen.cinepe.data.model.Post
import com.ixvafen.cinepe.data.presenters.HomePresenter
import com.ixvafen.cinepe.extensions.gone
import com.ixvafen.cinepe.extensions.vis
import com.ixvafen.cinepe.views.BaseFragment
import com.ixvafen.cinepe.views.fragmenthome.adapters.MoviesAdapter
import com.ixvafen.cinepe.views.fragmenthome.adapters.PostPagerAdapter

/**
 * The home tab: the news posts in a pager, then the festival's three film lists.
 * Activities that contain this fragment must implement [HomeFragment.HomeFragmentListener].
 */
class HomeFragment : BaseFragment(), HomeContract.View {

    /**
     * Created on first use, in onViewCreated, when the fragment is attached and context is
     * non-null.
     */
    private val mPresenter: HomePresenter by lazy {
        HomePresenter(context!!)
    }

    /**
     * Set in onAttach and cleared in onDetach; the click handlers use ?. so a click that comes
     * after detach is dropped.
     */
    private var mListener: HomeFragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is bound before the two requests are made, so the presenter already holds it
        // when it answers.
        mPresenter.bindView(this)
        mPresenter.getPosts()
        mPresenter.getMovies()

        applyToolbarPaddingForTransparentStatusBar(view.findViewById<LinearLayout>(R.id.layout_root_scrollable))
        applyToolbarFading(view.findViewById<ScrollView>(R.id.scrollView_home))
    }

    override fun onResume() {
        super.onResume()
        // Binding again here restores the view after onStop unbound it, for when the fragment
        // comes back without onViewCreated running again.
        mPresenter.bindView(this)
    }

    override fun onStop() {
        super.onStop()
        mPresenter.unbindView()
    }

    override fun showMessage(message: String) {
        toast(message)
    }

    override fun showMoviesLoading(show: Boolean) {
        // view?. turns this into a no-op when the call arrives after the view has been destroyed.
        view?.findViewById<View>(R.id.mProgressBar)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onGetPosts(posts: List<Post>) {
        // The click listener captures this same posts list, so the clicked position indexes the
        // list the adapter was given.
        view!!.findViewById<ViewPager>(R.id.viewPagerPosts).adapter = PostPagerAdapter(context!!, posts, object : PostPagerAdapter.CustomPagerListener {
            override fun onPageClick(position: Int) {
                mListener?.onPostClicked(posts[position])
            }
        })
    }

    override fun onGetMovies(homeResponse: HomeResponse) {
        // Only the first row is built with isLarge true; the two short-film rows pass false.
        showMovies(R.id.layout_longas, R.id.recyclerViewLongas, homeResponse.longas, true)
        showMovies(R.id.layout_curtas, R.id.recyclerViewCurtas, homeResponse.curtas, false)
        showMovies(R.id.layout_curtas_pe, R.id.recyclerViewCurtasPe, homeResponse.curtas_pe, false)
    }

    /**
     * An empty or missing list hides its row: MoviesAdapter can't bind one.
     */
    private fun showMovies(layoutId: Int, recyclerViewId: Int, list: List<MovieResponse>?, isLarge: Boolean) {
        // Example: a null or empty curtas_pe hides layout_curtas_pe and returns before its
        // RecyclerView is touched; a list of two films shows the row and binds both.
        val layout = view!!.findViewById<View>(layoutId)
        if (list.isNullOrEmpty()) {
            layout.gone()
            return
        }
        layout.vis()

        val recyclerView = view!!.findViewById<RecyclerView>(recyclerViewId)
        // Each answer sets a new layout manager and adapter, replacing any earlier ones.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The dimension is in pixels and is truncated to Int; every item gets it as its right
        // offset.
        recyclerView.addItemDecoration(InfiniteHorizontalItemDecoration(resources.getDimension(R.dimen.horizontal_movie_list_padding_right).toInt()))
        recyclerView.adapter = MoviesAdapter(list, object : MoviesAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                // A film entry without a movie or an id ignores the click instead of opening a
                // film.
                list[position].movie?.id?.let { mListener?.onMovieSelected(it) }
            }
        }, isLarge)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Any context that does not implement the listener throws, so mListener is non-null from
        // attach until detach.
        if (context is HomeFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement HomeFragmentListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface HomeFragmentListener {
        fun onMovieSelected(id: Int)
        fun onPostClicked(post: Post)
    }

    companion object {
        fun newInstance() = HomeFragment().apply {
            arguments = Bundle()
        }
    }
}
