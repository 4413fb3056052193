/*
 * Carries a new password and its confirmation, serialized under new_password and
 * new_password_confirmation.
 */
package com.example.suradi.model

import com.google.gson.annotations.SerializedName

data class UpdatePasswordRequest(
    @SerializedName("new_password") val newPassword: String,
    @SerializedName("new_password_confirmation") val newPasswordConfirmation: String
)
