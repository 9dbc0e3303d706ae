package com.ixvafen.cinepe.views.fragmenthome.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ixvafen.cinepe.R
import com.ixvafen.cinepe.data.model.MovieResponse
import com.ixvafen.cinepe.extensions.load

class MoviesAdapter(
        private val list: List<MovieResponse>?,
        private val onItemClickListener: ItemClickListener?,
        isLarge: Boolean = false
) : RecyclerView.Adapter<MoviesAdapter.VH>() {

    private val mIsLarge = isLarge
    /**
     * Starts mid-range, but onBindViewHolder overwrites it on every bind before reading it.
     */
    private var mPosition = Int.MAX_VALUE / 2


    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text: TextView = itemView.findViewById(R.id.text)
        var img: ImageView = itemView.findViewById(R.id.img_poster)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // The flag only picks the row layout; binding is identical for both sizes.
        return VH(if (mIsLarge) {
            LayoutInflater.from(parent.context).inflate(R.layout.row_movie_large, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.row_movie, parent, false)
        })
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Positions run up to Int.MAX_VALUE, so the data row is the position modulo the list size;
        // with 5 movies, position 12 shows movie 2. An empty or null list has no rows to bind.
        this.mPosition = (position % list!!.size)
        list[mPosition].movie?.let { movie ->
            holder.img.load("" + movie.imagem)
        } ?: holder.img.load("")
        holder.img.setOnClickListener {
            // Reads adapterPosition at click time rather than the bound position, then wraps it
            // the same way, so the listener gets an index into the list.
            onItemClickListener?.onItemClick(holder.adapterPosition % list.size)
        }
    }

    // Effectively endless list; positions wrap around the data.
    override fun getItemCount(): Int {
        return if (list.isNullOrEmpty()) 0 else Int.MAX_VALUE
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
