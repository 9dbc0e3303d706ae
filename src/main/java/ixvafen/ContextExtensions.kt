/*
 * Small helpers: a check that GPS is on through LocationManager, and short toasts shown from an
 * activity or from a fragment's context.
 */
package ixvafen

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.support.v4.app.Fragment
import android.widget.Toast

/**
 * Only the GPS provider is checked; other location providers being on does not count.
 */
fun isGpsEnabled(context: Context): Boolean =
    (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)

fun Activity.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Fragment.toast(message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
