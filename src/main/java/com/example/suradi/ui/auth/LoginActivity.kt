/*
 * Shows a login screen where a user types a NIP and password, hands them to LoginViewModel, and
 * opens MainActivity once the view model reports a successful login. LoginActivity builds a
 * Repository from private shared preferences and the database DAO, passes it through
 * LoginViewModelFactory, and LoginScreen lays out a scrolling scaffold holding the heading and
 * LoginForm. LoginForm collects the view model's errorMessage and isLogin flows and keeps a local
 * isLoading flag. The flag is set when the button is pressed and, in this file, cleared only when
 * an error message arrives. Until then the button stays disabled and Loading is shown.
 */
package com.example.suradi.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.suradi.R
import com.example.suradi.data.AppDatabase
import com.example.suradi.data.Repository
import com.example.suradi.ui.MainActivity
import com.example.suradi.ui.components.ConnectivitySnackbar
import com.example.suradi.ui.components.Loading
import com.example.suradi.ui.theme.SuradiTheme
import com.example.suradi.utils.Constants
import com.example.suradi.viewmodel.LoginViewModel
import com.example.suradi.viewmodel.LoginViewModelFactory

class LoginActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new Repository is built on every onCreate, but viewModel(factory = ...) returns the
        // view model already stored for this activity if one survived a configuration change, so
        // the factory only runs when none exists yet.
        val repository = Repository(getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE), AppDatabase.getInstance(this).dao())
        setContent {
            SuradiTheme {
                // The activity itself is passed as the context that LoginForm uses for toasts and
                // for starting MainActivity.
                LoginScreen(this, viewModel(factory = LoginViewModelFactory(repository)))
            }
        }
    }
}

@Composable
fun LoginScreen(context: Context, viewModel: LoginViewModel = viewModel()) {
    val snackbarHostState = remember { SnackbarHostState() }
    // The same host state goes to ConnectivitySnackbar and to the Scaffold's SnackbarHost below,
    // so both work with one snackbar queue.
    ConnectivitySnackbar(snackbarHostState)

    Scaffold (
        modifier = Modifier.fillMaxSize(),
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState
            )
        }
    ) { innerPadding ->
        val scrollState = rememberScrollState()

        // innerPadding keeps the content clear of the scaffold's slots. verticalScroll lets the
        // heading and form scroll when the screen is too short, such as when the keyboard is open.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(scrollState)
        ) {
            HeadingLogin(modifier = Modifier.padding(32.dp))

            LoginForm(modifier = Modifier.padding(32.dp), context, viewModel)
        }
    }
}

