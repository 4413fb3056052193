/*
 * Lists incoming letters page by page, with a filter bar above the list and a floating button that
 * opens the form for a new letter. The activity builds a Repository from the PREF_NAME preferences
 * and the Room DAO, then passes it to the screen together with the inherited pesan state. The
 * screen obtains its ViewModel through the matching factory and collects the ViewModel's paging
 * flow into lazy items. It forwards status, date and keyword changes to the ViewModel's setters.
 * Tapping a row opens the detail activity and passes the letter's no_agenda.
 */
package com.example.suradi.ui.surat_masuk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.example.suradi.R
import com.example.suradi.data.AppDatabase
import com.example.suradi.data.Repository
import com.example.suradi.ui.PesanActivity
import com.example.suradi.model.SuratMasukResponse
import com.example.suradi.ui.components.ConnectivitySnackbar
import com.example.suradi.ui.components.FilterSuratMasuk
import com.example.suradi.ui.components.Loading
import com.example.suradi.ui.theme.SuradiTheme
import com.example.suradi.utils.Constants
import com.example.suradi.viewmodel.SuratMasukViewModel
import com.example.suradi.viewmodel.SuratMasukViewModelFactory

class SuratMasukActivity : PesanActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Repository is created once per onCreate and captured by the content lambda, so
        // recompositions reuse the same instance instead of building a new one.
        val repository = Repository(
            getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE),
            AppDatabase.getInstance(this).dao()
        )
        setContent {
            SuradiTheme {
                // onPesanShown writes null back into pesan.value after the screen has handled the
                // message, so the same text is not passed down again on a later composition.
                SuratMasukScreen(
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
 * The paged letter list under the filter. A non-null pesan is shown as a toast, the list is
 * reloaded, and onPesanShown is called so the message is not shown again.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SuratMasukScreen(
    onBackClick: () -> Unit,
    context: Context,
    repository: Repository,
    pesan: String?,
    onPesanShown: () -> Unit
) {
    // remember keeps one SnackbarHostState across recompositions. ConnectivitySnackbar and the
    // Scaffold's SnackbarHost share this instance, and that sharing is what makes the snackbars it
    // shows appear on this screen.
    val snackbarHostState = remember { SnackbarHostState() }
    ConnectivitySnackbar(snackbarHostState)

    // viewModel() calls the factory only the first time for this owner. Later recompositions and
    // configuration changes get the same SuratMasukViewModel, so the Repository passed on those
    // later calls is not used.
    val viewModel: SuratMasukViewModel = viewModel(factory = SuratMasukViewModelFactory(repository))
    // collectAsLazyPagingItems exposes itemCount, indexed access and loadState to the list below.
    // Reading an index near the end is what makes Paging load the next page.
    val suratMasukItems = viewModel.suratMasukPaging.collectAsLazyPagingItems()

    // The effect is keyed on pesan, so it restarts only when the message changes. Once
    // onPesanShown turns the message into null, the restarted effect finds nothing to do.
    LaunchedEffect(pesan) {
        pesan?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            // The message means a letter was added, changed or removed, so the cached pages are
            // stale.
            suratMasukItems.refresh()
            // Clearing the message last changes the key to null only after the toast has been
            // shown and the refresh has been requested.
            onPesanShown()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Surat Masuk") },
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
        floatingActionButton = {
            FloatingActionButton(
                onClick = {
                    context.startActivity(Intent(context, TambahSuratMasukActivity::class.java))
                },
                shape = CircleShape,
                containerColor = colorResource(R.color.md_theme_primary),
                contentColor = colorResource(R.color.md_theme_onPrimary)
            ) {
                Icon(
                    painter = painterResource(R.drawable.add),
                    contentDescription = "Tambah surat masuk"
                )
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // showStatus = true adds the status choice to the filter. Each callback forwards one
            // filter field to its own ViewModel setter, so status, date range and keyword are set
            // separately.
            FilterSuratMasuk(
                showStatus = true,
                onStatusChanged = { status -> viewModel.setStatus(status) },
                onTanggalChanged = { tanggalAwal, tanggalAkhir ->
                    viewModel.setTanggal(tanggalAwal, tanggalAkhir)
                },
                onKeywordChanged = { keyword -> viewModel.setKeyword(keyword) }
            )

            // The Box lets the loading indicator share the list's area instead of taking a row of
            // its own. The indicator is drawn first, so the list's rows draw above it.
            Box(modifier = Modifier.fillMaxSize()) {
                // Only the refresh state is checked, so the indicator shows during the initial
                // load and each refresh, such as the one a message triggers, but not while later
                // pages are appended.
                Loading(suratMasukItems.loadState.refresh is LoadState.Loading)
                // Bottom padding keeps the last row clear of the floating button.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 88.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Slots are addressed by position. A slot Paging has not loaded yet comes back
                    // null and renders nothing. A tap puts the row's noAgenda, even when it is
                    // null, as the only extra for DetailSuratMasukActivity.
                    items(suratMasukItems.itemCount) { index ->
                        suratMasukItems[index]?.let { suratMasuk ->
                            SuratMasukItem(
                                suratMasuk = suratMasuk,
                                onClick = {
                                    val intent = Intent(
                                        context,
                                        DetailSuratMasukActivity::class.java
                                    )
                                    intent.putExtra("no_agenda", suratMasuk.noAgenda)
                                    context.startActivity(intent)
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One row of the list: agenda number and status on top, then subject, sender and received date.
 */
@Composable
fun SuratMasukItem(suratMasuk: SuratMasukResponse, onClick: () -> Unit) {
    // Card's onClick overload makes the whole card a single tap target.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.md_theme_surfaceContainerLowest)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // SpaceBetween pushes the agenda number to the left edge and the status chip to the
            // right. The 8 dp Spacer keeps a gap between them when both texts are long.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Every nullable field of the response falls back to "-", so no line of the card
                // is left blank.
                Text(
                    text = suratMasuk.noAgenda ?: "-",
                    color = colorResource(R.color.md_theme_primary),
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Each id_status gets its own container colour; any other value falls back to the
                // surface variant.
                val statusColor = when (suratMasuk.idStatus) {
                    // With this mapping, an idStatus of 2 paints the chip with
                    // colorCustomColor1Container. A null idStatus, like 0 or 4, takes the else
                    // branch.
                    1 -> colorResource(R.color.md_theme_primaryContainer)
                    2 -> colorResource(R.color.colorCustomColor1Container)
                    3 -> colorResource(R.color.colorCustomColor2Container)
                    else -> colorResource(R.color.md_theme_surfaceVariant)
                }
                // background comes before padding, so the colour covers the padded area. A 50 dp
                // corner radius is larger than half the chip's height, so the shape rounds into a
                // pill.
                Text(
                    text = suratMasuk.status ?: "-",
                    modifier = Modifier
                        .background(statusColor, RoundedCornerShape(50.dp))
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    color = colorResource(R.color.md_theme_onSurface),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The subject is capped at two lines with an ellipsis, so a long subject cannot
            // stretch its card beyond two text lines.
            Text(
                text = suratMasuk.perihal ?: "-",
                color = colorResource(R.color.md_theme_onSurfaceVariant_highContrast),
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = suratMasuk.pengirim ?: "-",
                color = colorResource(R.color.md_theme_onSurfaceVariant)
            )
            // The received date is shown exactly as it arrives in the response, without the date
            // helpers' reformatting.
            Text(
                text = suratMasuk.tglDiterima ?: "-",
                color = colorResource(R.color.md_theme_onSurfaceVariant),
                fontSize = 12.sp
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun SuratMasukPreview() {
    SuradiTheme {
        // This preview row has idStatus 1, so it shows the primaryContainer status colour.
        SuratMasukItem(
            suratMasuk = SuratMasukResponse(
                noAgenda = "0001",
                tglDiterima = "2024-01-02",
                noSurat = "001/UND/2024",
                tglSurat = "2024-01-01",
                jenisSurat = "Undangan",
                namaSurat = "Undangan Rapat",
                perihal = "Rapat koordinasi",
                pengirim = "Dinas Pendidikan",
                ditujukan = "Direktur",
                file = null,
                idStatus = 1,
                status = "Baru",
                sifat = "Biasa"
            ),
            onClick = {}
        )
    }
}
