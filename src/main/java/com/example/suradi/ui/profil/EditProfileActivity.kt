/*
 * Profile editing screen. The activity builds a Repository from private shared preferences and the
 * database DAO, then hosts a Compose screen that gets a UserViewModel, loads the profile once, and
 * feeds the profile into a form. The form copies the non-blank profile fields into its own
 * editable state and lets the user pick a new photo. On submit it packs the text fields and the
 * optional photo into multipart request parts and hands them back to the screen. The screen calls
 * updateProfile and disables the button, then watches the view model's flows: an error shows a
 * toast and re-enables the button, and success opens ProfilActivity with the success message.
 */
package com.example.suradi.ui.profil

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.example.suradi.R
import com.example.suradi.data.AppDatabase
import com.example.suradi.data.Repository
import com.example.suradi.model.UpdateProfileRequest
import com.example.suradi.model.User
import com.example.suradi.ui.components.ConnectivitySnackbar
import com.example.suradi.ui.theme.SuradiTheme
import com.example.suradi.utils.Constants
import com.example.suradi.utils.Helpers
import com.example.suradi.utils.Helpers.Companion.toPlainRequestBody
import com.example.suradi.viewmodel.UserViewModel
import com.example.suradi.viewmodel.UserViewModelFactory
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Only hosts the Compose UI; all loading and saving goes through the view model created inside
 * EditProfileScreen.
 */
class EditProfileActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new Repository is built on every onCreate, but viewModel() returns the UserViewModel
        // already held by this activity's ViewModelStore if there is one, so the factory only uses
        // this repository when no view model exists yet.
        val repository = Repository(getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE), AppDatabase.getInstance(this).dao())
        setContent {
            SuradiTheme {
                // The activity itself is passed as the context for toasts, navigation and file
                // reading, and the back arrow simply finishes it.
                EditProfileScreen(onBackClick = { finish() }, context = this, repository = repository)
            }
        }
    }
}

/**
 * Wires the view model to the form: it starts the profile load, turns the view model's error and
 * success flows into a toast or navigation, and keeps the submit button disabled while an update
 * is pending.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileScreen(
    onBackClick: () -> Unit,
    context: Context,
    repository: Repository
) {
    val snackbarHostState = remember { SnackbarHostState() }
    // The same host state is given to the Scaffold's SnackbarHost below, so snackbars that
    // ConnectivitySnackbar posts to it show in this screen.
    ConnectivitySnackbar(hostState = snackbarHostState)
    val userViewModel: UserViewModel = viewModel(
        factory = UserViewModelFactory(repository)
    )
    // Keyed on Unit, so the profile is requested once when the screen enters composition and not
    // again on recomposition.
    LaunchedEffect(Unit) { userViewModel.getProfile() }

    val isSucceed by userViewModel.isSucceed.collectAsStateWithLifecycle()
    val errorMessage by userViewModel.errorMessage.collectAsStateWithLifecycle()
    val successMessage by userViewModel.successMessage.collectAsStateWithLifecycle()
    // rememberSaveable keeps the flag across configuration changes, so a rotation while an update
    // is pending does not re-enable the button.
    var disabledButtonSubmit by rememberSaveable { mutableStateOf(false) }

    // Runs on the first composition and on every change of errorMessage, including a change back
    // to null, and each run re-enables the submit button; a non-null message is toasted first and
    // then clearStatusMessage is called.
    LaunchedEffect(errorMessage) {
        errorMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            userViewModel.clearStatusMessage()
        }
        disabledButtonSubmit = false
    }
    // Keyed on isSucceed, so only a change to true starts navigation; false or null does nothing.
    LaunchedEffect(isSucceed) {
        if (isSucceed == true) {
            val intent = Intent(context, ProfilActivity::class.java).apply {
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing ProfilActivity in the task come
                // forward with the activities above it finished, instead of stacking a new copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // successMessage is read when the effect runs and may be null, in which case the
                // extra is null.
                putExtra("pesan", successMessage)
            }
            context.startActivity(intent)
        }
    }

    // Null until the view model publishes a profile; each new value is passed to the form, which
    // refills its fields from it.
    val user by userViewModel.profile.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Edit Profile", fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(
                        onClick = onBackClick,
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.arrow_back),
                            contentDescription = null
                        )
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
    ) { innerPadding ->
        val scrollState = rememberScrollState()
        // Vertical scrolling keeps the whole form reachable on short screens or when the keyboard
        // takes space.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(scrollState),
        ) {
            // The form always reports true as the loading value, so every submit calls
            // updateProfile and then disables the button until the error effect resets it.
            EditProfileForm(
                modifier = Modifier.padding(16.dp),
                user = user,
                context = context,
                onSubmit = { request, loadingValue ->
                    userViewModel.updateProfile(request)
                    disabledButtonSubmit = loadingValue
                },
                disabledButton = disabledButtonSubmit
            )
        }
    }
}

/**
 * Stateful form for name, email, phone and photo. It keeps the edited values locally and only
 * builds an UpdateProfileRequest when the button is pressed; the caller decides what to do with it
 * and whether the button is enabled.
 */
