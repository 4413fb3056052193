/*
 * Maps a user's snake_case JSON keys, such as kode_user and foto_user, onto camelCase properties.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName

/**
 * fotoUser is the only nullable field, so every other field is declared non-null.
 */
data class User(
    val id: String,
    @SerializedName("kode_user") val kodeUser: String,
    val nama: String,
    val email: String,
    @SerializedName("no_hp") val noHP: String,
    @SerializedName("email_verified_at") val emailVerifiedAt: String,
    val role: String,
    @SerializedName("foto_user") val fotoUser: String?,
    val nip: String
)
