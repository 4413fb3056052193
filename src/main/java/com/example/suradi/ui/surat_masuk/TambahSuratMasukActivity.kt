/*
 * Builds a repository from private shared preferences and the database DAO, then shows a Compose
 * screen for adding a new Surat Masuk entry. The screen gets a view model through a factory and
 * loads the unit list once. It observes that list and hands it, with the view model, to the form.
 * The form sits in a scrolling column below a top bar with a back button, and a snackbar host
 * shows connectivity messages.
 */
package com.example.suradi.ui.surat_masuk

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.suradi.data.AppDatabase
import com.example.suradi.data.Repository
import com.example.suradi.ui.components.ConnectivitySnackbar
import com.example.suradi.ui.components.FormSuratMasuk
import com.example.suradi.ui.theme.SuradiTheme
import com.example.suradi.utils.Constants
import com.example.suradi.viewmodel.SuratMasukViewModel
import com.example.suradi.viewmodel.SuratMasukViewModelFactory

class TambahSuratMasukActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new repository is built on each onCreate, including after configuration changes. The
        // activity-scoped view model survives those changes, so only the first repository reaches
        // it.
        val repository = Repository(getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE), AppDatabase.getInstance(this).dao())
        setContent {
            SuradiTheme {
                // Passing the activity itself as the context, and calling finish on back, closes
                // this screen and returns to whatever started it.
                TambahSuratMasukScreen(onBackClick = { finish() }, context = this, repository = repository)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TambahSuratMasukScreen(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit,
    context: Context,
    repository: Repository
) {
    // The factory is rebuilt on every recomposition, but viewModel() only uses it when no view
    // model exists yet for this owner. Later calls return the existing instance.
    val factory = SuratMasukViewModelFactory(repository)
    val viewModel: SuratMasukViewModel = viewModel(factory = factory)
    // The Unit key runs this effect once per entry into composition rather than on each
    // recomposition. Recreating the activity enters composition again, so the list loads again.
    LaunchedEffect(Unit) { viewModel.getListUnit() }

    // Observe listUnit dari ViewModel
    val listUnit by viewModel.listUnit.collectAsStateWithLifecycle()


    // remember keeps one host across recompositions, so ConnectivitySnackbar and the SnackbarHost
    // below share the same instance.
    val snackbarHostState = remember { SnackbarHostState() }
    ConnectivitySnackbar(snackbarHostState)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Surat Masuk") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                }
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        }
    ) { innerPadding ->
        val scrollState = rememberScrollState()
        // innerPadding keeps the content clear of the top bar, and the scroll lets a tall form fit
        // on small screens.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The caller's modifier goes on this inner column, not on the Scaffold, so it sizes
            // and pads only the form area.
            Column(
                modifier = modifier.fillMaxWidth().padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The width is capped at 411dp, and the parent centers the form when the screen is
                // wider. isEdit = false opens the form for a new entry.
                FormSuratMasuk(
                    modifier = Modifier.widthIn(max = 411.dp),
                    context = context,
                    unitEntities = listUnit,
                    viewModel = viewModel,
                    isEdit = false
                )
                // Leaves empty space below the form at the end of the scroll.
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun TambahSuratMasukPreview() {
    SuradiTheme {
        // The preview passes null for the preferences and opens the real database from the
        // preview's context.
        TambahSuratMasukScreen(
            onBackClick = {},
            context = androidx.compose.ui.platform.LocalContext.current,
            repository = Repository(null, AppDatabase.getInstance(androidx.compose.ui.platform.LocalContext.current).dao())
        )
    }
}
