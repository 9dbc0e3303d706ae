/*
 * Shows movies in a RecyclerView, one row each with poster, name, summary and like and dislike
 * icons. onCreateViewHolder inflates a row and VH finds its views once; onBindViewHolder fills
 * them from the movie at that position and wires three click handlers. Each handler reports the
 * holder's current adapterPosition, so the listener gets the row's position at click time. The
 * list is force-unwrapped when binding and counting, while a null listener leaves clicks doing
 * nothing.
 */
package com.ixvafen.cinepe.views.fragmentvote.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ixvafen.cinepe.R
import com.ixvafen.cinepe.data.model.Movie
import com.ixvafen.cinepe.extensions.load

class VoteAdapter(private val list: List<Movie>?, private val onItemClickListener: ItemClickListener?) :
    RecyclerView.Adapter<VoteAdapter.VH>() {

    interface ItemClickListener {
        fun onItemClick(position: Int)
        fun onItemClickLike(position: Int)
        fun onItemClickDislike(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoteAdapter.VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_movie_vote, parent, false)
        return VoteAdapter.VH(v)
    }

    override fun onBindViewHolder(holder: VoteAdapter.VH, position: Int) {
        val movie = this.list!![position]

        if (movie != null) {
            holder.img_poster.load("" + movie.imagem)
            holder.tv_name.text = movie.nome
            holder.tv_desc.text = movie.resumo
        }

        // Handlers are set again on every bind, replacing those left by the item a reused holder
        // showed before.
        holder.img_poster.setOnClickListener {
            onItemClickListener?.onItemClick(holder.adapterPosition)
        }

        holder.ic_like.setOnClickListener {
            onItemClickListener?.onItemClickLike(holder.adapterPosition)
        }

        holder.ic_dislike.setOnClickListener {
            onItemClickListener?.onItemClickDislike(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = list!!.size

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img_poster: ImageView
        var ic_like: ImageView
        var ic_dislike: ImageView
        var tv_name: TextView
        var tv_desc: TextView

        /**
         * Views are looked up once per holder, so each bind reuses them without searching the
         * layout again.
         */
        init {
            img_poster = itemView.findViewById(R.id.img_poster)
            ic_like = itemView.findViewById(R.id.ic_like)
            ic_dislike = itemView.findViewById(R.id.ic_dislike)
            tv_name = itemView.findViewById(R.id.tv_name_post)
            tv_desc = itemView.findViewById(R.id.tv_desc)
        }
    }
}
