/*
 * Holds the pieces of a multipart update call, shaped like the create request but with no_agenda
 * in place of unit.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * noAgenda is a plain non-null String, not a RequestBody, so it is not itself a form part; the
 * seven other text fields and optional file match the create types.
 */
data class SuratMasukUpdateRequest(
    @SerializedName("no_agenda") val noAgenda: String,
    @SerializedName("tgl_diterima") val tglDiterima: RequestBody,
    @SerializedName("no_surat") val noSurat: RequestBody,
    @SerializedName("tgl_surat") val tglSurat: RequestBody,
    @SerializedName("jenis_surat") val jenisSurat: RequestBody,
    @SerializedName("nama_surat") val namaSurat: RequestBody,
    @SerializedName("perihal") val perihal: RequestBody,
    @SerializedName("pengirim") val pengirim: RequestBody,
    @SerializedName("file") val file: MultipartBody.Part?
)
