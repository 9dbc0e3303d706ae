/*
 * Extension functions that load images into an ImageView. load goes through Universal Image Loader
 * with memory and disk caching and a 200 ms fade-in, and by default shows a movie placeholder
 * while loading. The two loadCircle overloads go through Glide instead: they fit the image to the
 * centre and crop it to a circle, and the second also shows a given drawable while loading.
 */
package com.ixvafen.cinepe.extensions

import android.widget.ImageView
import com.ixvafen.cinepe.R
import com.bumptech.glide.Glide
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
import jp.wasabeef.glide.transformations.CropCircleTransformation

fun ImageView.load(imgUrl: String, placeholder: Boolean = true) {
    // The two option sets differ only in the loading placeholder.
    val options: DisplayImageOptions = if (placeholder) {
        DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.img_placeholder_movie)
                .displayer(FadeInBitmapDisplayer(200))
                .build()
    } else {
        DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(FadeInBitmapDisplayer(200))
                .build()
    }
    ImageLoader.getInstance().displayImage(imgUrl, this, options)
}

fun ImageView.loadCircle(imagePath: String) {
    // The request is bound to the view's own context.
    Glide.with(context)
            .load(imagePath)
            .fitCenter()
            .bitmapTransform(CropCircleTransformation(context))
            .into(this)
}

/**
 * The drawable shows while loading.
 */
fun ImageView.loadCircle(imagePath: String, placeholderDrawable: Int) {
    Glide.with(context)
            .load(imagePath)
            .fitCenter()
            .placeholder(placeholderDrawable)
            .bitmapTransform(CropCircleTransformation(context))
            .into(this)
}
