/*
 * Shows one incoming letter, chosen by the no_agenda extra, and lets the user edit it, delete it,
 * or record a disposisi or a selesai for it. The activity builds a Repository from the shared
 * preferences and the Room DAO. It also reads the user's role and kode_pejabat from those
 * preferences and hands everything to DetailSuratMasukScreen. The screen loads the detail through
 * SuratMasukViewModel and reacts to its flows: errorMessage shows a toast and ends the loading
 * state, isSucceed closes any open sheet and reloads the detail, and isDeleted goes back to
 * SuratMasukActivity. One isLoading state is shared by the screen and both form sheets; the
 * selesai button uses it to disable itself, and the screen passes it to its loading overlay.
 */
package com.example.suradi.ui.surat_masuk

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.example.suradi.R
import com.example.suradi.data.AppDatabase
import com.example.suradi.data.Repository
import com.example.suradi.model.DetailSuratMasukResponse
import com.example.suradi.model.Disposisi
import com.example.suradi.model.Option
import com.example.suradi.model.SelesaiDirekturRequest
import com.example.suradi.model.SelesaiOperatorRequest
import com.example.suradi.ui.components.ConnectivitySnackbar
import com.example.suradi.ui.components.DefaultButton
import com.example.suradi.ui.components.LabelTextField
import com.example.suradi.ui.components.Loading
import com.example.suradi.ui.theme.SuradiTheme
import com.example.suradi.utils.Constants
import com.example.suradi.utils.Helpers
import com.example.suradi.utils.Helpers.Companion.toPlainRequestBody
import com.example.suradi.viewmodel.SuratMasukViewModel
import com.example.suradi.viewmodel.SuratMasukViewModelFactory
import kotlinx.coroutines.launch

class DetailSuratMasukActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One private preferences file backs both the repository and the role and kode_pejabat
        // lookups below.
        val sharedPref = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE)
        val repository = Repository(sharedPref, AppDatabase.getInstance(this).dao())
        // A missing extra gives an empty agenda number, which is still passed on and used to load
        // the detail.
        val noAgenda = intent.getStringExtra("no_agenda") ?: ""
        // The signed-in user's role picks the action buttons and requests; the kode_pejabat picks
        // the user's own disposisi record.
        val role = sharedPref.getString("role", "") ?: ""
        // Missing keys fall back to empty strings; an empty role matches neither the Direktur nor
        // the Operator branch of the selesai button.
        val kodePejabat = sharedPref.getString("kode_pejabat", "") ?: ""

        // context = this hands the activity itself to the screen, which uses it for toasts, file
        // lookups and starting other activities.
        setContent {
            SuradiTheme {
                DetailSuratMasukScreen(
                    onBackClick = { finish() },
                    context = this,
                    repository = repository,
                    noAgenda = noAgenda,
                    role = role,
                    kodePejabat = kodePejabat
                )
            }
        }
    }
}

