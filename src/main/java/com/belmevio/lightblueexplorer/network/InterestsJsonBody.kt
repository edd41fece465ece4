/*
 * Wraps one boolean flag, true by default, under a fixed JSON key.
 */
package com.belmevio.lightblueexplorer.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterestsJsonBody(
    @Json(name = "10390be713")
    val interest: Boolean = true
)
