/*
 * Runs a login request through the repository and publishes the outcome as two state flows for the
 * UI. On success, isLogin becomes true and any earlier error is cleared. A ResultData.Error stores
 * its message in errorMessage, where it stays until clearErrorMessage or a later success clears
 * it.
 */
package com.example.suradi.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.suradi.data.Repository
import com.example.suradi.model.ResultData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LoginViewModel(private val repository: Repository) : ViewModel() {
    /**
     * Starts false and is only ever set to true in this class.
     */
    private val _isLogin = MutableStateFlow(false)
    val isLogin: StateFlow<Boolean> = _isLogin

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage


    /**
     * Returns at once, because the repository call runs in a coroutine tied to viewModelScope.
     */
    fun login(nip: String, password: String) {
        viewModelScope.launch {
            try {
                val result = repository.login(nip, password)
                when (result) {
                    is ResultData.Success -> {
                        _isLogin.value = true
                        _errorMessage.value = null
                    }
                    is ResultData.Error -> {
                        // isLogin is left unchanged here, so a previous success keeps it true.
                        _errorMessage.value = result.message
                    }
                }
            } catch (e: Exception) {
                // A thrown exception is only logged and leaves both state flows unchanged.
                Log.e("Login error", e.message.toString())
            }
        }
    }

    fun clearErrorMessage() {
        _errorMessage.value = null
    }
}
