package com.example.suradi.model

/**
 * Response dari Login
 */
data class LoginResponse(
    val user: User,
    val token: String
)
