package com.example.suradi.model

import com.google.gson.annotations.SerializedName

// Model untuk detail surat masuk
data class DetailSuratMasukResponse(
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
    @SerializedName("sifat") val sifat: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("id_status") val idStatus: Int?,
    @SerializedName("list_disposisi") val listDisposisi: List<Disposisi>
)
