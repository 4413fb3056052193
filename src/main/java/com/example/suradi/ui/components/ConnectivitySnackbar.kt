/*
 * Watches the device's default network while this is in the composition and puts a snackbar
 * message on the given host each time that network is lost. Registration and removal of the
 * callback follow the effect below.
 */
package com.example.suradi.ui.components

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.launch

/**
 * Shows "Tidak ada koneksi internet" on hostState whenever the default network is lost. The
 * callback is registered while this is composed.
 */
@Composable
fun ConnectivitySnackbar(hostState: SnackbarHostState) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on context and hostState, so a change to either unregisters the old callback and
    // registers a new one.
    DisposableEffect(context, hostState) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                // onLost runs on a ConnectivityManager thread, so showSnackbar is launched in the
                // composition's scope instead.
                scope.launch { hostState.showSnackbar("Tidak ada koneksi internet") }
            }
        }
        // Only the default network is watched, so losing a secondary network shows nothing.
        connectivityManager.registerDefaultNetworkCallback(callback)
        onDispose { connectivityManager.unregisterNetworkCallback(callback) }
    }
}
