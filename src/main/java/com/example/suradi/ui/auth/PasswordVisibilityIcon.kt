/*
 * Draws an eye icon whose tint follows a shared boolean: the primary theme color when showPassword
 * is true, the outline color otherwise.
 */
package com.example.suradi.ui.auth

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.example.suradi.R

@Composable
fun PasswordVisibilityIcon(showPassword: MutableState<Boolean>){
    // The icon only reads showPassword.value and never changes it, so Compose redraws the icon
    // whenever the state's holder flips it.
    Icon(
        painter = painterResource(id = R.drawable.eye),
        contentDescription = "",
        tint = if (showPassword.value) colorResource(id = R.color.md_theme_primary) else colorResource(
            R.color.md_theme_outline
        )
    )
}
