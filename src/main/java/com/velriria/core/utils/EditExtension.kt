/*
 * Adds EditText helpers that return the trimmed text and whether it is empty, each offered as both
 * a function and a property.
 */
package com.velriria.core.utils

import android.widget.EditText

/**
 * 扩展函数 EditText
 */
fun EditText.string():String = this.getText().toString().trim()
fun EditText.isEmpty():Boolean = this.string().isEmpty()

val EditText.string: String get() = string()

/**
 * JvmName keeps this getter from clashing on the JVM with the isEmpty() extension function above.
 */
@get:JvmName("isEmptyText")
val EditText.isEmpty: Boolean get() = isEmpty()
