/*
 * Feeds one date's sessions into a horizontal RecyclerView and binds each session's movie poster
 * and name into a VH holder. The list is fixed at construction and is not modified here. A tap on
 * the poster is reported by adapter position to the ItemClickListener, and the caller maps that
 * position back to a session.
 */
package com.ixvafen.cinepe.views.fragmentschedule.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixvafen.cinepe.R
import com.ixvafen.cinepe.data.model.MovieResponse
import com.ixvafen.cinepe.extensions.load

class ScheduleAdapter(
    private val list: List<MovieResponse>?,
    private val onItemClickListener: ItemClickListener?
) :
    RecyclerView.Adapter<ScheduleAdapter.VH>() {

    private var mPosition = Int.MAX_VALUE / 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return LayoutInflater.from(parent.context).inflate(R.layout.row_movie_schedule, parent, false).let {
            VH(
                it
            )
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // A session without a movie clears the poster and title the recycled holder last showed.
        list!![position].movie.let {
            if (it != null) {
                holder.img.load("${it.imagem}")
                holder.text.text = "${it.nome}"
            } else {
                holder.img.load("")
                holder.text.text = ""
            }
        }
        // A new listener is set on every bind, and the position is read from
        // holder.adapterPosition when the tap happens rather than captured from position.
        holder.img.setOnClickListener {
            if (onItemClickListener != null) onItemClickListener.onItemClick(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        // The count equals the list size; a null list throws here.
        return list!!.size
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Views are looked up once per holder and reused across binds.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text: TextView = itemView.findViewById(R.id.text)
        var img: ImageView = itemView.findViewById(R.id.img_poster)
    }
}
