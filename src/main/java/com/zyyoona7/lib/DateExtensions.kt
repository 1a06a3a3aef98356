package com.zyyoona7.lib

import java.text.DateFormat
import java.util.Date

fun Date.format2String(format: DateFormat = DefaultDateFormat.DEFAULT_FORMAT.get()): String = format.format(this)

// millis: milliseconds since the epoch
fun format2DateString(millis: Long, format: DateFormat = DefaultDateFormat.DEFAULT_FORMAT.get()): String =
    format.format(Date(millis))

// Throws ParseException when the string does not match the format
fun String.parseDateString2Mills(format: DateFormat = DefaultDateFormat.DEFAULT_FORMAT.get()): Long = format.parse(this).time
