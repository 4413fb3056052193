/*
 * Turns form values into a SuratMasukCreateRequest or SuratMasukUpdateRequest and hands it to
 * SuratMasukViewModel. The two public extension functions wrap each argument in a new MutableState
 * and pass them by position to submitSuratMasuk. It reads them back through the private getter
 * helpers, converts both dates with Helpers.convertFormatDateToYMD, wraps text with
 * Helpers.toPlainRequestBody and turns an optional Uri into a file part. The isEdit flag picks
 * both the request type and the view model method called. Every state is created per call, so
 * nothing is kept between submissions.
 */
package com.example.suradi.ui.components

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.example.suradi.model.Option
import com.example.suradi.model.SuratMasukCreateRequest
import com.example.suradi.model.SuratMasukUpdateRequest
import com.example.suradi.utils.Helpers
import com.example.suradi.viewmodel.SuratMasukViewModel

/**
 * Each helper pair here only reads or writes the value of the state it is given. A write to a
 * MutableState is seen by any Compose code that reads that same state object.
 */
private fun getIsLoading(isLoading: MutableState<Boolean>) = isLoading.value
private fun setIsLoading(isLoading: MutableState<Boolean>, value: Boolean) { isLoading.value = value }

/**
 * These read-only variants take State rather than MutableState, so they also accept states that
 * are exposed without a setter.
 */
private fun getIsSucceed(isSucceed: State<Boolean?>) = isSucceed.value
private fun getErrorMessage(errorMessage: State<String>) = errorMessage.value
private fun getSuccessMessage(successMessage: State<String>) = successMessage.value

private fun getNoAgenda(noAgendaState: MutableState<String>) = noAgendaState.value
private fun setNoAgenda(noAgendaState: MutableState<String>, value: String) { noAgendaState.value = value }

private fun getTanggalDiterima(tanggalDiterimaState: MutableState<String>) = tanggalDiterimaState.value
private fun setTanggalDiterima(tanggalDiterimaState: MutableState<String>, value: String) { tanggalDiterimaState.value = value }

private fun getUnit(unitState: MutableState<Option?>) = unitState.value
private fun setUnit(unitState: MutableState<Option?>, value: Option?) { unitState.value = value }

private fun getNoSurat(noSuratState: MutableState<String>) = noSuratState.value
private fun setNoSurat(noSuratState: MutableState<String>, value: String) { noSuratState.value = value }

private fun getTanggalSurat(tanggalSuratState: MutableState<String>) = tanggalSuratState.value
private fun setTanggalSurat(tanggalSuratState: MutableState<String>, value: String) { tanggalSuratState.value = value }

private fun getJenisSurat(jenisSuratState: MutableState<Option?>) = jenisSuratState.value
private fun setJenisSurat(jenisSuratState: MutableState<Option?>, value: Option?) { jenisSuratState.value = value }

private fun getNamaSurat(namaSuratState: MutableState<String>) = namaSuratState.value
private fun setNamaSurat(namaSuratState: MutableState<String>, value: String) { namaSuratState.value = value }

private fun getPerihal(perihalState: MutableState<String>) = perihalState.value
private fun setPerihal(perihalState: MutableState<String>, value: String) { perihalState.value = value }

private fun getPengirim(pengirimState: MutableState<String>) = pengirimState.value
private fun setPengirim(pengirimState: MutableState<String>, value: String) { pengirimState.value = value }

private fun getFileSurat(fileSuratState: MutableState<Uri?>) = fileSuratState.value
private fun setFileSurat(fileSuratState: MutableState<Uri?>, value: Uri?) { fileSuratState.value = value }

private fun getNamaFileSurat(namaFileSuratState: MutableState<String>) = namaFileSuratState.value
private fun setNamaFileSurat(namaFileSuratState: MutableState<String>, value: String) { namaFileSuratState.value = value }

private fun getShowTanggalDiterimaDatePicker(showTanggalDiterimaDatePicker: MutableState<Boolean>) = showTanggalDiterimaDatePicker.value
private fun setShowTanggalDiterimaDatePicker(showTanggalDiterimaDatePicker: MutableState<Boolean>, value: Boolean) { showTanggalDiterimaDatePicker.value = value }

private fun getShowTanggalSuratDatePicker(showTanggalSuratDatePicker: MutableState<Boolean>) = showTanggalSuratDatePicker.value
private fun setShowTanggalSuratDatePicker(showTanggalSuratDatePicker: MutableState<Boolean>, value: Boolean) { showTanggalSuratDatePicker.value = value }

/**
 * Submit helper for create/update.
 * - Converts the form fields to RequestBody parts and hands the request to the viewModel.
 */