/**
 * The letter's fields and disposition history, with the floating action menu and the three
 * sheets it or the top bar opens: disposisi, selesai and the delete confirmation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailSuratMasukScreen(
    onBackClick: () -> Unit,
    context: Context,
    repository: Repository,
    noAgenda: String,
    role: String,
    kodePejabat: String
) {
    // Remembered so the same host survives recomposition; it is given both to ConnectivitySnackbar
    // and to the Scaffold's snackbarHost.
    val snackbarHostState = remember { SnackbarHostState() }
    ConnectivitySnackbar(snackbarHostState)

    // The factory supplies the repository. viewModel() returns the same instance for this activity
    // across recompositions and configuration changes, so the factory is used only to create it
    // the first time.
    val viewModel: SuratMasukViewModel = viewModel(factory = SuratMasukViewModelFactory(repository))

    // Runs on first composition and again only if noAgenda changes; any later reloads come from
    // the isSucceed effect.
    LaunchedEffect(noAgenda) {
        viewModel.getDetailSuratMasuk(noAgenda)
    }

    // Kept as a State so the action buttons read the latest detail when they are clicked.
    val suratMasukState = viewModel.suratMasuk.collectAsStateWithLifecycle()
    val suratMasuk = suratMasukState.value
    // isSucceed is a nullable Boolean, so the success effect below tests it with == true.
    val isSucceed by viewModel.isSucceed.collectAsStateWithLifecycle()
    val isDeleted by viewModel.isDeleted.collectAsStateWithLifecycle()
    val errorMessage by viewModel.errorMessage.collectAsStateWithLifecycle()

    // rememberSaveable keeps an open sheet open across rotation. These two flags are also passed
    // as MutableState objects to the action buttons, which opens a sheet from there.
    val showDisposisi = rememberSaveable { mutableStateOf(false) }
    val showSelesai = rememberSaveable { mutableStateOf(false) }
    // Only the top bar's delete button sets this flag; only the completion of the sheet's hide
    // clears it.
    var showHapus by rememberSaveable { mutableStateOf(false) }
    // Set while a disposisi or selesai request is pending; cleared by its result.
    val isLoading = remember { mutableStateOf(false) }
    // Not saved across configuration changes, because the effect below rebuilds it from the
    // detail.
    val disposisiUser = remember { mutableStateOf<Disposisi?>(null) }

    // The user's own record is the last one they sent, recomputed whenever the detail reloads.
    LaunchedEffect(suratMasuk) {
        // For records whose asal kode_pejabat is A, B and A, a user with kode A gets the third
        // one. If nothing matches, the value is null and the disposisi sheet falls back to an
        // all-null Disposisi.
        disposisiUser.value = suratMasuk?.listDisposisi?.lastOrNull {
            it.asal?.kodePejabat == kodePejabat
        }
    }

    LaunchedEffect(errorMessage) {
        // A null message shows nothing, but the effect still goes on to reset the loading flag.
        errorMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearStatusMessage()
        }
        // Any change of errorMessage ends a pending request, so the sheets' buttons work again.
        isLoading.value = false
    }

    // A disposisi or selesai went through: close its sheet, tell the user and show the new record.
    // successMessage is read from the view model here, as it is set just after isSucceed.
    LaunchedEffect(isSucceed) {
        // false and null do nothing here; only a real success closes the sheets.
        if (isSucceed == true) {
            showDisposisi.value = false
            showSelesai.value = false
            Toast.makeText(context, viewModel.successMessage.value, Toast.LENGTH_SHORT).show()
            // Reloading changes suratMasuk, which reruns the disposisiUser effect, so the new
            // record becomes the user's own.
            viewModel.getDetailSuratMasuk(noAgenda)
            // Runs only after successMessage has been read for the toast and the reload has been
            // started.
            viewModel.clearStatusMessage()
            isLoading.value = false
        }
    }

    // The letter is gone, so go back to the list with the server's message. CLEAR_TOP finishes
    // the activities above an existing list, and finishing here covers a detail opened elsewhere.
    LaunchedEffect(isDeleted) {
        if (isDeleted) {
            val intent = Intent(context, SuratMasukActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("pesan", viewModel.successMessage.value)
            }
            context.startActivity(intent)
            onBackClick()
        }
    }

    // The disposisi form's options. Reading the last loaded item asks the pager for the next
    // page, so every page of pejabat and jabatan is loaded in turn.
    val pejabatItems = viewModel.pejabatPaging.collectAsLazyPagingItems()
    val jabatanItems = viewModel.jabatanPaging.collectAsLazyPagingItems()
    LaunchedEffect(pejabatItems.itemCount) {
        // An empty list would give index -1, so nothing is read until the first page has arrived.
        if (pejabatItems.itemCount > 0) {
            pejabatItems[pejabatItems.itemCount - 1]
        }
    }
    LaunchedEffect(jabatanItems.itemCount) {
        if (jabatanItems.itemCount > 0) {
            jabatanItems[jabatanItems.itemCount - 1]
        }
    }
    // Rebuilt only when the loaded snapshot changes, that is, as each page arrives. For kode K,
    // jabatan X and namaPejabat Y, the option's value is K and its label is "X (Y)"; a null kode
    // gives an empty value.
    val listPejabat = remember(pejabatItems.itemSnapshotList) {
        pejabatItems.itemSnapshotList.items.map {
            Option(it.kodePejabat ?: "", "${it.jabatan} (${it.namaPejabat})")
        }
    }
    // CC options use jabatan as both value and label; a null jabatan gives an empty option.
    val listCC = remember(jabatanItems.itemSnapshotList) {
        jabatanItems.itemSnapshotList.items.map {
            Option(it.jabatan ?: "", it.jabatan ?: "")
        }
    }

    // Read once and passed to both form sheets and the delete confirmation, so their bottoms clear
    // the navigation bar.
    val navBarPadding = WindowInsets.navigationBars.asPaddingValues()
    val scope = rememberCoroutineScope()
    // The delete confirmation may rest half-open, while both form sheets open fully because
    // skipPartiallyExpanded is true.
    val hapusSheetState = rememberModalBottomSheetState()
    val disposisiSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val selesaiSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Detail Surat Masuk") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Kembali"
                        )
                    }
                },
                actions = {
                    IconButton(onClick = {
                        val intent = Intent(context, EditSuratMasukActivity::class.java)
                        intent.putExtra("no_agenda", noAgenda)
                        context.startActivity(intent)
                    }) {
                        // The edit button's click starts EditSuratMasukActivity with the same
                        // no_agenda extra, leaving this screen below it on the back stack.
                        Icon(
                            painter = painterResource(R.drawable.edit),
                            contentDescription = "Edit"
                        )
                    }
                    IconButton(onClick = { showHapus = true }) {
                        // This only opens the confirmation; the delete request waits for its Hapus
                        // button.
                        Icon(
                            painter = painterResource(R.drawable.delete),
                            contentDescription = "Hapus"
                        )
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
        ) {
            // Details and every disposisi card sit in one scrolling column, so they scroll
            // together.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Until the detail arrives, only the spacer is shown.
                suratMasuk?.let {
                    DetailSuratMasukContent(suratMasuk = it, context = context)
                }
                // Room under the last card for the floating action menu.
                Spacer(modifier = Modifier.height(96.dp))
            }

            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(16.dp)
            ) {
                // The sheet flags and disposisiUser are passed as MutableState objects, so writes
                // made through them reach this screen's sheets.
                DetailSuratMasukActionButtons(
                    suratMasukState,
                    context,
                    role,
                    showDisposisi,
                    showSelesai,
                    disposisiUser
                ).Content()
            }

            // Drawn last in the Box, so whatever Loading shows lies over the content and the
            // action menu.
            Loading(isLoading.value)
        }
    }

    // The sheet is composed only while the flag is true; dismissing it clears the flag and so
    // removes it.
    if (showDisposisi.value) {
        ModalBottomSheet(
            onDismissRequest = { showDisposisi.value = false },
            sheetState = disposisiSheetState
        ) {
            // with makes the content object the receiver, so invoke() runs on it inside the sheet.
            // When the user has no earlier record, an all-null Disposisi is passed, so there are
            // no earlier values to start from.
            with(
                DisposisiModalSheetContent(
                    navBarPadding,
                    role,
                    isLoading,
                    viewModel,
                    noAgenda,
                    listPejabat,
                    listCC,
                    suratMasuk?.sifat ?: "",
                    disposisiUser.value ?: Disposisi(
                        tglProses = null,
                        asal = null,
                        tujuan = null,
                        isiDisposisi = null,
                        statusDisposisi = null,
                        catatan = null,
                        tanggapan = null,
                        bukti = null
                    )
                )
            ) {
                invoke()
            }
        }
    }

    // Before the detail loads, the sheet gets an empty sifat.
    if (showSelesai.value) {
        ModalBottomSheet(
            onDismissRequest = { showSelesai.value = false },
            sheetState = selesaiSheetState
        ) {
            // The tanggapan and picked file live inside this composable, so closing the sheet
            // drops them and reopening starts empty.
            SelesaiModalSheetContent(
                navBarPadding = navBarPadding,
                role = role,
                isLoading = isLoading,
                viewModel = viewModel,
                noAgenda = noAgenda,
                sifatSurat = suratMasuk?.sifat ?: "",
                context = context
            )
        }
    }

    // Every way out of the confirmation hides the sheet first and drops it once it is hidden.
    if (showHapus) {
        // invokeOnCompletion runs when the hide coroutine ends, even if it was cancelled. The flag
        // is cleared only when the sheet is no longer visible; otherwise it stays shown.
        ModalBottomSheet(
            onDismissRequest = {
                scope.launch { hapusModalSheetHide(hapusSheetState) }.invokeOnCompletion {
                    if (!hapusSheetState.isVisible) {
                        showHapus = false
                    }
                }
            },
            sheetState = hapusSheetState
        ) {
            // The bottom padding is the navigation bar inset plus 32 dp, so the buttons stay above
            // the bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 32.dp,
                        end = 32.dp,
                        bottom = navBarPadding.calculateBottomPadding() + 32.dp
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Hapus surat masuk?",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Names the letter about to be deleted by its agenda number.
                Text(
                    text = noAgenda,
                    color = colorResource(R.color.md_theme_onSurfaceVariant)
                )
                Spacer(modifier = Modifier.height(24.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Batal only hides the sheet; no request is sent.
                    OutlinedButton(
                        onClick = {
                            scope.launch { hapusModalSheetHide(hapusSheetState) }.invokeOnCompletion {
                                if (!hapusSheetState.isVisible) {
                                    showHapus = false
                                }
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Text("Batal")
                    }
                    // The delete is sent once the sheet is hidden; isDeleted then leaves the
                    // screen.
                    Button(
                        onClick = {
                            scope.launch {
                                hapusModalSheetHide(hapusSheetState)
                                // Runs in the same coroutine, and only after hapusModalSheetHide
                                // has returned.
                                viewModel.deleteSuratMasuk(noAgenda)
                            }.invokeOnCompletion {
                                // Clearing the flag only removes the sheet; leaving the screen is
                                // left to the isDeleted effect.
                                if (!hapusSheetState.isVisible) {
                                    showHapus = false
                                }
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(R.color.md_theme_error),
                            contentColor = colorResource(R.color.md_theme_onPrimary)
                        )
                    ) {
                        Text("Hapus")
                    }
                }
            }
        }
    }
}

/**
 * The letter's fields, then each disposisi record in the order the server sends them.
 */
