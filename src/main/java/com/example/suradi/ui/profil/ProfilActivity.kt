/*
 * Shows the signed-in user's profile and handles logout. ProfilActivity builds a Repository from
 * the shared preferences and the Room DAO, then passes it to ProfilScreen together with the
 * pending pesan from PesanActivity. ProfilScreen gets a UserViewModel through a factory over that
 * repository. It requests the profile on entry and again after each pesan, and reads profile,
 * isLoggedOut and errorMessage as lifecycle-aware state. Logout sets a local loading flag that an
 * error clears; a true isLoggedOut removes the stored session keys and starts LoginActivity in a
 * fresh task.
 */
package com.example.suradi.ui.profil

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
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
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.example.suradi.R
import com.example.suradi.data.AppDatabase
import com.example.suradi.data.Repository
import com.example.suradi.ui.PesanActivity
import com.example.suradi.ui.auth.LoginActivity
import com.example.suradi.ui.components.ConnectivitySnackbar
import com.example.suradi.ui.theme.SuradiTheme
import com.example.suradi.utils.Constants
import com.example.suradi.viewmodel.UserViewModel
import com.example.suradi.viewmodel.UserViewModelFactory

class ProfilActivity : PesanActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // PesanActivity's onCreate fills pesan from the intent, so it must run before setContent
        // reads it.
        super.onCreate(savedInstanceState)
        // A new Repository is built on each onCreate, but the database behind the DAO is the
        // process-wide instance from getInstance.
        val repository = Repository(
            getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE),
            AppDatabase.getInstance(this).dao()
        )
        setContent {
            SuradiTheme {
                // pesan.value is read inside the content, so setting it from onNewIntent or
                // clearing it through onPesanShown recomposes the screen.
                ProfilScreen(
                    onBackClick = { finish() },
                    context = this,
                    repository = repository,
                    pesan = pesan.value,
                    onPesanShown = { pesan.value = null }
                )
            }
        }
    }
}

/**
 * The signed-in user's profile with buttons to edit it, change the password and log out. A
 * non-null pesan is shown as a toast and the profile is loaded again, since it follows an edit.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfilScreen(
    onBackClick: () -> Unit,
    context: Context,
    repository: Repository,
    pesan: String?,
    onPesanShown: () -> Unit
) {
    val snackbarHostState = remember { SnackbarHostState() }
    ConnectivitySnackbar(snackbarHostState)
    // viewModel() ties the instance to the activity; the factory is used only when none exists
    // yet, so after rotation the same ViewModel and its state are reused.
    val userViewModel: UserViewModel = viewModel(
        factory = UserViewModelFactory(repository)
    )

    // Keyed on Unit, so this runs once each time the screen enters the composition, including
    // after the activity is recreated.
    LaunchedEffect(Unit) {
        userViewModel.getProfile()
    }

    val user by userViewModel.profile.collectAsStateWithLifecycle()
    val isLoggedOut by userViewModel.isLoggedOut.collectAsStateWithLifecycle()
    val errorMessage by userViewModel.errorMessage.collectAsStateWithLifecycle()
    // Disables the logout button while the request is pending.
    var isLoading by rememberSaveable { mutableStateOf(false) }

    // Restarts whenever pesan changes. onPesanShown sets it to null, which restarts the effect
    // with nothing to do, so each message toasts and triggers a reload once.
    LaunchedEffect(pesan) {
        pesan?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            userViewModel.getProfile()
            onPesanShown()
        }
    }

    // Each new error text shows a toast. Resetting isLoading here is what enables the Keluar
    // button again after a failed logout.
    LaunchedEffect(errorMessage) {
        errorMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            userViewModel.clearStatusMessage()
            isLoading = false
        }
    }

    // The server has ended the token: forget the session and start over at the login screen in a
    // new task, so Back cannot return here.
    LaunchedEffect(isLoggedOut) {
        // Only an exact true acts; false or null leaves the screen as it is.
        if (isLoggedOut == true) {
            // The core-ktx edit block applies the removals when it ends; apply writes
            // asynchronously.
            context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit {
                remove("token")
                remove("nip")
                remove("nama")
                remove("role")
                remove("kode_pejabat")
            }
            val intent = Intent(context, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Profil", fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painter = painterResource(R.drawable.arrow_back),
                            contentDescription = "Kembali"
                        )
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Falls back to the person drawable until the user has a photo.
            val imagePainter = rememberAsyncImagePainter(
                model = user?.fotoUser ?: R.drawable.person,
                placeholder = painterResource(R.drawable.image),
                error = painterResource(R.drawable.broken_image)
            )
            // The padding is applied after the 200dp size, so the cropped circle is 168dp across.
            Image(
                painter = imagePainter,
                contentDescription = null,
                modifier = Modifier
                    .size(200.dp)
                    .padding(16.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Caps the rows and buttons at 411dp on wide screens, while the outer column keeps
            // them centred.
            Column(modifier = Modifier.widthIn(max = 411.dp)) {
                // While the profile has not arrived, user is null and each row shows "-".
                ProfilItem("Nama Lengkap", user?.nama)
                ProfilItem("NIP", user?.nip)
                ProfilItem("Email", user?.email)
                ProfilItem("No HP", user?.noHP)
                ProfilItem("Role", user?.role)

                Spacer(modifier = Modifier.height(32.dp))
                // Edit Profil and Ganti Password each start their activity on top of this one,
                // with no flags.
                Button(
                    onClick = {
                        context.startActivity(Intent(context, EditProfileActivity::class.java))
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
                    Text("Edit Profil", fontWeight = FontWeight.SemiBold)
                }
                Spacer(modifier = Modifier.height(16.dp))
                OutlinedButton(
                    onClick = {
                        context.startActivity(Intent(context, EditPasswordActivity::class.java))
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = colorResource(R.color.md_theme_primary)
                    ),
                    border = BorderStroke(1.dp, colorResource(R.color.md_theme_primary))
                ) {
                    Text("Ganti Password", fontWeight = FontWeight.SemiBold)
                }
                Spacer(modifier = Modifier.height(16.dp))
                // isLoading is set before logout() so the button disables at once. Only the
                // errorMessage effect clears it; a successful logout leaves this screen instead.
                Button(
                    onClick = {
                        isLoading = true
                        userViewModel.logout()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    enabled = !isLoading,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.md_theme_error),
                        contentColor = colorResource(R.color.md_theme_onPrimary)
                    )
                ) {
                    Text("Keluar", fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/**
 * A label over its value; a null value shows "-".
 */
@Composable
fun ProfilItem(label: String, value: String?) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(vertical = 8.dp)) {
            // The label is drawn small in the variant colour, so it reads as secondary to the
            // value.
            Text(
                text = label,
                color = colorResource(R.color.md_theme_onSurfaceVariant),
                fontSize = 12.sp
            )
            // The high-contrast variant and semibold weight set the value apart from its label.
            Text(
                text = value ?: "-",
                color = colorResource(R.color.md_theme_onSurfaceVariant_highContrast),
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
