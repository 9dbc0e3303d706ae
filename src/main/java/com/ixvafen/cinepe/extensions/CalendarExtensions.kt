/*
 * Extension functions on Calendar that parse "yyyy-MM-dd" text into the receiver and read its day,
 * month and year back as zero-padded strings, plus a capitalised Portuguese month name.
 * getDateTextExt chains them: it overwrites the receiver's time, then joins the padded parts as
 * day/month/year.
 */
package com.ixvafen.cinepe.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

private var DATE_FORMAT: String = "yyyy-MM-dd"

fun Calendar.setDateExt(date: String): Calendar {
    // Parses with the default locale; text whose start does not match the pattern makes parse
    // throw ParseException.
    this.time = SimpleDateFormat(DATE_FORMAT).parse(date)
    return this
}

fun Calendar.getDayValueExt(): String {
    var day = Integer.toString(this.get(Calendar.DAY_OF_MONTH))
    if (day.length <= 1) day = "0$day"
    return day
}

fun Calendar.getMonthValueExt(): String {
    // MONTH is zero-based, so January (0) becomes "01".
    var month = Integer.toString(this.get(Calendar.MONTH) + 1)
    if (month.length <= 1) month = "0$month"
    return month
}

fun Calendar.getYearValueExt(): String {
    var year = Integer.toString(this.get(Calendar.YEAR))
    if (year.length <= 1) year = "0$year"
    return year
}

fun Calendar.getMonthExt(): String {
    val month = this.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale("pt", "PT"))
    return StringBuilder().append(month.substring(0, 1).toUpperCase())
        .append(month.substring(1, month.length)).toString()
}

fun Calendar.getDateTextExt(date: String): String {
    this.setDateExt(date)
    return this.getDayValueExt() + "/" + this.getMonthValueExt() + "/" + this.getYearValueExt()
}