@Composable
fun EditProfileForm(
    modifier: Modifier = Modifier,
    user: User?,
    context: Context,
    onSubmit: (UpdateProfileRequest, Boolean) -> Unit,
    disabledButton: Boolean
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The text fields start empty and survive configuration changes; the profile effect below
        // fills them once a user arrives.
        var textNama by rememberSaveable { mutableStateOf("") }
        var textEmail by rememberSaveable { mutableStateOf("") }
        var textNoHP by rememberSaveable { mutableStateOf("") }
        // Stays null unless the user picks a picture, and decides whether a file part is sent; it
        // uses plain remember, so it does not survive a configuration change.
        var fileFotoUri by remember { mutableStateOf<Uri?>(null) }
        // Typed Any? because it holds either the drawable resource id, the photo string from the
        // profile, or a picked Uri, all of which are passed to Coil as the image model.
        var selectedImageUri by remember { mutableStateOf<Any?>(R.drawable.image) }

        // Runs again whenever the user value changes, and each non-blank field overwrites the
        // local text; for example a user with nama "A" and an empty email sets textNama to "A" and
        // leaves textEmail as it was.
        LaunchedEffect(user) {
            user?.nama
                ?.takeIf { it.isNotBlank() }
                ?.let { name ->
                    textNama = name
                }
            user?.email
                ?.takeIf { it.isNotBlank() }
                ?.let { email ->
                    textEmail = email
                }
            user?.noHP
                ?.takeIf { it.isNotBlank() }
                ?.let { noHP ->
                    textNoHP = noHP
                }
            // The stored photo string replaces the default drawable as the model, so Coil loads it
            // instead of the placeholder image.
            user?.fotoUser
                ?.takeIf { it.isNotBlank() }
                ?.let { imageUri ->
                    selectedImageUri = imageUri
                }
        }

        // Coil shows the placeholder while loading, broken_image when loading fails, and the
        // default image when the model is null.
        val imagePainter = rememberAsyncImagePainter(
            model = selectedImageUri,
            placeholder = painterResource(R.drawable.image),
            error = painterResource(R.drawable.broken_image),
            fallback = painterResource(R.drawable.image)
        )

        // GetContent returns null when the picker is cancelled; that case is ignored, so the
        // current picture and upload choice stay unchanged.
        val pickImage = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.GetContent()
        ) { uri ->
            uri?.let {
                // Kept separately for the upload, while selectedImageUri only drives what is
                // shown.
                fileFotoUri = it
                selectedImageUri = it
            }
        }

        Box(
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = imagePainter,
                contentDescription = null,
                modifier = Modifier
                    .size(200.dp)
                    .padding(16.dp),
                contentScale = ContentScale.Crop
            )
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .shadow(4.dp, CircleShape, clip = false)
                    .background(
                        colorResource(R.color.md_theme_surfaceContainerLowest),
                        CircleShape
                    )
                    .align(Alignment.BottomEnd)
                    .clickable {
                        pickImage.launch("image/*")
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.edit),
                    contentDescription = "Edit",
                    modifier = Modifier.size(28.dp),
                    tint = colorResource(R.color.md_theme_onSurface)
                )
            }
        }
        // The width cap of 411dp keeps the field from stretching on wide screens; the email and
        // phone rows below use the same layout.
        Row(
            modifier = Modifier.widthIn(max = 411.dp)
        ) {
            Column(

            ) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = "Nama Lengkap"
                )
                // The Box draws the shadow and rounded background, and the TextField's indicator
                // lines are made transparent so only this rounded box shows.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(
                            2.dp,
                            RoundedCornerShape(8.dp)
                        )
                        .background(
                            color = TextFieldDefaults.colors().focusedContainerColor,
                            shape = RoundedCornerShape(8.dp)
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    TextField(
                        modifier = Modifier.fillMaxWidth(),
                        value = textNama,
                        onValueChange = { input ->
                            textNama = input
                        },
                        shape = RoundedCornerShape(8.dp),
                        colors = TextFieldDefaults.colors().copy(
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                        ),
                        singleLine = true
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Same label, shadow box and single-line field as the name row, bound to textEmail.
        Row(
            modifier = Modifier.widthIn(max = 411.dp)
        ) {
            Column(
            ) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = "Email"
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(
                            2.dp,
                            RoundedCornerShape(8.dp)
                        )
                        .background(
                            color = TextFieldDefaults.colors().focusedContainerColor,
                            shape = RoundedCornerShape(8.dp)
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    TextField(
                        modifier = Modifier.fillMaxWidth(),
                        value = textEmail,
                        onValueChange = { input ->
                            textEmail = input
                        },
                        shape = RoundedCornerShape(8.dp),
                        colors = TextFieldDefaults.colors().copy(
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                        ),
                        singleLine = true
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Same layout again, bound to textNoHP; the field accepts any text.
        Row(
            modifier = Modifier.widthIn(max = 411.dp)

        ) {
            Column(
            ) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = "No HP"
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(
                            2.dp,
                            RoundedCornerShape(8.dp)
                        )
                        .background(
                            color = TextFieldDefaults.colors().focusedContainerColor,
                            shape = RoundedCornerShape(8.dp)
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    TextField(
                        modifier = Modifier.fillMaxWidth(),
                        value = textNoHP,
                        onValueChange = { input ->
                            textNoHP = input
                        },
                        shape = RoundedCornerShape(8.dp),
                        colors = TextFieldDefaults.colors().copy(
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                        ),
                        singleLine = true
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(32.dp))
        Row(
            modifier = Modifier.widthIn(max = 411.dp)
        ) {
            Column(
            ) {
                // Reads the current field values at click time, so whatever the user typed, or
                // what the profile filled in, is sent, and blank fields are converted too.
                Button(
                    onClick = {
                        val namaBody: RequestBody = textNama.toPlainRequestBody()
                        val emailBody: RequestBody = textEmail.toPlainRequestBody()
                        val noTeleponBody: RequestBody = textNoHP.toPlainRequestBody()
                        // The photo part is only sent when a new image was picked
                        val fileUrlPart: MultipartBody.Part? = fileFotoUri?.let {
                            // Receives the context together with the picked Uri to build the
                            // multipart file part.
                            Helpers.prepareFilePart(context, it)
                        }

                        val request = UpdateProfileRequest(
                            nama = namaBody,
                            noHP = noTeleponBody,
                            email = emailBody,
                            file = fileUrlPart
                        )

                        onSubmit(request, true)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    enabled = !disabledButton,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.md_theme_primary),
                        contentColor = colorResource(R.color.md_theme_onPrimary)
                    )
                ) {
                    // The button is enabled only while disabledButton is false, so repeated taps
                    // are blocked after the first submit.
                    Text(
                        "Simpan",
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

/**
 * Preview builds the real screen with a Repository whose shared preferences are null and whose DAO
 * comes from the database opened with the preview context.
 */
@Preview
@Composable
fun EditProfilePreview() {
    SuradiTheme {
        EditProfileScreen(
            onBackClick = {},
            context = LocalContext.current,
            repository = Repository(null, AppDatabase.getInstance(LocalContext.current).dao())
        )
    }
}
