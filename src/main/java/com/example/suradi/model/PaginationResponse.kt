package com.example.suradi.model

import com.google.gson.annotations.SerializedName

/**
 * Pagination Response
 */
data class PaginationResponse(
    val from: Int,
    val to: Int,
    @SerializedName("current_page")
    val currentPage: Int,
    @SerializedName("last_page")
    val lastPage: Int,
    @SerializedName("per_page")
    val perPage: Int,
    val total: Int
)
