/*
 * Adds a Bearer Authorization header to each OkHttp request, reading the token from
 * SharedPreferences on every call so that a saved or cleared token takes effect at once.
 */
package com.example.suradi.data

import android.content.SharedPreferences
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(private val sharedPref: SharedPreferences) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = sharedPref.getString("token", null)
        val requestBuilder = chain.request().newBuilder()

        if (!token.isNullOrEmpty()) {
            requestBuilder.addHeader("Authorization", "Bearer $token")
        }

        return chain.proceed(requestBuilder.build())
    }
}
