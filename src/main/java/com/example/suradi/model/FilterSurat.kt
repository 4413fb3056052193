package com.example.suradi.model

/**
 * Untuk Filter daftar Surat
 */
data class FilterSurat(
    val status: String,
    val tanggalAwal: String,
    val tanggalAkhir: String,
    val keyword: String
)
