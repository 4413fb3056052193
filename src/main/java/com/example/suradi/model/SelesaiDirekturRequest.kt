/*
 * Bundles three text RequestBody parts and an optional file Part for a multipart upload; bukti may
 * be null when no file is sent.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName

import okhttp3.MultipartBody
import okhttp3.RequestBody

data class SelesaiDirekturRequest(
    @SerializedName("no_agenda") val noAgenda: RequestBody,
    @SerializedName("sifat") val sifat: RequestBody,
    @SerializedName("tanggapan") val tanggapan: RequestBody,
    @SerializedName("bukti") val bukti: MultipartBody.Part?
)
