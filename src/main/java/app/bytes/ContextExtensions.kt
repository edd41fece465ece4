@file:JvmName("ContextExtensions")

package app.bytes

import android.content.Context

/** Kotlin spelling of ContextUtils.copyToClipboard: copyToClipboard(text) in an activity. */
fun Context.copyToClipboard(text: String, label: String? = null) = ContextUtils.copyToClipboard(this, text, label)

fun Context.dpToPx(dp: Int): Int = ContextUtils.dpToPx(this, dp)
