/*
 * Gson maps one JSON record from the server into this class, using the same snake_case keys as the
 * request classes.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key absent from the JSON leaves it null; file arrives as a
 * String, not a Part; id_status is the only Int; there is no unit key.
 */
data class SuratMasukResponse(
    @SerializedName("no_agenda") val noAgenda: String?,

    @SerializedName("tgl_diterima") val tglDiterima: String?,
    @SerializedName("no_surat") val noSurat: String?,
    @SerializedName("tgl_surat") val tglSurat: String?,
    @SerializedName("jenis_surat") val jenisSurat: String?,
    @SerializedName("nama_surat") val namaSurat: String?,
    @SerializedName("perihal") val perihal: String?,
    @SerializedName("pengirim") val pengirim: String?,
    @SerializedName("ditujukan") val ditujukan: String?,
    @SerializedName("file") val file: String?,
    @SerializedName("id_status") val idStatus: Int?,
    @SerializedName("status") val status: String?,
    @SerializedName("sifat") val sifat: String?
)
