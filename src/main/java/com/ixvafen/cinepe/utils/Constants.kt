/*
 * Shared string constants; each value is identical to its name.
 */
package com.ixvafen.cinepe.utils

val BROADCAST_GPS_CHANGE: String = "BROADCAST_GPS_CHANGE"

val EXTRA_MOVIE_ID = "EXTRA_MOVIE_ID"
