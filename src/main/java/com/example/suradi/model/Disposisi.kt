/*
 * One disposition step in an incoming letter's history, mapped by Gson from snake_case keys, with
 * nested PejabatResponse officials.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so absent JSON keys stay null.
 */
data class Disposisi(
    @SerializedName("tgl_proses") val tglProses: String?,
    @SerializedName("asal") val asal: PejabatResponse?,
    @SerializedName("tujuan") val tujuan: PejabatResponse?,
    @SerializedName("isi_disposisi") val isiDisposisi: String?,
    @SerializedName("status_disposisi") val statusDisposisi: Int?,
    @SerializedName("catatan") val catatan: String?,
    @SerializedName("tanggapan") val tanggapan: String?,
    @SerializedName("bukti") val bukti: String?
)