@Composable
fun HeadingLogin(modifier: Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Selamat Datang",
            color = colorResource(id = R.color.md_theme_onBackground),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )

        Text(
            text = "Silahkan masukkan NIP dan password untuk masuk ke aplikasi SURADI",
            color = colorResource(id = R.color.md_theme_onBackground_mediumContrast),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun LoginForm(modifier: Modifier, context: Context, viewModel: LoginViewModel = viewModel()) {
    // Null means there is no message to show.
    val errorMessage by viewModel.errorMessage.collectAsStateWithLifecycle()
    // Null means no login result yet. Only true leads to navigation. False is ignored by the
    // effect below.
    val loginState by viewModel.isLogin.collectAsStateWithLifecycle()
    // Plain remember, not rememberSaveable, so this flag goes back to false after a configuration
    // change while the typed fields are kept.
    var isLoading by remember { mutableStateOf(false) }

    // The effect restarts whenever either key changes. Example: an error arrives with loginState
    // false. The effect shows a toast, clears the message and resets isLoading. The message
    // turning null then restarts the effect, and both branches are skipped.
    LaunchedEffect(key1 = errorMessage, key2 = loginState) {
        errorMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            // Clearing the message lets the same text trigger a toast again on a later failed
            // attempt, because the key has to change for the effect to rerun.
            viewModel.clearErrorMessage()
            isLoading = false
        }

        loginState?.let {
            if (it) {
                val intent = Intent(context, MainActivity::class.java).apply {
                    // NEW_TASK together with CLEAR_TASK removes the existing task's activities, so
                    // pressing Back in MainActivity does not return to this login screen.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                context.startActivity(intent)
            }
        }
    }

    Box (
        modifier = Modifier.fillMaxSize()
    ) {
        // Loading receives isLoading, which is true from the button press until an error message
        // resets it.
        Loading(isLoading)

        Column(
            modifier = modifier
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // rememberSaveable keeps the typed NIP and password across configuration changes.
            var textNIP by rememberSaveable { mutableStateOf("") }
            var textPassword by rememberSaveable { mutableStateOf("") }
            // Kept as a MutableState object rather than a delegated var, so the same state can be
            // read by the transformation and handed to PasswordVisibilityIcon.
            val showPassword = rememberSaveable { mutableStateOf(false) }
            // Hiding both indicator colours removes the underline, leaving the shadowed rounded
            // Box as the field's outline.
            val colors = TextFieldDefaults.colors().copy(
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )

            // Input NIP
            Row(
                modifier = Modifier
                    .widthIn(max = 411.dp)
            ) {
                // The enclosing Row caps the width at 411.dp, so the fields and button stay narrow
                // on wide screens. The same cap is repeated for each row below.
                Column {
                    Text(
                        text = "NIP",
                        modifier = Modifier.fillMaxWidth()
                    )

                    // Because the elevation is above zero, shadow also clips the TextField to the
                    // 32.dp rounded shape.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .shadow(
                                elevation = 2.dp,
                                shape = RoundedCornerShape(32.dp)
                            )
                    ) {
                        // No keyboard type or filter is set, so any text is accepted and sent to
                        // login unchanged, including an empty string.
                        TextField(
                            value = textNIP,
                            onValueChange = { textNIP = it },
                            modifier = Modifier.fillMaxWidth(),
                            colors = colors,
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Input Password
            Row(
                modifier = Modifier
                    .widthIn(max = 411.dp)
            ) {
                Column {
                    Text(
                        text = "Password",
                        modifier = Modifier.fillMaxWidth()
                    )

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .shadow(
                                elevation = 2.dp,
                                shape = RoundedCornerShape(32.dp)
                            )
                    ) {
                        // The password is masked unless showPassword is true. The trailing
                        // IconButton flips that value, which redraws both the field and the icon.
                        TextField(
                            value = textPassword,
                            onValueChange = { textPassword = it },
                            modifier = Modifier.fillMaxWidth(),
                            visualTransformation = if (showPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
                            trailingIcon = {
                                IconButton(onClick = { showPassword.value = !showPassword.value }) {
                                    PasswordVisibilityIcon(showPassword = showPassword)
                                }
                            },
                            colors = colors,
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(32.dp))

            // Button Login
            Row(
                modifier = Modifier
                    .widthIn(max = 411.dp)
            ) {
                // isLoading is set before login is called, which disables the button on the next
                // recomposition and blocks repeated presses while the result is pending. Neither
                // field is trimmed or checked for emptiness before sending.
                Button(
                    onClick = {
                        isLoading = true
                        viewModel.login(textNIP, textPassword)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    enabled = !isLoading,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(id = R.color.md_theme_primaryContainer),
                        contentColor = colorResource(id = R.color.md_theme_onPrimaryContainer)
                    )
                ) {
                    Text(
                        text = "Masuk",
                        modifier = Modifier
                            .padding(vertical = 4.dp),
                        fontSize = 16.sp
                    )
                }
            }
        }
    }

}

/**
 * The preview uses LocalContext and the default viewModel() argument instead of the
 * LoginViewModelFactory that LoginActivity uses.
 */
@Preview (name = "Layar Login", showBackground = true, showSystemUi = true)
@Composable
fun LoginPreview() {
    SuradiTheme {
        LoginScreen(context = LocalContext.current)
    }
}
