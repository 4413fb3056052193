/*
 * Holds the state of the incoming-letter screens: a paged list driven by four filter values, one
 * detail record, the unit list, two reference lists, and create, update, delete, disposition and
 * completion actions sent to the repository. Each action runs in viewModelScope, waits for a
 * ResultData and writes the outcome into shared flows: errorMessage, successMessage and one of
 * isSucceed, isDeleted or isFound. Create, update, both disposition calls and both completion
 * calls all write the same isSucceed and successMessage, so an observer sees only the latest
 * outcome, and clearStatusMessage resets them between actions. Exceptions thrown by the repository
 * are only logged and leave every flow as it was.
 */
package com.example.suradi.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.example.suradi.data.Repository
import com.example.suradi.model.DetailSuratMasukResponse
import com.example.suradi.model.DisposisiDirekturRequest
import com.example.suradi.model.DisposisiOperatorRequest
import com.example.suradi.model.FilterSurat
import com.example.suradi.model.JabatanResponse
import com.example.suradi.model.PejabatResponse
import com.example.suradi.model.ResultData
import com.example.suradi.model.SelesaiDirekturRequest
import com.example.suradi.model.SelesaiOperatorRequest
import com.example.suradi.model.SuratMasukCreateRequest
import com.example.suradi.model.SuratMasukResponse
import com.example.suradi.model.SuratMasukUpdateRequest
import com.example.suradi.model.UnitEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

/**
 * The repository comes in through the constructor, so whatever creates this ViewModel must supply
 * it; every flow below lives as long as viewModelScope.
 */
class SuratMasukViewModel(private val repository: Repository) : ViewModel() {

    /**
     * Every action writes it: each Success branch sets it to null and each Error branch sets it to
     * the repository's message, so it reflects only the most recently finished call.
     */
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage
    /**
     * Only Success branches write it, and no Error branch clears it, so an older success message
     * stays until clearStatusMessage runs.
     */
    private val _successMessage = MutableStateFlow<String?>(null)
    val successMessage: StateFlow<String?> = _successMessage
    /**
     * The four filters start as empty strings, so the list is requested once with all filters
     * empty as soon as suratMasukPaging is collected.
     */
    private val _status = MutableStateFlow("")                  // Filter menggunakan status disposisi
    private val _tanggalAwal = MutableStateFlow("")             // Filter tanggal awal
    private val _tanggalAkhir = MutableStateFlow("")            // Filter tanggal akhir
    private val _keyword = MutableStateFlow("")                 // Filter nomor agenda atau surat

    /**
     * StateFlow ignores a value equal to the current one, so setting the same status again does
     * not reload the list.
     */
    fun setStatus(value: String) {
        _status.value = value
    }

    fun setTanggal(tanggalAwal: String, tanggalAkhir: String) {
        _tanggalAwal.value = tanggalAwal
        _tanggalAkhir.value = tanggalAkhir
    }

    fun setKeyword(value: String) {
        _keyword.value = value
    }

    /**
     * combine builds a new FilterSurat whenever any filter changes; for example setKeyword("12")
     * with the other three empty gives FilterSurat("", "", "", "12"). flatMapLatest then cancels
     * the previous pager flow and collects the one for the new filter, and cachedIn keeps loaded
     * pages in viewModelScope, so a screen that collects again gets them without a new request.
     */
    val suratMasukPaging: Flow<PagingData<SuratMasukResponse>> = combine(
        _status, _tanggalAwal, _tanggalAkhir, _keyword
    ) { status, tanggalAwal, tanggalAkhir, keyword ->
        FilterSurat(status, tanggalAwal, tanggalAkhir, keyword)
    }.flatMapLatest { filter ->
        repository.getSuratMasuk(filter).flow
    }.cachedIn(viewModelScope)

    // Mengambil detail surat masuk
    private val _isFound = MutableStateFlow(true)
    /**
     * Starts true, so no not-found state shows before the first detail request; only
     * getDetailSuratMasuk changes it.
     */
    val isFound: StateFlow<Boolean> = _isFound

