package com.example.suradi.model

/**
 * Request untuk Login
 */
data class LoginRequest(
    val nip: String,
    val password: String
)
