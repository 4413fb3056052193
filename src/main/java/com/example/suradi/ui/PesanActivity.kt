package com.example.suradi.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf

/**
 * An activity that the add, edit and delete flows come back to with FLAG_ACTIVITY_CLEAR_TOP and a
 * "pesan" extra. It holds the message until its screen has shown it and cleared it, so each
 * message is shown once.
 */
abstract class PesanActivity : ComponentActivity() {
    protected val pesan = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity (savedInstanceState not null) has already shown its message.
        if (savedInstanceState == null) {
            pesan.value = intent.getStringExtra("pesan")
        }
    }

    // Reached when a flow comes back to an instance that is kept.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        pesan.value = intent.getStringExtra("pesan")
    }
}