    /**
     * Stays null until the first successful detail load.
     */
    private val _suratMasuk = MutableStateFlow<DetailSuratMasukResponse?>(value = null)
    val suratMasuk: StateFlow<DetailSuratMasukResponse?> = _suratMasuk

    /**
     * Loads one record by agenda number; a success replaces the record, sets isFound to true and
     * clears the error.
     */
    fun getDetailSuratMasuk(noAgenda: String) {
        viewModelScope.launch {
            try {
                val result = repository.getDetailSuratMasuk(noAgenda)
                when (result) {
                    is ResultData.Success -> {
                        _suratMasuk.value = result.data
                        _isFound.value = true
                        _errorMessage.value = null
                    }

                    is ResultData.Error -> {
                        // On error, suratMasuk keeps whatever detail it last held. Only isFound
                        // and the message change.
                        _isFound.value = false
                        _errorMessage.value = result.message
                    }
                }
            } catch (e: Exception) {
                // A thrown exception leaves suratMasuk, isFound and errorMessage unchanged; only
                // the log records it.
                Log.e("Detail Surat Masuk Error", e.message.toString())
            }
        }
    }

    // Menyimpan data unit
    private val _listUnit = MutableStateFlow<List<UnitEntity>>(emptyList())
    /**
     * Exposes the same MutableStateFlow object as _listUnit, and getListUnit writes through this
     * name.
     */
    val listUnit = _listUnit

    // Tambah surat masuk
    private val _isSucceed = MutableStateFlow<Boolean?>(false)
    /**
     * Has three states: false at start and after an error, true after a success, and null after
     * clearStatusMessage.
     */
    val isSucceed: StateFlow<Boolean?> = _isSucceed

    // Hapus surat masuk
    private val _isDeleted = MutableStateFlow(false)
    /**
     * Only deleteSuratMasuk sets it, and clearStatusMessage does not reset it, so after a
     * successful delete it stays true until a later delete fails.
     */
    val isDeleted: StateFlow<Boolean> = _isDeleted

    /**
     * On success the error is cleared before isSucceed turns true, so code reacting to isSucceed
     * reads errorMessage as null.
     */
    fun createSuratMasuk(request: SuratMasukCreateRequest) {
        viewModelScope.launch {
            try {
                val result = repository.createSuratMasuk(request)
                when (result) {
                    is ResultData.Success -> {
                        _errorMessage.value = null
                        _isSucceed.value = true
                        _successMessage.value = result.message
                    }

                    is ResultData.Error -> {
                        _errorMessage.value = result.message
                        _isSucceed.value = false
                    }
                }
            } catch (e: Exception) {
                Log.e("Tambah surat masuk error", e.message.toString())
            }
        }
    }

    // Edit surat masuk
    fun updateSuratMasuk(request: SuratMasukUpdateRequest) {
        // Handles the result the same way as createSuratMasuk and writes the same isSucceed and
        // successMessage flows.
        viewModelScope.launch {
            try {
                val result = repository.updateSuratMasuk(request)
                when (result) {
                    is ResultData.Success -> {
                        _errorMessage.value = null
                        _isSucceed.value = true
                        _successMessage.value = result.message
                    }

                    is ResultData.Error -> {
                        _errorMessage.value = result.message
                        _isSucceed.value = false
                    }
                }
            } catch (e: Exception) {
                Log.e("Edit surat masuk error", e.message.toString())
            }
        }
    }

    // Hapus surat masuk
    fun deleteSuratMasuk(noAgenda: String) {
        // Reports through isDeleted, not isSucceed, so a screen watching isSucceed does not react
        // to a deletion.
        viewModelScope.launch {
            try {
                val result = repository.deleteSuratMasuk(noAgenda)
                when (result) {
                    is ResultData.Success -> {
                        _errorMessage.value = null
                        _isDeleted.value = true
                        _successMessage.value = result.message
                    }

                    is ResultData.Error -> {
                        _errorMessage.value = result.message
                        _isDeleted.value = false
                    }
                }
            } catch (e: Exception) {
                Log.e("Hapus surat masuk error", e.message.toString())
            }
        }
    }

