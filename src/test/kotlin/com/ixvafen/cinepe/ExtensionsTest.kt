/*
 * Checks the date helpers and the labelled-line helper under Robolectric, so that a real TextView
 * and real spans are available.
 */
package com.ixvafen.cinepe

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.ixvafen.cinepe.extensions.getDateTextExt
import com.ixvafen.cinepe.extensions.getMonthExt
import com.ixvafen.cinepe.extensions.setDateExt
import com.ixvafen.cinepe.extensions.setTextTypefaceStart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.ParseException
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ExtensionsTest {

    @Test
    fun calendarHelpersReadIsoDatesAndNameTheMonthInPortuguese() {
        // The input is ISO year-month-day: 2017-03-09 comes back as day/month/year and names its
        // month in Portuguese, while a day-first string makes setDateExt throw ParseException.
        assertEquals("09/03/2017", Calendar.getInstance().getDateTextExt("2017-03-09"))
        assertEquals("Março", Calendar.getInstance().setDateExt("2017-03-09").getMonthExt())
        try {
            Calendar.getInstance().setDateExt("09/03/2017")
            throw AssertionError("expected a ParseException")
        } catch (expected: ParseException) {
        }
    }

    @Test
    fun typefaceStartBoldsTheLabelAndHidesLinesWithoutValue() {
        val context = RuntimeEnvironment.getApplication()
        val line = TextView(context)
        // The label is 9 characters including its trailing space, so the single bold span ends at
        // 9 and covers the label but not the value.
        line.setTextTypefaceStart("Direção: ", "Ana")
        assertEquals(View.VISIBLE, line.visibility)
        val bold = (line.text as Spanned).let { it.getSpans(0, it.length, StyleSpan::class.java).single() to it }
        assertEquals(Typeface.BOLD, bold.first.style)
        assertEquals(9, bold.second.getSpanEnd(bold.first))

        // null, the empty string and the literal text NULL each count as no value and hide the
        // line.
        for (missing in listOf(null, "", "NULL")) {
            TextView(context).apply {
                setTextTypefaceStart("Som: ", missing)
                assertEquals(View.GONE, visibility)
            }
        }
    }
}
