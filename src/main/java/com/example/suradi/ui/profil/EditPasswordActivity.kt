/*
 * Shows a screen where the user types a new password twice and submits it through UserViewModel.
 * EditPasswordActivity builds a Repository from shared preferences and the database DAO and hands
 * it to EditPasswordScreen. The screen gets the view model through UserViewModelFactory and
 * watches its success flag and its error and success messages. EditPasswordForm keeps the typed
 * text and reports each submit as an UpdatePasswordRequest plus a loading flag; the screen then
 * calls updatePassword and disables the button. An error shows a toast and re-enables the button,
 * while a true success flag opens ProfilActivity with the success message as an extra.
 */
package com.example.suradi.ui.profil

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.suradi.R
import com.example.suradi.data.AppDatabase
import com.example.suradi.data.Repository
import com.example.suradi.model.UpdatePasswordRequest
import com.example.suradi.ui.auth.PasswordVisibilityIcon
import com.example.suradi.ui.components.ConnectivitySnackbar
import com.example.suradi.ui.theme.SuradiTheme
import com.example.suradi.utils.Constants
import com.example.suradi.viewmodel.UserViewModel
import com.example.suradi.viewmodel.UserViewModelFactory

/**
 * Has no layout file; its whole UI is the composable set in onCreate.
 */
class EditPasswordActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new repository is built on each onCreate, but it reaches the view model only through
        // the factory. viewModel() uses the factory only when no UserViewModel exists yet for this
        // activity, so after a rotation the earlier instance and its repository stay in use.
        val repository = Repository(getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE), AppDatabase.getInstance(this).dao())
        setContent {
            SuradiTheme {
                // Back from the top bar just finishes this activity. The activity itself is passed
                // as the Context used for toasts and for starting ProfilActivity.
                EditPasswordScreen(onBackClick = { finish() }, context = this, repository = repository)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditPasswordScreen(onBackClick: () -> Unit, context: Context, repository: Repository) {
    // remember keeps one host across recompositions. ConnectivitySnackbar and the Scaffold's
    // SnackbarHost share it, so connectivity messages appear in this screen's snackbar area.
    val snackbarHostState = remember { SnackbarHostState() }
    ConnectivitySnackbar(snackbarHostState)
    val viewModel: UserViewModel = viewModel(
        factory = UserViewModelFactory(repository)
    )
    // Keyed on Unit, so the profile load runs when the screen first enters composition and again
    // if the activity is recreated, but not on each recomposition.
    LaunchedEffect(Unit) { viewModel.getProfile() }
    // collectAsStateWithLifecycle stops collecting while the activity is below STARTED, so the
    // effects keyed on these values react only while the screen is visible.
    val isSuccess by viewModel.isSucceed.collectAsStateWithLifecycle()
    val errorMessage by viewModel.errorMessage.collectAsStateWithLifecycle()
    val successMessage by viewModel.successMessage.collectAsStateWithLifecycle()

    // Saved in the instance state bundle, so it outlives configuration changes. It is the only
    // input to the button's enabled state.
    var isLoading by rememberSaveable {
        mutableStateOf(false)
    }

    // Restarts each time errorMessage changes to a new value; a null value does nothing.
    LaunchedEffect(errorMessage) {
        errorMessage?.let {
            Toast.makeText(context, "$errorMessage", Toast.LENGTH_SHORT).show()
            viewModel.clearStatusMessage()
            // Only an error re-enables the submit button, so a pending request stays disabled
            // when the screen is recreated.
            isLoading = false
        }
    }

    // isSuccess is nullable: null and false do nothing, and only true navigates. Keying on the
    // value means a true that stays true does not rerun the effect. isLoading is not reset here,
    // so the button stays disabled after a success.
    LaunchedEffect(isSuccess) {
        isSuccess?.let {
            if (it == true) {
                val intent =
                    Intent(context, ProfilActivity::class.java).apply {
                        // If ProfilActivity is already in this task, CLEAR_TOP closes the
                        // activities above it, this one included, so the profile is not stacked on
                        // top of the edit screen.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        // Mengirim data ke Activity tujuan
                        putExtra("pesan", successMessage)
                    }

                // The extra carries whatever successMessage holds when this effect runs after
                // isSuccess turns true.
                context.startActivity(intent)
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("Ganti Password")
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painter = painterResource(R.drawable.arrow_back),
                            contentDescription = null,
                            tint = colorResource(R.color.md_theme_primary)
                        )
                    }
                }
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        },
    ) { innerPadding ->
        val scrollState = rememberScrollState()

        // verticalScroll lets the form scroll when the keyboard or a small screen leaves too
        // little height.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The form always passes true as the second argument. Each submit therefore starts
            // updatePassword and then disables the button on the next recomposition, and only the
            // error effect sets it back to false.
            EditPasswordForm(modifier = Modifier.padding(16.dp),
                onSubmit = { param, load ->
                    viewModel.updatePassword(param)
                    isLoading = load
                },
                disabledButton = isLoading
            )
        }
    }
}