    /**
     * Replaces the whole unit list on success, and orEmpty turns a null data field into an empty
     * list. On error the previous list is kept.
     */
    fun getListUnit() {
        viewModelScope.launch {
            try {
                val result = repository.getListUnit()
                when (result) {
                    is ResultData.Success -> {
                        listUnit.value = result.data.orEmpty()
                        _errorMessage.value = null
                    }

                    is ResultData.Error -> {
                        _errorMessage.value = result.message
                    }
                }
            } catch (e: Exception) {
                Log.e("Login error", e.message.toString())
            }
        }
    }

    // Ambil data pejabat dan jabatan
    val pejabatPaging: Flow<PagingData<PejabatResponse>> =
        repository.getListPejabat().flow.cachedIn(viewModelScope)
    /**
     * Both reference lists are built once, when the ViewModel is created. They take no filter and
     * are cached in viewModelScope.
     */
    val jabatanPaging: Flow<PagingData<JabatanResponse>> =
        repository.getListJabatan().flow.cachedIn(viewModelScope)

    // Disposisi direktur
    fun disposisiDirektur(request: DisposisiDirekturRequest) {
        // Shares isSucceed and successMessage with create and update, so if two of these actions
        // run together, the flows hold whichever finished last.
        viewModelScope.launch {
            try {
                val result = repository.sendDisposisiDirektur(request)
                when (result) {
                    is ResultData.Success -> {
                        _errorMessage.value = null
                        _isSucceed.value = true
                        _successMessage.value = result.message
                    }

                    is ResultData.Error -> {
                        _errorMessage.value = result.message
                        _isSucceed.value = false
                    }
                }
            } catch (e: Exception) {
                Log.e("Disposisi surat error", e.message.toString())
            }
        }
    }

    // Disposisi operator
    fun disposisiOperator(request: DisposisiOperatorRequest) {
        // Same result handling as disposisiDirektur, differing only in the repository call.
        viewModelScope.launch {
            try {
                val result = repository.sendDisposisiOperator(request)
                when (result) {
                    is ResultData.Success -> {
                        _errorMessage.value = null
                        _isSucceed.value = true
                        _successMessage.value = result.message
                    }

                    is ResultData.Error -> {
                        _errorMessage.value = result.message
                        _isSucceed.value = false
                    }
                }
            } catch (e: Exception) {
                Log.e("Disposisi surat error", e.message.toString())
            }
        }
    }

    // Direktur selesai disposisi
    fun selesaiDirektur(request: SelesaiDirekturRequest) {
        // Same result handling as the disposition actions, with the completion request sent for
        // the director.
        viewModelScope.launch {
            try {
                val result = repository.sendSelesaiDirektur(request)
                when (result) {
                    is ResultData.Success -> {
                        _errorMessage.value = null
                        _isSucceed.value = true
                        _successMessage.value = result.message
                    }

                    is ResultData.Error -> {
                        _errorMessage.value = result.message
                        _isSucceed.value = false
                    }
                }
            } catch (e: Exception) {
                Log.e("Selesai disposisi surat error", e.message.toString())
            }
        }
    }

    // Operator selesai disposisi
    fun selesaiOperator(request: SelesaiOperatorRequest) {
        // Same result handling as selesaiDirektur, with the completion request sent for the
        // operator.
        viewModelScope.launch {
            try {
                val result = repository.sendSelesaiOperator(request)
                when (result) {
                    is ResultData.Success -> {
                        _errorMessage.value = null
                        _isSucceed.value = true
                        _successMessage.value = result.message
                    }

                    is ResultData.Error -> {
                        _errorMessage.value = result.message
                        _isSucceed.value = false
                    }
                }
            } catch (e: Exception) {
                Log.e("Selesai disposisi surat error", e.message.toString())
            }
        }
    }

    // Clear status message
    fun clearStatusMessage() {
        // Clears both messages, so a screen that shows them once does not show them again after it
        // is recreated.
        _errorMessage.value = null
        _successMessage.value = null
        // Set to null rather than false, so the next true or false from any action is a change
        // that StateFlow emits, even if it equals the value before the clear.
        _isSucceed.value = null
    }
}
