package com.example.suradi.model

import com.google.gson.annotations.SerializedName

/**
 * Request untuk Pengajuan Disposisi oleh Operator
 */
data class DisposisiOperatorRequest(
    @SerializedName("no_agenda")
    val noAgenda: String,
    
    @SerializedName("tujuan_disposisi")
    val kodePejabatTujuan: String,
    
    @SerializedName("isi_disposisi")
    val isiDisposisi: String,
    
    @SerializedName("catatan")
    val catatan: String?
)
