/*
 * Holds the pieces of a multipart create call: eight text fields, each an OkHttp RequestBody, plus
 * an optional attached file part.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Gson reads the SerializedName keys, but OkHttp does not, and a RequestBody holds no part name,
 * so names are given when parts are sent; a null file means no attachment.
 */
data class SuratMasukCreateRequest(
    @SerializedName("unit") val unit: RequestBody,
    @SerializedName("tgl_diterima") val tglDiterima: RequestBody,
    @SerializedName("no_surat") val noSurat: RequestBody,
    @SerializedName("tgl_surat") val tglSurat: RequestBody,
    @SerializedName("jenis_surat") val jenisSurat: RequestBody,
    @SerializedName("nama_surat") val namaSurat: RequestBody,
    @SerializedName("perihal") val perihal: RequestBody,
    @SerializedName("pengirim") val pengirim: RequestBody,
    @SerializedName("file") val file: MultipartBody.Part?
)
