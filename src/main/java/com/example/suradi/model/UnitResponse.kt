/*
 * Gson fills these three strings from a unit's JSON keys no, kode_unit and nama_unit.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName

data class UnitResponse(
    @SerializedName("no") val no: String,
    @SerializedName("kode_unit") val kodeUnit: String,
    @SerializedName("nama_unit") val namaUnit: String

)