@Composable
fun DetailSuratMasukContent(suratMasuk: DetailSuratMasukResponse, context: Context) {
    // The fields are spaced 12 dp apart inside this inner column, while the heading and cards
    // below are emitted straight into the caller's scrolling column.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        DetailSuratMasukItem("Nomor agenda", suratMasuk.noAgenda)
        DetailSuratMasukItem("Tanggal diterima", suratMasuk.tglDiterima)
        DetailSuratMasukItem("Nomor surat", suratMasuk.noSurat)
        DetailSuratMasukItem("Tanggal surat", suratMasuk.tglSurat)
        DetailSuratMasukItem("Jenis surat", suratMasuk.jenisSurat)
        DetailSuratMasukItem("Nama surat", suratMasuk.namaSurat)
        DetailSuratMasukItem("Perihal", suratMasuk.perihal)
        DetailSuratMasukItem("Pengirim", suratMasuk.pengirim)
        DetailSuratMasukItem("Ditujukan", suratMasuk.ditujukan)
        DetailSuratMasukItem("Sifat", suratMasuk.sifat)
        DetailSuratMasukItem("Status", suratMasuk.status)
    }

    // This function emits several siblings rather than one root, so they stack in the caller's
    // Column.
    Spacer(modifier = Modifier.height(24.dp))
    Text(
        text = "Riwayat Disposisi",
        color = colorResource(R.color.md_theme_onSurfaceVariant_highContrast),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(modifier = Modifier.height(8.dp))
    // An empty listDisposisi leaves only the heading. Each card is followed by a 12 dp gap.
    suratMasuk.listDisposisi.forEach { disposisi ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(2.dp, RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp))
        ) {
            DisposisiCardContent(disposisi, context)
        }
        Spacer(modifier = Modifier.height(12.dp))
    }
}

