/*
 * Groups profile fields as OkHttp request bodies, with an optional multipart file part, for a
 * multipart upload.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * file is nullable, so a request can send only the text fields.
 */
data class UpdateProfileRequest(
    @SerializedName("nama") val nama: RequestBody,
    @SerializedName("no_hp") val noHP: RequestBody,
    @SerializedName("email") val email: RequestBody,
    @SerializedName("file") val file: MultipartBody.Part?
)
