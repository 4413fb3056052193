/*
 * Lets each screen get a ViewModel built around its Repository. Each subclass passes a lambda that
 * builds one ViewModel type, and create returns that result for whichever class viewModel() asks
 * for.
 */
package com.example.suradi.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.suradi.data.Repository

/**
 * Hands viewModel() a ViewModel built from the screen's Repository.
 */
open class ViewModelFactory(private val create: () -> ViewModel) : ViewModelProvider.Factory {
    /**
     * The cast to T is unchecked, so a mismatched type surfaces only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
}

class LoginViewModelFactory(repository: Repository) : ViewModelFactory({ LoginViewModel(repository) })

class SuratMasukViewModelFactory(repository: Repository) : ViewModelFactory({ SuratMasukViewModel(repository) })

class DisposisiViewModelFactory(repository: Repository) : ViewModelFactory({ DisposisiViewModel(repository) })

class UserViewModelFactory(repository: Repository) : ViewModelFactory({ UserViewModel(repository) })
