package com.example.suradi.model

import com.google.gson.annotations.SerializedName

/**
 * Response data jabatan pejabat
 */
data class JabatanResponse(
    @SerializedName("kode_jabatan")
    val kodeJabatan: String?,
    
    @SerializedName("jabatan")
    val jabatan: String?
)