private fun submitSuratMasuk(
    isEdit: Boolean,
    viewModel: SuratMasukViewModel,
    isLoading: MutableState<Boolean>,
    noAgendaState: MutableState<String>,
    tanggalDiterimaState: MutableState<String>,
    noSuratState: MutableState<String>,
    tanggalSuratState: MutableState<String>,
    jenisSuratState: MutableState<Option?>,
    namaSuratState: MutableState<String>,
    perihalState: MutableState<String>,
    pengirimState: MutableState<String>,
    fileSuratState: MutableState<Uri?>,
    context: Context,
    unitState: MutableState<Option?>
) {
    // show loader while the request is submitted
    setIsLoading(isLoading, true)

    // Edit and create send different keys. Update carries no_agenda but no unit, while create carries
    // unit but no no_agenda. Keep the two branches in step when a shared field
    // changes.
    if (isEdit) {
        // noAgenda goes in as a plain String, while every other text field is wrapped by
        // toPlainRequestBody. The two dates are reformatted before they are wrapped. The !! on the
        // jenis surat option throws NullPointerException when none is chosen, after the loading
        // flag has already been set, so callers must check it first. A null Uri leaves file null
        // instead of calling prepareFilePart.
        val request = SuratMasukUpdateRequest(
            noAgenda = getNoAgenda(noAgendaState),
            tglDiterima = Helpers.toPlainRequestBody(Helpers.convertFormatDateToYMD(getTanggalDiterima(tanggalDiterimaState))),
            noSurat = Helpers.toPlainRequestBody(getNoSurat(noSuratState)),
            tglSurat = Helpers.toPlainRequestBody(Helpers.convertFormatDateToYMD(getTanggalSurat(tanggalSuratState))),
            jenisSurat = Helpers.toPlainRequestBody(getJenisSurat(jenisSuratState)!!.value),
            namaSurat = Helpers.toPlainRequestBody(getNamaSurat(namaSuratState)),
            perihal = Helpers.toPlainRequestBody(getPerihal(perihalState)),
            pengirim = Helpers.toPlainRequestBody(getPengirim(pengirimState)),
            file = getFileSurat(fileSuratState)?.let { uri -> Helpers.prepareFilePart(context, uri) }
        )
        // Nothing is returned from here, so the result of the call can only be observed through
        // the view model.
        viewModel.updateSuratMasuk(request)
    } else {
        // The unit option is unwrapped before the request is built. A missing unit therefore
        // throws NullPointerException here, and no request reaches the view model.
        val unitKodeReq = Helpers.toPlainRequestBody(getUnit(unitState)!!.value)
        // Apart from unit replacing noAgenda, the fields match the update branch line for line.
        // They use the same date conversion and the same optional file part.
        val request = SuratMasukCreateRequest(
            unit = unitKodeReq,
            tglDiterima = Helpers.toPlainRequestBody(Helpers.convertFormatDateToYMD(getTanggalDiterima(tanggalDiterimaState))),
            noSurat = Helpers.toPlainRequestBody(getNoSurat(noSuratState)),
            tglSurat = Helpers.toPlainRequestBody(Helpers.convertFormatDateToYMD(getTanggalSurat(tanggalSuratState))),
            jenisSurat = Helpers.toPlainRequestBody(getJenisSurat(jenisSuratState)!!.value),
            namaSurat = Helpers.toPlainRequestBody(getNamaSurat(namaSuratState)),
            perihal = Helpers.toPlainRequestBody(getPerihal(perihalState)),
            pengirim = Helpers.toPlainRequestBody(getPengirim(pengirimState)),
            file = getFileSurat(fileSuratState)?.let { uri -> Helpers.prepareFilePart(context, uri) }
        )
        // Only the create branch reads unitState, and only the edit branch reads noAgendaState.
        // Each wrapper below can therefore pass any value for the slot its branch ignores.
        viewModel.createSuratMasuk(request)
    }
}

/**
 * FormSuratMasuk's submit button calls these two. They wrap the form's values in states and hand
 * them to submitSuratMasuk in its order; the loading flag passed there is the form's own concern.
 */
fun SuratMasukViewModel.editSuratMasukData(
    noAgenda: String,
    tanggalDiterima: String,
    noSurat: String,
    tanggalSurat: String,
    jenisSurat: Option?,
    namaSurat: String,
    perihal: String,
    pengirim: String,
    fileSurat: Uri?,
    context: Context
) = submitSuratMasuk(
    true, this, mutableStateOf(true), mutableStateOf(noAgenda), mutableStateOf(tanggalDiterima),
    mutableStateOf(noSurat), mutableStateOf(tanggalSurat), mutableStateOf(jenisSurat),
    mutableStateOf(namaSurat), mutableStateOf(perihal), mutableStateOf(pengirim),
    mutableStateOf(fileSurat), context, mutableStateOf(null)
)

/**
 * Arguments reach submitSuratMasuk by position, and most of them are MutableState<String>.
 * Swapping two text values, for example noSurat and namaSurat, still compiles but sends each value
 * under the other's key. Here the noAgenda slot gets an empty string that the create branch never
 * reads, and unit goes last, after context.
 */
fun SuratMasukViewModel.createSuratMasukData(
    tanggalDiterima: String,
    noSurat: String,
    tanggalSurat: String,
    jenisSurat: Option?,
    namaSurat: String,
    perihal: String,
    pengirim: String,
    fileSurat: Uri?,
    context: Context,
    unit: Option?
) = submitSuratMasuk(
    false, this, mutableStateOf(true), mutableStateOf(""), mutableStateOf(tanggalDiterima),
    mutableStateOf(noSurat), mutableStateOf(tanggalSurat), mutableStateOf(jenisSurat),
    mutableStateOf(namaSurat), mutableStateOf(perihal), mutableStateOf(pengirim),
    mutableStateOf(fileSurat), context, mutableStateOf(unit)
)