/**
 * A label over its value; a null value shows "-".
 */
@Composable
fun DetailSuratMasukItem(label: String, value: String?) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = label,
            color = colorResource(R.color.md_theme_onSurfaceVariant),
            fontSize = 12.sp
        )
        Text(
            text = value ?: "-",
            color = colorResource(R.color.md_theme_onSurfaceVariant_highContrast),
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * The selesai sheet: a tanggapan, an optional bukti file and, for the Direktur, the sifat. The
 * button sends SelesaiDirekturRequest for the Direktur and SelesaiOperatorRequest for the
 * Operator, and stays disabled while isLoading is true.
 */
@Composable
fun SelesaiModalSheetContent(
    navBarPadding: PaddingValues,
    role: String,
    isLoading: MutableState<Boolean>,
    viewModel: SuratMasukViewModel,
    noAgenda: String,
    sifatSurat: String,
    context: Context
) {
    // Shared by the container's shadow, its background and the field's shape, so all their corners
    // match.
    val ROUNDED_CORNER = 8.dp
    // Each field's container draws the shadow and the focused container colour behind the field.
    val textFieldContainerModifier = Modifier
        .fillMaxWidth()
        .shadow(2.dp, shape = RoundedCornerShape(ROUNDED_CORNER))
        .background(
            TextFieldDefaults.colors().focusedContainerColor,
            RoundedCornerShape(ROUNDED_CORNER)
        )
    // Transparent indicators remove the underline, so the container's rounded box is the only
    // outline.
    val textFieldColor = TextFieldDefaults.colors().copy(
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent
    )

    // Keyed on sifatSurat: a reloaded letter with a different sifat resets the choice, while a
    // pick otherwise survives rotation.
    var sifat by rememberSaveable(sifatSurat) { mutableStateOf(sifatSurat) }
    // Not keyed, so while the sheet stays open a typed tanggapan survives rotation.
    var tanggapan by rememberSaveable { mutableStateOf("") }
    // Like the letter form's file, the picked bukti is not kept across configuration changes.
    var fileBukti by remember { mutableStateOf<Uri?>(null) }
    var namaFileBukti by remember { mutableStateOf("") }

    val filePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(), onResult = { uri: Uri? ->
            if (uri != null) {
                // The name is only for display; the Uri is what gets uploaded.
                namaFileBukti = Helpers.getFileNameFromUri(context, uri).toString()
                fileBukti = uri
            }
        }
    )

    // Adds the navigation bar's side insets, resolved for the current layout direction, to 32 dp,
    // so the content clears a bar placed at the side in landscape.
    val startPadding = navBarPadding.calculateStartPadding(LocalLayoutDirection.current) + 32.dp
    val endPadding = navBarPadding.calculateEndPadding(LocalLayoutDirection.current) + 32.dp

    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(start = startPadding, end = endPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the Direktur sets the sifat when finishing a letter.
        if (role == "Direktur") {
            SifatSuratToggle(sifat) { sifat = it }
            Spacer(modifier = Modifier.height(16.dp))
        }

        LabelTextField("Tanggapan", true)
        Box(modifier = textFieldContainerModifier) {
            TextField(
                value = tanggapan,
                onValueChange = { tanggapan = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(56.dp, 200.dp),
                singleLine = false,
                shape = RoundedCornerShape(ROUNDED_CORNER),
                colors = textFieldColor
            )
        }

        Spacer(modifier = Modifier.height(16.dp))
        LabelTextField("Bukti")
        Box(modifier = textFieldContainerModifier) {
            // Read-only: the text changes only through the picker, which sets the name and the Uri
            // together.
            TextField(
                value = namaFileBukti,
                onValueChange = { namaFileBukti = it },
                modifier = Modifier.fillMaxWidth(),
                readOnly = true,
                shape = RoundedCornerShape(ROUNDED_CORNER),
                colors = textFieldColor,
                trailingIcon = {
                    IconButton(onClick = {
                        filePickerLauncher.launch("*/*")
                    }) {
                        Icon(Icons.Default.AttachFile, "Pilih file")
                    }
                }
            )
        }

        Spacer(modifier = Modifier.height(32.dp))
        DefaultButton(
            title = "Selesai",
            onClick = {
                isLoading.value = true
                // The bukti part is only sent when a file was picked.
                val buktiPart = fileBukti?.let { Helpers.prepareFilePart(context, it) }
                if (role == "Direktur") {
                    // The Direktur's request also carries the sifat; each string is wrapped with
                    // toPlainRequestBody.
                    viewModel.selesaiDirektur(
                        SelesaiDirekturRequest(
                            noAgenda.toPlainRequestBody(),
                            sifat.toPlainRequestBody(),
                            tanggapan.toPlainRequestBody(),
                            buktiPart
                        )
                    )
                } else if (role == "Operator") {
                    // The Operator's request has no sifat, which is why the pills are shown only
                    // to the Direktur.
                    viewModel.selesaiOperator(
                        SelesaiOperatorRequest(
                            noAgenda.toPlainRequestBody(),
                            tanggapan.toPlainRequestBody(),
                            buktiPart
                        )
                    )
                }
            },
            isDisabled = isLoading.value
        )
        // The bottom spacer clears the navigation bar when the sheet is scrolled to its end.
        Spacer(modifier = Modifier.height(navBarPadding.calculateBottomPadding() + 32.dp))
    }
}
