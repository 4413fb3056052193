/*
 * Renders a scrollable disposition form inside a sheet's column and turns the form's submit
 * callback into a view-model request chosen by role. All inputs are fixed when the class is built.
 * The invoke extension runs inside a column, works out side padding from the navigation-bar
 * insets, and passes the option lists, current sifat and existing disposisi to FormDisposisi. On
 * submit, isLoading is set to true before the role check, so it is set even when no request is
 * sent.
 */
package com.example.suradi.ui.surat_masuk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import com.example.suradi.model.Disposisi
import com.example.suradi.model.DisposisiDirekturRequest
import com.example.suradi.model.DisposisiOperatorRequest
import com.example.suradi.model.Option
import com.example.suradi.viewmodel.SuratMasukViewModel

/**
 * Holds the disposition sheet's inputs and hands listPejabat and listCC to the form.
 */
internal class DisposisiModalSheetContent(
    private val navBarPadding: PaddingValues, private val role: String?,
    private val isLoading: MutableState<Boolean>,
    private val viewModel: SuratMasukViewModel,
    private val noAgenda: String,
    private val listPejabat: List<Option>?,
    private val listCC: List<Option>?,
    private val sifatSurat: String,
    private val disposisi: Disposisi
) {
    /**
     * Because this is a member extension on ColumnScope, it can only be called where both this
     * instance and a ColumnScope receiver are in scope, such as inside column content.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The scroll state is remembered so the scroll offset survives recomposition while the
        // form is taller than the sheet.
        val scrollState = rememberScrollState()

        Column(
            modifier = Modifier.verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The inset is resolved for the current layout direction, so start and end swap sides
            // in right-to-left layouts; for example, a 0.dp start inset gives 32.dp of padding.
            val startPadding = navBarPadding.calculateStartPadding(
                LocalLayoutDirection.current
            ) + 32.dp
            val endPadding = navBarPadding.calculateEndPadding(
                LocalLayoutDirection.current
            ) + 32.dp
            // buttonEnabled lets only a role of exactly "Direktur" change the sifat; the form's
            // button sends for every role. A null role matches neither branch of the click handler.
            FormDisposisi(
                modifier = Modifier.padding(
                    start = startPadding,
                    end = endPadding
                ),
                buttonEnabled = role == "Direktur",
                onClickButtonDisposisi = { newSifatSurat: String, selectedDisposisiKe: String, instruksi: String, catatan: String ->
                    isLoading.value = true
                    if (role == "Direktur") {
                        // Only this request carries newSifatSurat, the sifat chosen in the form.
                        viewModel.disposisiDirektur(
                            DisposisiDirekturRequest(
                                noAgenda,
                                newSifatSurat,
                                selectedDisposisiKe,
                                instruksi,
                                catatan
                            )
                        )
                    } else if (role == "Operator") {
                        // The operator request has no sifat field, so any sifat value from the
                        // form is dropped here.
                        viewModel.disposisiOperator(
                            DisposisiOperatorRequest(
                                noAgenda,
                                selectedDisposisiKe,
                                instruksi,
                                catatan
                            )
                        )
                    }
                },
                listPejabat = listPejabat,
                listCC = listCC,
                sifatSurat = sifatSurat,
                disposisi = disposisi
            )
        }
    }
}
