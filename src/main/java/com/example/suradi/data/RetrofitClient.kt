package com.example.suradi.data

import android.content.SharedPreferences
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * The backend's address is a setting: the system property suradi.api.url, else the stand-in
     * backend of stubs/ on this machine.
     */
    private fun baseUrl(): String = System.getProperty("suradi.api.url") ?: "http://localhost:8000/api/"

    // With preferences, every request carries the stored token through AuthInterceptor.
    fun getApi(sharedPref: SharedPreferences?): Api {
        val client = OkHttpClient.Builder().apply {
            sharedPref?.let { addInterceptor(AuthInterceptor(it)) }
        }.build()
        return Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api::class.java)
    }
}
