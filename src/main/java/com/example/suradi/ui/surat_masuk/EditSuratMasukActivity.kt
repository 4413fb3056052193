/*
 * Shows an edit screen for one incoming-letter record, picked by the "no_agenda" intent extra. The
 * activity builds a Repository from private shared preferences and the database DAO, then passes
 * it to the composable. The composable gets a SuratMasukViewModel through its factory, asks it to
 * load the record's detail, and feeds the collected suratMasuk state into FormSuratMasuk in edit
 * mode. The form only shows stored values once that load has updated the flow. Until then it gets
 * the flow's current value.
 */
package com.example.suradi.ui.surat_masuk

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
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
import androidx.compose.ui.platform.LocalContext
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

class EditSuratMasukActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new repository is built on every onCreate, including after a configuration change, but
        // the view model that receives it may already exist (see the viewModel call below).
        val repository = Repository(getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE), AppDatabase.getInstance(this).dao())
        // A missing extra becomes an empty string rather than null, so the detail load still runs,
        // with "" as the key.
        val noAgenda = intent.getStringExtra("no_agenda") ?: ""
        setContent {
            SuradiTheme {
                // The activity itself is passed as the context, and going back simply finishes it.
                EditSuratMasukScreen(onBackClick = { finish() }, context = this, repository = repository, noAgenda = noAgenda)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditSuratMasukScreen(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit,
    context: Context,
    repository: Repository,
    noAgenda: String
) {
    // remember keeps one host state across recompositions, so ConnectivitySnackbar and the
    // SnackbarHost in the Scaffold share the same snackbar queue.
    val snackbarHostState = remember { SnackbarHostState() }
    ConnectivitySnackbar(hostState = snackbarHostState)

    // viewModel() returns the instance already stored for this activity when there is one, so the
    // factory, and the repository given to it, only matter on first creation.
    val viewModel: SuratMasukViewModel = viewModel(factory = SuratMasukViewModelFactory(repository))

    // Keyed on noAgenda, so the load runs on first composition and again only if the key changes,
    // not on every recomposition.
    LaunchedEffect(noAgenda) {
        viewModel.getDetailSuratMasuk(noAgenda)
    }

    // Collected only while the lifecycle is at least STARTED, and the form recomposes when the
    // loaded record arrives.
    val suratMasuk by viewModel.suratMasuk.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Edit Surat Masuk") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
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
                .verticalScroll(rememberScrollState())
        ) {
            // The caller's modifier is applied to this inner column, not to the Scaffold.
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The width is capped at 411dp so the form stays narrow on wide screens, centred
                // by the parent column.
                FormSuratMasuk(
                    viewModel = viewModel,
                    isEdit = true,
                    context = context,
                    suratMasuk = suratMasuk,
                    modifier = Modifier.widthIn(max = 411.dp)
                )
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun EditSuratMasukPreview() {
    SuradiTheme {
        // The preview passes null shared preferences and an empty noAgenda, so it exercises the
        // empty-key load path.
        EditSuratMasukScreen(
            onBackClick = {},
            context = LocalContext.current,
            repository = Repository(null, AppDatabase.getInstance(LocalContext.current).dao()),
            noAgenda = ""
        )
    }
}
