/*
 * Plain holder for a unit's number, code and name, with no JSON name mapping.
 */
package com.example.suradi.model

data class UnitEntity(
    val no: String,
    val kodeUnit: String,
    val namaUnit: String
)
