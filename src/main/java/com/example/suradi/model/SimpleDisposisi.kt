/*
 * Gson-mapped record whose fields are all nullable; the JSON key status_disposisi is read into
 * idStatus as an Int.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName

data class SimpleDisposisi(
    @SerializedName("kode_pejabat") val kodePejabat: String?,
    @SerializedName("nama_pejabat") val namaPejabat: String?,
    @SerializedName("jabatan") val jabatan: String?,
    @SerializedName("status_disposisi") val idStatus: Int?,
)
