/*
 * Request body carrying an email address, plus an interests object and a status string that
 * default to a fresh flag and "subscribed".
 */
package com.belmevio.lightblueexplorer.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterUserEmailRequest(
    @Json(name = "email_address")
    val emailAddress: String,
    @Json(name = "interests")
    val interests: InterestsJsonBody = InterestsJsonBody(),
    @Json(name = "status")
    val status: String = "subscribed",
)
