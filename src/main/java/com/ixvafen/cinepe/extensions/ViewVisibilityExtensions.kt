/*
 * Shorthand extensions that set a view's visibility to visible, invisible or gone.
 */
package com.ixvafen.cinepe.extensions

import android.view.View

fun View.vis() {
    visibility = View.VISIBLE
}

fun View.invis() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
