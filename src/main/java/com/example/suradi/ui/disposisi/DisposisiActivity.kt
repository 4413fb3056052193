/*
 * Shows a paged list of incoming letters and their dispositions, with date and keyword filters and
 * pull-to-refresh. The activity builds a Repository from shared preferences and the database DAO
 * and passes it to DisposisiScreen. The screen gets a DisposisiViewModel through a factory and
 * collects its paging flow as LazyPagingItems. Filter callbacks forward dates and keyword to the
 * view model, while the paging refresh state drives both the pull indicator and what
 * DisposisiContent draws. Tapping a card opens DetailSuratMasukActivity with the agenda number as
 * an extra.
 */
package com.example.suradi.ui.disposisi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.example.suradi.R
import com.example.suradi.data.AppDatabase
import com.example.suradi.data.Repository
import com.example.suradi.model.DisposisiSuratMasuk
import com.example.suradi.ui.components.ConnectivitySnackbar
import com.example.suradi.ui.components.FilterSuratMasuk
import com.example.suradi.ui.surat_masuk.DetailSuratMasukActivity
import com.example.suradi.ui.theme.SuradiTheme
import com.example.suradi.utils.Constants
import com.example.suradi.viewmodel.DisposisiViewModel
import com.example.suradi.viewmodel.DisposisiViewModelFactory

class DisposisiActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The repository is created on each onCreate and shared by the whole screen through the
        // view model factory below.
        val repository = Repository(getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE), AppDatabase.getInstance(this).dao())
        setContent {
            SuradiTheme {
                // The activity itself is passed as context, so cards start the detail screen from
                // an activity context without needing a new-task flag.
                DisposisiScreen(onBackClick = { finish() }, repository = repository, context = this)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisposisiScreen(
    onBackClick: () -> Unit,
    repository: Repository,
    context: Context
) {
    // viewModel() returns the instance kept in the activity's store, so the factory built here is
    // only used the first time; the same view model survives recomposition and rotation.
    val viewModel: DisposisiViewModel = viewModel(factory = DisposisiViewModelFactory(repository))
    val snackbarHostState = remember { SnackbarHostState() }
    // The connectivity snackbar writes to the same host state that the Scaffold shows below.
    ConnectivitySnackbar(snackbarHostState)

    val disposisiItems = viewModel.disposisiPaging.collectAsLazyPagingItems()

    val isLoading = disposisiItems.loadState.refresh is LoadState.Loading
    val isError = disposisiItems.loadState.refresh is LoadState.Error
    // Empty is also true during the first load, before any page arrives, which is why
    // DisposisiContent checks loading before empty.
    val isEmpty = disposisiItems.itemSnapshotList.items.isEmpty()
    val pullToRefreshState = rememberPullToRefreshState()
    // Only a user pull sets this flag. A refresh started any other way leaves it false, so only
    // the in-list spinner shows. It is saveable, so a rotation mid-refresh keeps the indicator
    // visible.
    var isRefreshing by rememberSaveable { mutableStateOf(false) }
    // Clear the pull-to-refresh flag once the paging refresh is no longer loading
    LaunchedEffect(disposisiItems.loadState.refresh) {
        // The flag is cleared only when it was set by a pull. The effect reruns on every refresh
        // state change, so the transition from Loading to NotLoading or Error lowers it.
        if (disposisiItems.loadState.refresh !is LoadState.Loading && isRefreshing) {
            isRefreshing = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Disposisi") },
                navigationIcon = { DisposisiBackNavigation(onBackClick) }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The status filter is hidden (showStatus = false), so its callback does nothing and
            // is remembered once.
            val onStatusChange = remember { { _: String -> } }
            // These callbacks are remembered per view model, so FilterSuratMasuk gets the same
            // lambda instances on every recomposition.
            val onTanggalChange = remember(viewModel) {
                { tanggalAwal: String, tanggalAkhir: String ->
                    viewModel.setTanggal(tanggalAwal, tanggalAkhir)
                }
            }
            val onKeywordChange = remember(viewModel) {
                { keyword: String -> viewModel.setKeyword(keyword) }
            }
            FilterSuratMasuk(
                showStatus = false,
                onStatusChanged = onStatusChange,
                onTanggalChanged = onTanggalChange,
                onKeywordChanged = onKeywordChange
            )

            Spacer(Modifier.height(16.dp))
            // The flag is set before refresh() so the indicator appears at once. The
            // LaunchedEffect above lowers it when the reload finishes.
            val onRefresh = remember(disposisiItems, isRefreshing) {
                {
                    isRefreshing = true
                    disposisiItems.refresh()
                }
            }
            // The content is a LazyColumn in every state, which lets the pull gesture work even
            // while the spinner, the error or the empty text is shown.
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                state = pullToRefreshState,
                onRefresh = onRefresh,
                indicator = { DisposisiIndicator(pullToRefreshState, isRefreshing) },
                content = {
                    DisposisiContent(
                        isLoading = isLoading,
                        isError = isError,
                        isEmpty = isEmpty,
                        disposisiItems = disposisiItems,
                        context = context
                    )
                }
            )
        }
    }
}

@Composable
fun DisposisiBackNavigation(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        Icon(
            painter = painterResource(R.drawable.arrow_back),
            contentDescription = "Kembali",
            tint = colorResource(R.color.md_theme_primary)
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BoxScope.DisposisiIndicator(state: PullToRefreshState, isRefreshing: Boolean) {
    // The BoxScope receiver is what allows align, pinning the indicator to the top centre of the
    // pull box.
    PullToRefreshDefaults.Indicator(
        state = state,
        isRefreshing = isRefreshing,
        modifier = Modifier.align(Alignment.TopCenter)
    )
}

/**
 * Every state is drawn inside the LazyColumn, so the list can be pulled to refresh even when it
 * shows the loading indicator, the error or the empty text.
 */
@Composable
fun DisposisiContent(
    isLoading: Boolean,
    isError: Boolean,
    isEmpty: Boolean,
    disposisiItems: LazyPagingItems<DisposisiSuratMasuk>,
    context: Context
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Branches are tried in order. For example, with refresh Loading and no items yet, both
        // isLoading and isEmpty are true and the spinner wins. With refresh Error and no items,
        // the error text shows, not the empty text.
        when {
            isLoading -> item {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            isError -> item { Text("Gagal memuat data") }
            isEmpty -> item { Text("Tidak ada disposisi") }
            else -> items(disposisiItems.itemCount) { index ->
                disposisiItems[index]?.let { surat ->
                    Card(
                        onClick = {
                            context.startActivity(
                                Intent(context, DetailSuratMasukActivity::class.java)
                                    .putExtra("no_agenda", surat.noAgenda)
                            )
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Reached only for loaded rows. Indexing disposisiItems inside items
                        // returns the row and also lets Paging fetch more near that index, and a
                        // null placeholder draws nothing.
                        Column(modifier = Modifier.padding(16.dp)) {
                            // Null fields show as empty text, so every card keeps the same line
                            // layout.
                            Text(surat.noAgenda ?: "", fontWeight = FontWeight.Bold)
                            Text(surat.perihal ?: "", fontWeight = FontWeight.SemiBold)
                            Text(surat.pengirim ?: "")
                            Text(surat.tglDiterima ?: "", color = colorResource(R.color.md_theme_onSurfaceVariant))
                            // Each recipient gets one line. An idStatus of 1 shows Didisposisi, 2
                            // shows Selesai, and any other value leaves the status blank. For
                            // example, namaPejabat null, jabatan "Kabag" and idStatus 2 give "
                            // (Kabag): Selesai".
                            surat.listDisposisi.forEach { tujuan ->
                                val status = when (tujuan.idStatus) {
                                    1 -> "Didisposisi"
                                    2 -> "Selesai"
                                    else -> ""
                                }
                                Text("${tujuan.namaPejabat ?: ""} (${tujuan.jabatan ?: ""}): $status")
                            }
                        }
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun DisposisiPreview() {
    // The preview applies only the theme, with no screen content inside it.
    SuradiTheme {
    }
}
