/*
 * Builds the entry form for a SuratMasuk record, used both to create one and, when isEdit is true,
 * to edit one whose data arrives in suratMasuk. Each field keeps its value in local Compose state;
 * the date fields are filled only through DatePickerModal, the two choice fields through
 * SelectOption, and the file through the system content picker. The submit button hands all the
 * values to SuratMasukViewModel, whose isSucceed and errorMessage flows then decide the outcome.
 * An error shows a toast and re-enables the button, while success opens SuratMasukActivity with
 * the success message.
 */
package com.example.suradi.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.suradi.R
import com.example.suradi.model.DetailSuratMasukResponse
import com.example.suradi.model.Option
import com.example.suradi.model.UnitEntity
import com.example.suradi.ui.surat_masuk.SuratMasukActivity
import com.example.suradi.utils.Constants
import com.example.suradi.utils.Helpers
import com.example.suradi.viewmodel.SuratMasukViewModel

/**
 * context is used for toasts, for starting SuratMasukActivity, for reading the picked file's name
 * and as an argument to the view model calls; unitEntities is only used to build the unit choices,
 * which appear in create mode.
 */
@Composable
fun FormSuratMasuk(
    modifier: Modifier,
    context: Context,
    unitEntities: List<UnitEntity> = listOf(),
    viewModel: SuratMasukViewModel = viewModel(),
    isEdit: Boolean = false,
    suratMasuk: DetailSuratMasukResponse? = null
) {
    // Set on submit and cleared only by the error effect, so the button stays disabled while a
    // request is pending and after a success.
    var isLoading by remember { mutableStateOf(false) }
    // isSucceed is nullable: null and false leave the form alone, and only true triggers
    // navigation in the effect below.
    val isSucceed by viewModel.isSucceed.collectAsStateWithLifecycle()
    val errorMessage by viewModel.errorMessage.collectAsStateWithLifecycle()
    val successMessage by viewModel.successMessage.collectAsStateWithLifecycle()

    // Keyed on the message value, so each new non-null message shows one toast;
    // viewModel.clearStatusMessage is called after it, and isLoading is reset so the user can
    // submit again.
    LaunchedEffect(errorMessage) {
        errorMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearStatusMessage()
            isLoading = false
        }
    }

    LaunchedEffect(isSucceed) {
        isSucceed?.let {
            if (it) {
                // FLAG_ACTIVITY_CLEAR_TOP makes Android drop the activities above an existing
                // SuratMasukActivity in the task instead of stacking a new copy on top of them.
                val intent = Intent(context, SuratMasukActivity::class.java).apply {
                    // successMessage is read when the effect runs, so it carries whatever value
                    // the view model holds at the moment isSucceed turns true.
                    putExtra("pesan", successMessage)
                    setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }

                context.startActivity(intent)
            }
        }
    }

    // One radius shared by the field containers, the text fields and the submit button so their
    // outlines line up.
    val ROUNDED_CORNER = 8.dp
    // Editable fields get a shadow plus a background in the default focused container colour drawn
    // behind the rounded shape.
    val textFieldContainerModifier = Modifier
        .fillMaxWidth()
        .shadow(2.dp, shape = RoundedCornerShape(ROUNDED_CORNER))
        .background(
            TextFieldDefaults.colors().focusedContainerColor,
            RoundedCornerShape(ROUNDED_CORNER)
        )
    // Read-only fields get only the shadow; their fill comes from readOnlyTextFieldColor instead.
    val readOnlyTextFieldContainerModifier = Modifier
        .fillMaxWidth()
        .shadow(2.dp, shape = RoundedCornerShape(ROUNDED_CORNER))

    // Transparent indicators remove the underline, so the rounded container alone outlines each
    // field.
    val textFieldColor = TextFieldDefaults.colors().copy(
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent
    )

    // The surface-variant fill and text colours make the read-only agenda number look unlike the
    // editable fields.
    val readOnlyTextFieldColor = TextFieldDefaults.colors().copy(
        focusedContainerColor = colorResource(id = R.color.md_theme_surfaceVariant),
        unfocusedContainerColor = colorResource(id = R.color.md_theme_surfaceVariant),
        focusedTextColor = colorResource(id = R.color.md_theme_onSurfaceVariant),
        unfocusedTextColor = colorResource(id = R.color.md_theme_onSurfaceVariant),
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent
    )

    // rememberSaveable keeps these strings across configuration changes and activity recreation.
    var noAgenda by rememberSaveable {
        mutableStateOf("")
    }
    var tanggalDiterima by rememberSaveable {
        mutableStateOf("")
    }

    // Held with plain remember, so after recreation the chosen unit resets to the empty Option("",
    // "").
    var unitState by remember {
        mutableStateOf(Option("", ""))
    }

    var noSurat by rememberSaveable {
        mutableStateOf("")
    }
    var tanggalSurat by rememberSaveable {
        mutableStateOf("")
    }
    var jenisSurat by remember {
        mutableStateOf(Option("", ""))
    }
    var namaSurat by rememberSaveable {
        mutableStateOf("")
    }
    var perihal by rememberSaveable {
        mutableStateOf("")
    }
    var pengirim by rememberSaveable {
        mutableStateOf("")
    }
    // The picked Uri and its displayed name also use plain remember and are lost on recreation,
    // leaving fileSurat null again.
    var fileSurat by remember {
        mutableStateOf<Uri?>(null)
    }
    var namaFileSurat by remember {
        mutableStateOf("")
    }

    // Each flag shows or hides the picker for its date field; the calendar icons toggle them and
    // both picker callbacks set them back to false.
    var showTanggalDiterimaDatePicker by remember {
        mutableStateOf(false)
    }
    var showTanggalSuratDatePicker by remember {
        mutableStateOf(false)
    }

    // listUnit is rebuilt on every recomposition, turning each UnitEntity into Option(kodeUnit,
    // namaUnit) in list order.
    val listJenisSurat = Constants.JENIS_SURAT_MASUK
    val listUnit = arrayListOf<Option>()
    unitEntities.forEach {
        listUnit.add(Option(it.kodeUnit, it.namaUnit))
    }

    // Also runs when the form enters composition again. jenisSurat, which is not saved, is filled
    // from suratMasuk each time; the saved fields only when a loaded suratMasuk is another letter
    // than the one they hold, so a recreated form keeps the user's edits. The unit and file are
    // never filled from suratMasuk.
    LaunchedEffect(suratMasuk) {
        // Linear scan by value; if several options share the value the last one wins, and with no
        // match or a null suratMasuk jenisSurat keeps its current value.
        listJenisSurat.forEach {
            if (it.value == suratMasuk?.jenisSurat) {
                jenisSurat = it
            }
        }

        // noAgenda serves as the identity check: if it already equals the loaded record's agenda
        // number, the saved fields are treated as the user's edits and kept.
        if (suratMasuk == null || noAgenda == suratMasuk.noAgenda) return@LaunchedEffect
        noAgenda = suratMasuk?.noAgenda ?: ""
        // A missing date becomes an empty string; a present one goes through
        // Helpers.convertFormatDateToDMY before it is shown.
        tanggalDiterima = suratMasuk?.tglDiterima?.let { Helpers.convertFormatDateToDMY(it) } ?: ""
        noSurat = suratMasuk?.noSurat ?: ""
        tanggalSurat = suratMasuk?.tglSurat?.let { Helpers.convertFormatDateToDMY(it) } ?: ""

        namaSurat = suratMasuk?.namaSurat ?: ""
        perihal = suratMasuk?.perihal ?: ""
        pengirim = suratMasuk?.pengirim ?: ""
    }

    // Only edit mode shows the agenda number, and it is only sent by editSuratMasukData; create
    // mode neither shows nor sends it.
    if (isEdit) {
        // Input No. Agenda
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column {
                LabelTextField("Nomor agenda", true)

                Box(modifier = readOnlyTextFieldContainerModifier) {
                    // readOnly means the user cannot type here, so the value only changes through
                    // the prefill effect.
                    TextField(
                        value = noAgenda,
                        onValueChange = {
                            noAgenda = it
                        },
                        modifier = Modifier.fillMaxWidth(),
                        readOnly = true,
                        singleLine = true,
                        colors = readOnlyTextFieldColor,
                        shape = RoundedCornerShape(ROUNDED_CORNER)
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
    }

    // Row Tanggal Diterima
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column {
            LabelTextField("Tanggal diterima", true)

            Box(modifier = textFieldContainerModifier) {
                // The text is never typed; it changes only through the picker below, so
                // onValueChange is empty.
                TextField(
                    value = tanggalDiterima,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = true,
                    trailingIcon = {
                        IconButton(onClick = {
                            showTanggalDiterimaDatePicker = !showTanggalDiterimaDatePicker
                        }) {
                            Icon(Icons.Default.DateRange, "Date")
                        }
                    },
                    shape = RoundedCornerShape(ROUNDED_CORNER),
                    colors = textFieldColor,
                )

                // The picker is placed inside the same Box as the text field, whereas the Tanggal
                // surat picker sits in the Column below its Box.
                if (showTanggalDiterimaDatePicker) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // The first callback closes the picker unchanged; the second closes it and
                        // stores the returned date string.
                        DatePickerModal(
                            "Tanggal diterima",
                            { showTanggalDiterimaDatePicker = false },
                            { date ->
                                showTanggalDiterimaDatePicker = false
                                tanggalDiterima = if (date != "") date else ""
                            }
                        )
                    }
                }
            }
        }
    }

    Spacer(modifier = Modifier.height(16.dp))

    // Unit is only chosen when creating a new entry
    if (!isEdit) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column {
                LabelTextField("Unit", true)
                // Picking an option replaces unitState, which createSuratMasukData receives as its
                // last argument.
                SelectOption(
                    textFieldContainerModifier,
                    unitState,
                    listUnit,
                    { newValue -> unitState = newValue }
                )
            }
        }
    }

    // This spacer is drawn whether or not the unit row is, so in edit mode it follows the previous
    // 16 dp spacer and the gap above Nomor surat is 32 dp.
    Spacer(modifier = Modifier.height(16.dp))
    // No. Surat Text Field
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column {
            LabelTextField("Nomor surat", true)

            Box(modifier = textFieldContainerModifier) {
                TextField(
                    value = noSurat,
                    onValueChange = {
                        noSurat = it
                    },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    shape = RoundedCornerShape(ROUNDED_CORNER),
                    colors = textFieldColor,
                )
            }
        }
    }

    Spacer(modifier = Modifier.height(16.dp))
    // Tanggal Surat Text Field
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column {
            LabelTextField("Tanggal surat", true)

            Box(modifier = textFieldContainerModifier) {
                TextField(
                    value = tanggalSurat,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = true,
                    trailingIcon = {
                        IconButton(onClick = {
                            showTanggalSuratDatePicker = !showTanggalSuratDatePicker
                        }) {
                            Icon(Icons.Default.DateRange, "Date")
                        }
                    },
                    shape = RoundedCornerShape(ROUNDED_CORNER),
                    colors = textFieldColor,
                )
            }

            // Shown below the field's Box inside the Column, and closed by either callback just
            // like the Tanggal diterima picker.
            if (showTanggalSuratDatePicker) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center
                ) {
                    DatePickerModal(
                        "Tanggal surat",
                        { showTanggalSuratDatePicker = false },
                        { date ->
                            showTanggalSuratDatePicker = false
                            tanggalSurat = if (date != "") date else ""
                        }
                    )
                }
            }
        }
    }

    Spacer(modifier = Modifier.height(16.dp))
    // Jenis Surat Text Field
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column {
            LabelTextField("Jenis surat", true)
            // Uses the fixed list Constants.JENIS_SURAT_MASUK, so this choice is offered in both
            // create and edit mode.
            SelectOption(
                textFieldContainerModifier,
                jenisSurat,
                listJenisSurat,
                { newValue -> jenisSurat = newValue }
            )
        }
    }

    Spacer(modifier = Modifier.height(16.dp))
    // Nama Surat Text Field
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column {
            LabelTextField("Nama surat", true)

            Box(modifier = textFieldContainerModifier) {
                TextField(
                    value = namaSurat,
                    onValueChange = {
                        namaSurat = it
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(ROUNDED_CORNER),
                    colors = textFieldColor,
                )
            }
        }
    }

    Spacer(modifier = Modifier.height(16.dp))
    // Perihal Text Field
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column {
            LabelTextField("Perihal", true)

            Box(modifier = textFieldContainerModifier) {
                // The only multi-line field: it starts at 56 dp and grows with its text up to 200
                // dp.
                TextField(
                    value = perihal,
                    onValueChange = {
                        perihal = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(56.dp, 200.dp),
                    singleLine = false,
                    shape = RoundedCornerShape(ROUNDED_CORNER),
                    colors = textFieldColor,
                )
            }
        }
    }

    Spacer(modifier = Modifier.height(16.dp))
    // Pengirim Text Field
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column {
            LabelTextField("Pengirim", true)

            Box(modifier = textFieldContainerModifier) {
                TextField(
                    value = pengirim,
                    onValueChange = {
                        pengirim = it
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(ROUNDED_CORNER),
                    colors = textFieldColor
                )
            }
        }

    }

    Spacer(modifier = Modifier.height(16.dp))

    // GetContent returns null when the user cancels, and in that case the previously picked file
    // and its name stay unchanged.
    val filePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(), onResult = { uri: Uri? ->
            if (uri != null) {
                // The displayed name is read through Helpers.getFileNameFromUri; fileSurat keeps
                // the Uri itself, which is what the view model receives.
                namaFileSurat = Helpers.getFileNameFromUri(context, uri).toString()
                fileSurat = uri
            }
        }
    )

    // File Surat Text Field
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column {
            LabelTextField("File surat", true)

            Box(modifier = textFieldContainerModifier) {
                // Shows only the file name; the Uri is kept separately in fileSurat.
                TextField(
                    value = namaFileSurat,
                    onValueChange = { namaFileSurat = it },
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = true,
                    shape = RoundedCornerShape(ROUNDED_CORNER),
                    colors = textFieldColor,
                    trailingIcon = {
                        IconButton(onClick = {
                            filePickerLauncher.launch("*/*")
                        }, content = {
                            Icon(painterResource(R.drawable.article), "Pilih file")
                        })
                    }
                )
            }
        }
    }

    Spacer(modifier = Modifier.height(32.dp))

    // Submit Button
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // No field is checked here: empty strings, an empty Option or a null fileSurat are passed
        // to the view model as they are, and its result arrives through isSucceed or errorMessage.
        Button(
            onClick = {
                isLoading = true
                if (isEdit) {
                    // Edit sends noAgenda and no unit, since the unit row is hidden in this mode.
                    viewModel.editSuratMasukData(
                        noAgenda,
                        tanggalDiterima,
                        noSurat,
                        tanggalSurat,
                        jenisSurat,
                        namaSurat,
                        perihal,
                        pengirim,
                        fileSurat,
                        context
                    )
                } else {
                    // Create sends unitState as its last argument and no agenda number.
                    viewModel.createSuratMasukData(
                        tanggalDiterima,
                        noSurat,
                        tanggalSurat,
                        jenisSurat,
                        namaSurat,
                        perihal,
                        pengirim,
                        fileSurat,
                        context,
                        unitState
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = !isLoading,
            shape = RoundedCornerShape(ROUNDED_CORNER),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(id = R.color.md_theme_primary),
                contentColor = colorResource(id = R.color.md_theme_onPrimary)
            )
        ) {
            // The label follows the mode: Simpan when editing, Tambah when creating.
            Text(if (isEdit) "Simpan" else "Tambah")
        }
    }
}
