package com.example.suradi.utils

import com.example.suradi.model.Option

object Constants {
    // The SharedPreferences file that holds the session written at login.
    const val PREF_NAME = "suradi_pref"

    // Letter statuses by id_status; the empty value means every status.
    val STATUS_DIREKTUR = listOf(
        Option("", "Semua"),
        Option("1", "Baru"),
        Option("2", "Didisposisi"),
        Option("3", "Selesai")
    )

    val JENIS_SURAT_MASUK = listOf(
        Option("Undangan", "Undangan"),
        Option("Pemberitahuan", "Pemberitahuan"),
        Option("Permohonan", "Permohonan"),
        Option("Laporan", "Laporan"),
        Option("Lainnya", "Lainnya")
    )

    val SIFAT_SURAT = listOf(
        Option("Biasa", "Biasa"),
        Option("Segera", "Segera"),
        Option("Penting", "Penting"),
        Option("Rahasia", "Rahasia")
    )
}
