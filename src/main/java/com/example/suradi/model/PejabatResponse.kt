/*
 * Holds one JSON record mapped by Gson, with snake_case keys renamed to camelCase properties;
 * every field is nullable, so a missing key yields null.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName

data class PejabatResponse(
    @SerializedName("kode_pejabat") val kodePejabat: String?,
    @SerializedName("nama_pejabat") val namaPejabat: String?,
    @SerializedName("jabatan") val jabatan: String?,
    @SerializedName("nip") val nip: String?,
    @SerializedName("no_hp") val noHp: String?,
    @SerializedName("qrcode_tte") val qrCodeTte: String?
)
