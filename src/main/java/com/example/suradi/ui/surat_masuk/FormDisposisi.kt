package com.example.suradi.ui.surat_masuk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.suradi.model.Disposisi
import com.example.suradi.model.Option
import com.example.suradi.ui.components.DefaultButton
import com.example.suradi.ui.components.LabelTextField
import com.example.suradi.ui.components.MultiSelectOption
import com.example.suradi.ui.components.SelectOption
import com.example.suradi.ui.components.StatusToggle
import com.example.suradi.utils.Constants

/**
 * The disposition form. The sifat pills start at sifatSurat and can only be changed when
 * buttonEnabled is true (the Direktur); for anyone else they just show the letter's sifat. The
 * recipient, instruction and CC start from disposisi, the user's own earlier record when there is
 * one. The button hands sifat, the chosen pejabat's value, the instruction and the CC values
 * joined by ';' to onClickButtonDisposisi, whatever the role.
 */
@Composable
fun FormDisposisi(
    modifier: Modifier,
    buttonEnabled: Boolean,
    onClickButtonDisposisi: (String, String, String, String) -> Unit,
    listPejabat: List<Option>?,
    listCC: List<Option>?,
    sifatSurat: String,
    disposisi: Disposisi
) {
    val ROUNDED_CORNER = 8.dp
    val textFieldContainerModifier = Modifier
        .fillMaxWidth()
        .shadow(2.dp, shape = RoundedCornerShape(ROUNDED_CORNER))
        .background(
            TextFieldDefaults.colors().focusedContainerColor,
            RoundedCornerShape(ROUNDED_CORNER)
        )
    val textFieldColor = TextFieldDefaults.colors().copy(
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent
    )

    // Keyed on the incoming values, so a reloaded letter or record resets the form to them.
    var sifat by rememberSaveable(sifatSurat) { mutableStateOf(sifatSurat) }
    // An Option is not saveable as it is, so like the selects of FormSuratMasuk it uses plain
    // remember.
    var tujuan by remember(disposisi) {
        mutableStateOf(
            Option(
                disposisi.tujuan?.kodePejabat ?: "",
                disposisi.tujuan?.let { "${it.jabatan} (${it.namaPejabat})" } ?: ""
            )
        )
    }
    var instruksi by rememberSaveable(disposisi) { mutableStateOf(disposisi.isiDisposisi ?: "") }
    var catatan by rememberSaveable(disposisi) { mutableStateOf(disposisi.catatan ?: "") }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SifatSuratToggle(sifat) { if (buttonEnabled) sifat = it }
        Spacer(modifier = Modifier.height(16.dp))
        LabelTextField("Disposisi ke", true)
        SelectOption(
            textFieldContainerModifier,
            tujuan,
            listPejabat ?: emptyList(),
            { newValue -> tujuan = newValue }
        )

        Spacer(modifier = Modifier.height(16.dp))
        LabelTextField("Instruksi", true)
        Column(modifier = textFieldContainerModifier) {
            TextField(
                value = instruksi,
                onValueChange = { instruksi = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(56.dp, 200.dp),
                singleLine = false,
                shape = RoundedCornerShape(ROUNDED_CORNER),
                colors = textFieldColor
            )
        }

        Spacer(modifier = Modifier.height(16.dp))
        LabelTextField("CC")
        MultiSelectOption(
            textFieldContainerModifier,
            catatan,
            listCC ?: emptyList(),
            { newValue -> catatan = newValue }
        )

        Spacer(modifier = Modifier.height(32.dp))
        DefaultButton(
            title = "Disposisi",
            onClick = {
                onClickButtonDisposisi(sifat, tujuan.value, instruksi, catatan)
            }
        )
        Spacer(modifier = Modifier.height(32.dp))
    }
}

/**
 * The sifat pills over Constants.SIFAT_SURAT with sifat filled; a tap on another hands its value
 * to onChange.
 */
@Composable
fun SifatSuratToggle(sifat: String, onChange: (String) -> Unit) {
    LabelTextField("Sifat surat")
    Spacer(modifier = Modifier.height(8.dp))
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(Constants.SIFAT_SURAT.size) { index ->
            StatusToggle(
                itemStatus = Constants.SIFAT_SURAT[index],
                statusState = Option(sifat, sifat),
                selectedIndexStatus = index,
                onUpdateStatus = { option, _ -> onChange(option.value) }
            )
        }
    }
}
