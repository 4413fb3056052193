package com.example.suradi.ui.disposisi

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.example.suradi.data.Repository
import com.example.suradi.ui.components.ConnectivitySnackbar
import com.example.suradi.ui.components.FilterSuratMasuk
import com.example.suradi.ui.theme.SuradiTheme
import com.example.suradi.viewmodel.DisposisiViewModel
import com.example.suradi.viewmodel.DisposisiViewModelFactory

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisposisiScreen(
    onBackClick: () -> Unit,
    repository: Repository,
    context: Context
) {
    // The factory is used only when no DisposisiViewModel exists yet for this owner. Later
    // recompositions get the existing instance.
    val viewModel: DisposisiViewModel = viewModel(factory = DisposisiViewModelFactory(repository))
    val snackbarHostState = remember { SnackbarHostState() }
    ConnectivitySnackbar(snackbarHostState)

    val disposisiItems = viewModel.disposisiPaging.collectAsLazyPagingItems()

    // These flags follow only the refresh load, so errors while appending later pages do not set
    // isError.
    val isLoading = disposisiItems.loadState.refresh is LoadState.Loading
    val isError = disposisiItems.loadState.refresh is LoadState.Error
    // The snapshot is also empty before the first page arrives, so isEmpty is true during the
    // initial load. DisposisiContent receives isLoading as well to tell the two apart.
    val isEmpty = disposisiItems.itemSnapshotList.items.isEmpty()
    val pullToRefreshState = rememberPullToRefreshState()
    // This is saveable, so a refresh started before a configuration change keeps its indicator
    // after recreation.
    var isRefreshing by rememberSaveable { mutableStateOf(false) }
    // Clear the pull-to-refresh flag once the paging refresh is no longer loading
    LaunchedEffect(disposisiItems.loadState.refresh) {
        // Only a pull sets isRefreshing, so a load started by a filter change is shown through
        // isLoading and not through the pull indicator. The effect also runs on first composition,
        // which clears a restored flag once no refresh is still loading.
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
            val onSearch = remember { { _: String -> } }
            // Keyed on the view model so the filter receives the same lambda across
            // recompositions.
            val onTanggalChange = remember(viewModel) {
                { tanggalAwal: String, tanggalAkhir: String ->
                    viewModel.setTanggal(tanggalAwal, tanggalAkhir)
                }
            }
            val onKeywordChange = remember(viewModel) {
                { keyword: String -> viewModel.setKeyword(keyword) }
            }
            FilterSuratMasuk(
                isSearching = false,
                onSearch = onSearch,
                onTanggalChange = onTanggalChange,
                onKeywordChange = onKeywordChange
            )

            Spacer(Modifier.height(16.dp))
            // The flag is set before refresh() so the indicator appears at once, before the paging
            // refresh state turns to Loading. Keying on isRefreshing rebuilds the lambda whenever
            // the flag changes.
            val onRefresh = remember(disposisiItems, isRefreshing) {
                {
                    isRefreshing = true
                    disposisiItems.refresh()
                }
            }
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

@Preview(showBackground = true)
@Composable
fun DisposisiPreview() {
    SuradiTheme {
    }
}
