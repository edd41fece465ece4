package com.belmevio.lightblueexplorer.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The newsletter list: adds a member to the list whose address [app.di.MailChimpModule] builds from
 * newsletter.properties. An error answer carries a JSON body whose "title" names the error.
 */
interface MailChimpService {

    @POST("members")
    suspend fun registerUserEmail(@Body request: RegisterUserEmailRequest): Response<Unit>
}
