package com.example.suradi.model

/**
 * Dropdown option (value + text)
 */
data class Option(
    val value: String,
    val text: String
)
