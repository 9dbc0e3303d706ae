/*
 * Extension functions that show two strings joined in a TextView with one part emphasised. The
 * emphasis is bold style, or a CustomTypefaceSpan built from an asset font when a path is given.
 * setTextTypefaceStart emphasises the first part and hides the view when the second is empty or
 * null. setTextTypefaceEnd emphasises the second part.
 */
package com.ixvafen.cinepe.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.MetricAffectingSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

fun TextView.setTextTypefaceStart(firstWord: String, secondWord: String?, customFontPath: String? = null) {
    // A null secondWord is joined as the literal text "null", which is why the visibility check
    // below also matches that word.
    val sequence: CharSequence = firstWord + secondWord
    val ss = SpannableString(sequence)
    val boldSpan: MetricAffectingSpan = if (customFontPath != null) {
        val tf = Typeface.createFromAsset(context.assets, customFontPath)
        CustomTypefaceSpan("A", tf)
    } else {
        StyleSpan(Typeface.BOLD)
    }
    ss.setSpan(boldSpan, 0, firstWord.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = (ss)
    if (TextUtils.isEmpty(secondWord) || "$secondWord".equals("null", ignoreCase = true)) visibility = View.GONE
}

fun TextView.setTextTypefaceEnd(firstWord: String, secondWord: String, customFontPath: String? = null) {
    val sequence: CharSequence = firstWord + secondWord
    val ss = SpannableString(sequence)

    val boldSpan: MetricAffectingSpan = if (customFontPath != null) {
        val tf = Typeface.createFromAsset(context.assets, customFontPath)
        CustomTypefaceSpan("A", tf)
    } else {
        StyleSpan(Typeface.BOLD)
    }

    // The span runs from the end of firstWord to the end of the joined text; for "Rating: " +
    // "7.5" it covers characters 8 to 11.
    ss.setSpan(boldSpan, firstWord.length, (firstWord + secondWord).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = (ss)
}
