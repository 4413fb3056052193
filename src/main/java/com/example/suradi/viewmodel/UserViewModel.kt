/*
 * Runs profile, profile-edit, password-change and logout calls to the Repository in viewModelScope
 * coroutines and publishes their outcomes through read-only StateFlows that the UI collects. Each
 * call maps ResultData.Success or ResultData.Error onto shared flows. errorMessage and
 * successMessage are shared by all four operations, so whichever call finishes last decides their
 * values. Thrown exceptions are only logged and leave every flow unchanged. After handling a
 * result, the UI should call clearStatusMessage, because a StateFlow keeps its last value and a
 * new collector would see it again.
 */
package com.example.suradi.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.suradi.data.Repository
import com.example.suradi.model.ResultData
import com.example.suradi.model.UpdatePasswordRequest
import com.example.suradi.model.UpdateProfileRequest
import com.example.suradi.model.User
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class UserViewModel(private val repository: Repository): ViewModel() {

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    /**
     * Both updateProfile and updatePassword write this flag. It can be true after a success, false
     * at start or after an error, and null after clearStatusMessage.
     */
    private val _isSucceed = MutableStateFlow<Boolean?>(false)
    val isSucceed: StateFlow<Boolean?> = _isSucceed

    private val _successMessage = MutableStateFlow<String?>(null)
    val successMessage: StateFlow<String?> = _successMessage

    /**
     * Starts false. It becomes true only when a logout succeeds, and clearStatusMessage resets it
     * to null.
     */
    private val _isLoggedOut = MutableStateFlow<Boolean?>(false)
    val isLoggedOut: StateFlow<Boolean?> = _isLoggedOut

    private val _profile = MutableStateFlow<User?>(null)
    val profile: StateFlow<User?> = _profile

    // Get profile
    fun getProfile() {
        viewModelScope.launch {
            try {
                // On Error, the previously loaded profile is kept, and only the error message is
                // published.
                when (val result = repository.getProfile()) {
                    is ResultData.Success -> {
                        _errorMessage.value = null
                        _profile.value = result.data
                    }
                    is ResultData.Error -> {
                        _errorMessage.value = result.message
                    }
                }
            } catch (e: Exception) {
                // If the exception has no message, toString logs the text "null".
                Log.e("Profil error", e.message.toString())
            }
        }
    }

    // Update Profile
    fun updateProfile(request: UpdateProfileRequest) {
        viewModelScope.launch {
            try {
                // On success, the stale error is cleared and the flag and message are set. On
                // Error, the flag goes to false, but successMessage keeps whatever an earlier call
                // left.
                when (val result = repository.updateProfile(request)) {
                    is ResultData.Success -> {
                        _errorMessage.value = null
                        _isSucceed.value = true
                        _successMessage.value = result.message
                    }
                    is ResultData.Error -> {
                        _errorMessage.value = result.message
                        _isSucceed.value = false
                    }
                }
            } catch (e: Exception) {
                Log.e("Edit profil error", e.message.toString())
            }
        }
    }

    // Update password
    fun updatePassword(request: UpdatePasswordRequest) {
        viewModelScope.launch {
            try {
                when (val result = repository.updatePassword(request)) {
                    is ResultData.Success -> {
                        _errorMessage.value = null
                        _isSucceed.value = true
                        _successMessage.value = result.message
                    }
                    is ResultData.Error -> {
                        _errorMessage.value = result.message
                        _isSucceed.value = false
                    }
                }
            } catch (e: Exception) {
                Log.e("Edit password error", e.message.toString())
            }
        }
    }

    // Logout
    fun logout() {
        viewModelScope.launch {
            try {
                // Success is reported only through isLoggedOut and successMessage. The profile
                // flow is not cleared here.
                when (val result = repository.logout()) {
                    is ResultData.Success -> {
                        _errorMessage.value = null
                        _isLoggedOut.value = true
                        _successMessage.value = result.message
                    }
                    is ResultData.Error -> {
                        _errorMessage.value = result.message
                        _isLoggedOut.value = false
                    }
                }
            } catch (e: Exception) {
                Log.e("Logout error", e.message.toString())
            }
        }
    }

    // Reset
    fun clearStatusMessage() {
        // Flags are reset to null rather than false, so the reset state differs from a reported
        // failure.
        _errorMessage.value = null
        _successMessage.value = null
        _isSucceed.value = null
        _isLoggedOut.value = null
    }
}
