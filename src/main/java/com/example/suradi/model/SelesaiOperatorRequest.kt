/*
 * Like SelesaiDirekturRequest without sifat: two text RequestBody parts plus an optional file
 * Part, which may be null.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName

import okhttp3.MultipartBody
import okhttp3.RequestBody

data class SelesaiOperatorRequest(
    @SerializedName("no_agenda") val noAgenda: RequestBody,
    @SerializedName("tanggapan") val tanggapan: RequestBody,
    @SerializedName("bukti") val bukti: MultipartBody.Part?
)