/**
 * Holds the two text values and the visibility toggle itself and reports only through onSubmit.
 * disabledButton comes from the caller, so the form never knows whether a request is running.
 */
@Composable
fun EditPasswordForm(
    modifier: Modifier = Modifier,
    onSubmit: (UpdatePasswordRequest, Boolean) -> Unit,
    disabledButton: Boolean
) {
    // Hides the underline indicator in both focus states; the rounded shadow and background from
    // contentModifier draw the field's outline instead.
    val textFieldColors = TextFieldDefaults.colors().copy(
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent
    )
    // Shared by both field boxes. The shadow comes before the background, so the elevation follows
    // the same 8dp rounded shape as the fill.
    val contentModifier = Modifier
        .fillMaxWidth()
        .shadow(
            elevation = 2.dp,
            shape = RoundedCornerShape(8.dp)
        )
        .background(TextFieldDefaults.colors().focusedContainerColor, RoundedCornerShape(8.dp))

    // Plain remember, not rememberSaveable, so typed passwords are cleared when the activity is
    // recreated.
    var etNewPss by remember {
        mutableStateOf("")
    }
    var etConPss by remember { mutableStateOf("") }

    // Both fields and both trailing icons share one visibility state, so tapping either eye shows
    // or hides the two passwords together.
    val isVisible = remember { mutableStateOf(false) }

    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // widthIn caps each row at 411dp, and the parent column centres it, so on wide screens the
        // form sits as a narrow centred strip.
        Row(
            modifier = Modifier
                .widthIn(max = 411.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column {
                Text(
                    text = "Password Baru",
                    modifier = Modifier.fillMaxWidth()
                )
                Box(
                    modifier = contentModifier,
                    contentAlignment = Alignment.TopStart
                ) {
                    TextField(
                        value = etNewPss,
                        onValueChange = { etNewPss = it },
                        modifier = Modifier
                            .fillMaxWidth(),
                        trailingIcon = {
                            IconButton(onClick = { isVisible.value = !isVisible.value }) {
                                PasswordVisibilityIcon(isVisible)
                            }
                        },
                        visualTransformation = if (isVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                        shape = RoundedCornerShape(8.dp),
                        colors = textFieldColors
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier
                .widthIn(max = 411.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column {
                Text(
                    text = "Konfirmasi Password Baru",
                    modifier = Modifier.fillMaxWidth()
                )
                Box(
                    modifier = contentModifier,
                    contentAlignment = Alignment.TopStart,
                ) {
                    TextField(
                        value = etConPss,
                        onValueChange = { etConPss = it },
                        modifier = Modifier
                            .fillMaxWidth(),
                        trailingIcon = {
                            IconButton(onClick = { isVisible.value = !isVisible.value }) {
                                PasswordVisibilityIcon(isVisible)
                            }
                        },
                        visualTransformation = if (isVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                        shape = RoundedCornerShape(8.dp),
                        colors = textFieldColors
                    )
                }
            }
        }
        // The larger gap sets the submit button apart from the two inputs.
        Spacer(modifier = Modifier.height(32.dp))
        Row(
            modifier = Modifier
                .widthIn(max = 411.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column() {
                // enabled is the inverse of disabledButton, so the button greys out while the
                // screen's isLoading is true. The request takes the new password first and the
                // confirmation second, exactly as typed, with no trimming here.
                Button(
                    enabled = !disabledButton,
                    onClick = {
                        onSubmit(UpdatePasswordRequest(etNewPss, etConPss), true)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.md_theme_primary),
                        contentColor = colorResource(R.color.md_theme_onPrimary)
                    )
                ) {
                    Text("Ubah Password")
                }
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
fun EditPasswordPreview() {
    SuradiTheme {
    }
}
