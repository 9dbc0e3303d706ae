/*
 * Shows the vote tab. On each resume it binds a VotePresenter and, only when the advertising id is
 * known, registers a callback in MainActivity.VOTE_LISTENER, tells the host through
 * onResumeVoteFragment and requests the films open to voting. The callback switches between the
 * film list and the vote message according to MainActivity.USER_CAN_VOTE. A tap on a row opens the
 * film through the host, while like and dislike go to the presenter as 1 or 0. onStop swaps the
 * callback for a no-op and unbinds the presenter.
 */
package com.ixvafen.cinepe.views.fragmentvote

import ixvafen.toast
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ixvafen.cinepe.CinePeApplication
import com.ixvafen.cinepe.R
import com.ixvafen.cinepe.data.contracts.VoteContract
import com.ixvafen.cinepe.data.model.Movie
import com.ixvafen.cinepe.data.presenters.VotePresenter
import com.ixvafen.cinepe.views.BaseFragment
import com.ixvafen.cinepe.views.MainActivity
import com.ixvafen.cinepe.views.fragmentvote.adapters.VoteAdapter

/**
 * The vote tab: near the festival it lists the films this voter can still vote on.
 * Activities that contain this fragment must implement [VoteFragment.VoteFragmentListener].
 */
class VoteFragment : BaseFragment(), VoteContract.View {

    /**
     * Created on first use, in onResume, while the fragment is attached, so context is non-null.
     */
    private val mPresenter: VotePresenter by lazy {
        VotePresenter(context!!)
    }

    private var mListener: VoteFragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vote, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the layout manager is set here; the adapter arrives with the first
        // onGetAvailableMovies.
        view.findViewById<RecyclerView>(R.id.recyclerViewVote).layoutManager = LinearLayoutManager(context)
        applyToolbarPaddingForTransparentStatusBar(view.findViewById<LinearLayout>(R.id.layout_root_scrollable))
    }

    /**
     * Voting needs the advertising id, which identifies the voter; without it the host is told.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.bindView(this)

        // AD_ID is filled by a background thread started in the application class, so an early
        // resume can still see null. In that case it stops here without the callback or the
        // request, and the next resume tries again.
        if (CinePeApplication.AD_ID == null) {
            mListener?.onAdIdError()
            return
        }

        // The lambda reads USER_CAN_VOTE each time it runs rather than capturing its current
        // value. It is set before onResumeVoteFragment, so it is already in place if the host
        // calls it from there.
        MainActivity.VOTE_LISTENER = { showVoting(MainActivity.USER_CAN_VOTE) }
        mListener?.onResumeVoteFragment()
        mPresenter.getAvailableMovies()
    }

    override fun onStop() {
        super.onStop()
        // Swapped for an empty lambda, so calls made after stop no longer reach this fragment's
        // views.
        MainActivity.VOTE_LISTENER = {}
        mPresenter.unbindView()
    }

    private fun showVoting(canVote: Boolean) {
        // The list and the message are always shown opposite each other: canVote true shows the
        // list, and false shows the message.
        view?.findViewById<View>(R.id.recyclerViewVote)?.visibility = if (canVote) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.tv_vote_message)?.visibility = if (canVote) View.GONE else View.VISIBLE
    }

    override fun showProgress(show: Boolean) {
        view?.findViewById<View>(R.id.mProgressBar)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onGetAvailableMovies(movies: List<Movie>) {
        // Each answer gets a new adapter, and its listener indexes the same movies list.
        view?.findViewById<RecyclerView>(R.id.recyclerViewVote)?.adapter = VoteAdapter(movies, object : VoteAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                movies[position].id?.let { mListener?.onMovieSelected(it) }
            }

            override fun onItemClickLike(position: Int) {
                // Like sends 1 and dislike sends 0 for the film's id; a film without an id ignores
                // the tap.
                movies[position].id?.let { mPresenter.vote(it, 1) }
            }

            override fun onItemClickDislike(position: Int) {
                movies[position].id?.let { mPresenter.vote(it, 0) }
            }
        })
    }

    override fun onVoteFail() {
        toast(getString(R.string.vote_fail))
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Any host that does not implement the listener throws, so mListener is non-null while the
        // fragment is attached.
        if (context is VoteFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement VoteFragmentListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface VoteFragmentListener {
        fun onMovieSelected(id: Int)
        fun onAdIdError()
        fun onResumeVoteFragment()
    }

    companion object {
        fun newInstance() = VoteFragment().apply {
            arguments = Bundle()
        }
    }
}
