/*
 * Shows the movie schedule as one row per date, each row a horizontal list of session posters.
 * Once the view is created, the fragment asks SchedulePresenter for the schedule. The presenter
 * reports back through showProgress, showMessage and onGetSchedule. onGetSchedule groups sessions
 * by their date text and inflates one row per date into layout_schedule. The presenter is bound in
 * onViewCreated and again in onResume, and unbound in onStop. A tap on a poster reaches the host
 * activity as a movie id, so the host must implement ScheduleFragmentListener.
 */
package com.ixvafen.cinepe.views.fragmentschedule

import ixvafen.toast
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ixvafen.cinepe.R
import com.ixvafen.cinepe.data.contracts.ScheduleContract
import com.ixvafen.cinepe.data.model.MovieResponse
import com.ixvafen.cinepe.data.presenters.SchedulePresenter
import com.ixvafen.cinepe.extensions.getDayValueExt
import com.ixvafen.cinepe.extensions.getMonthExt
import com.ixvafen.cinepe.extensions.load
import com.ixvafen.cinepe.extensions.setDateExt
import com.ixvafen.cinepe.views.BaseFragment
import com.ixvafen.cinepe.views.fragmenthome.InfiniteHorizontalItemDecoration
import com.ixvafen.cinepe.views.fragmentschedule.adapters.ScheduleAdapter
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * A [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [ScheduleFragment.ScheduleFragmentListener] interface
 * to handle interaction events.
 *
 */
class ScheduleFragment : BaseFragment(), ScheduleContract.View {

    /**
     * Created on first access, which happens in onViewCreated while the fragment is attached;
     * context!! throws if it is read while detached.
     */
    private val mPresenter: SchedulePresenter by lazy {
        SchedulePresenter(context!!)
    }

    /**
     * Set in onAttach from the host context and cleared in onDetach; poster taps send nothing
     * while it is null.
     */
    private var mListener: ScheduleFragmentListener? = null

    /**
     * These getters look the view up on every access and use view!!, so they throw if read before
     * onCreateView returns or after the view is destroyed.
     */
    private val img_sponsor1 get() = view!!.findViewById<ImageView>(R.id.img_sponsor1)
    private val mProgressBar get() = view!!.findViewById<View>(R.id.mProgressBar)
    /**
     * An extension on View so it can be read from each inflated row layout rather than from the
     * fragment root.
     */
    private val View.recyclerViewSchedule get() = findViewById<RecyclerView>(R.id.recyclerViewSchedule)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding comes before getSchedule so the presenter has a view to report to.
        mPresenter.bindView(this)
        mPresenter.getSchedule()

        val linearLayout = view.findViewById<LinearLayout>(R.id.layout_root_scrollable)
        applyToolbarPaddingForTransparentStatusBar(linearLayout)
        val scrollView = view.findViewById<ScrollView>(R.id.scrollView_schedule)
        applyToolbarFading(scrollView)

        img_sponsor1.load("http://www.moviefair.example/wp-content/uploads/2018/05/mobile-ads-1.png",
            false)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds after onStop unbound the presenter, since onViewCreated does not run again when
        // the fragment only returns from the stopped state.
        mPresenter.bindView(this)

    }

    override fun onStop() {
        super.onStop()
        mPresenter.unbindView()
    }

    override fun showMessage(message: String) {
        toast(message)
    }

    override fun showProgress(show: Boolean) {
        if (mProgressBar != null) {
            mProgressBar.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Sessions are grouped by their data text, and the list is reversed first, so each date's list
     * holds its sessions in the opposite of response order. For example, [A(d1), B(d2), C(d1)]
     * gives d1 → [C, A] and d2 → [B]. A session with null data throws at it.data!!.
     */
    override fun onGetSchedule(scheduleResponse: ArrayList<MovieResponse>) {

        val schedule = HashMap<String, ArrayList<MovieResponse>>()

        // group the sessions by date
        scheduleResponse.reversed().forEach {
            if (schedule.containsKey(it.data!!)) {
                schedule[it.data]!!.add(it)
            } else {
                schedule[it.data!!] = ArrayList()
                schedule[it.data]!!.add(it)
            }
        }
        // toSortedMap orders rows by the string order of the date text, so rows follow calendar
        // order only when the text sorts that way. Rows are appended to layout_schedule without
        // removing earlier ones, so each call adds a full set.
        for ((dateText, sessions) in schedule.toSortedMap()) {
            val layout = View.inflate(context, R.layout.layout_row_schedule, null)
            val date: Calendar = Calendar.getInstance()
            // The Calendar starts at the current time and setDateExt then sets it from the date
            // text; the heading reads the day and month from it.
            date.setDateExt(dateText)

            val scheduleTextView = layout.findViewById<TextView>(R.id.tv_schedule)
            scheduleTextView.text = "Dia ${date.getDayValueExt()} de ${date.getMonthExt()}"

            // Each row gets its own copy, and the click handler indexes this same list, so a
            // position maps to the session the adapter shows.
            val list = ArrayList<MovieResponse>()
            for (session in sessions) {
                list.add(session)
            }

            val adapter = ScheduleAdapter(list, object : ScheduleAdapter.ItemClickListener {
                override fun onItemClick(position: Int) {
                    // Throws if the tapped session has no movie or no movie id.
                    mListener?.onMovieSelected(list[position].movie!!.id!!)
                }
            })

            val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            layout.recyclerViewSchedule.layoutManager = mLayoutManager
            // Each row gets its own decoration, padded by horizontal_movie_list_padding_right
            // truncated from a float dimension to whole pixels.
            layout.recyclerViewSchedule.addItemDecoration(
                InfiniteHorizontalItemDecoration(
                    resources.getDimension(
                        R.dimen.horizontal_movie_list_padding_right
                    ).toInt()
                )
            )
            layout.recyclerViewSchedule.adapter = adapter

            // view!! throws if the result arrives after the view is destroyed.
            view!!.findViewById<LinearLayout>(R.id.layout_schedule).addView(layout)
        }

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws RuntimeException when the host context does not implement
        // ScheduleFragmentListener.
        if (context is ScheduleFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface ScheduleFragmentListener {
        fun onMovieSelected(id: Int)
    }

    companion object {
        private val TAG: String = ScheduleFragment::class.java.toString()
        /**
         * Every instance starts with an empty arguments Bundle.
         */
        fun newInstance() = ScheduleFragment().apply {
            arguments = Bundle()
        }
    }

}
