package com.example.suradi.model

/**
 * Base response structure untuk semua API responses
 */
data class BaseResponse<T>(
    val success: Boolean,
    val data: T,
    val message: String,
    val errors: Map<String, List<String>>? = null,
    val pagination: PaginationResponse? = null
)
