/*
 * Two-case result type: Success, or Error with a message.
 */
package com.example.suradi.model

sealed class ResultData<out T> {
    data class Success<out T>(val data: T? = null, val message: String) : ResultData<T>()
    /**
     * Because Error is typed with Nothing and T is declared out, one Error value fits a ResultData
     * of any T.
     */
    data class Error(val message: String) : ResultData<Nothing>()
}
