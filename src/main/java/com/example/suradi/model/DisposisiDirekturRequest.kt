/*
 * Gson-mapped disposition payload keyed by agenda number; only catatan is nullable.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName

/**
 * kodePejabatTujuan maps to the JSON key tujuan_disposisi.
 */
data class DisposisiDirekturRequest(
    @SerializedName("no_agenda") val noAgenda: String,
    @SerializedName("sifat") val sifat: String,
    @SerializedName("tujuan_disposisi") val kodePejabatTujuan: String,
    @SerializedName("isi_disposisi") val isiDisposisi: String,
    @SerializedName("catatan") val catatan: String?
)
