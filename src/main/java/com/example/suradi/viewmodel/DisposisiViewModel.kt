/*
 * Turns date-range and keyword filters into a paged list of incoming-letter dispositions for the
 * UI. setTanggal and setKeyword write into private state flows. These are combined into a
 * FilterSurat and passed to the repository. The resulting paging stream is exposed as
 * disposisiPaging. The UI observes errorMessage and resets it through clearErrorMessage.
 */
package com.example.suradi.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.example.suradi.data.Repository
import com.example.suradi.model.DisposisiSuratMasuk
import com.example.suradi.model.FilterSurat
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest

/**
 * flatMapLatest belongs to the experimental coroutines API, which this opt-in acknowledges.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class DisposisiViewModel(private val repository: Repository) : ViewModel() {
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    private val _successMessage = MutableStateFlow<String?>(null)
    val successMessage: StateFlow<String?> = _successMessage

    /**
     * All three filters start as empty strings, so combine emits a first filter as soon as
     * disposisiPaging is collected, before any setter is called.
     */
    private val _tanggalAwal = MutableStateFlow("")
    private val _tanggalAkhir = MutableStateFlow("")
    private val _keyword = MutableStateFlow("")

    // A new paging stream is started whenever any of the filter values changes
    val disposisiPaging: Flow<PagingData<DisposisiSuratMasuk>> =
        combine (

            _tanggalAwal,
            _tanggalAkhir,
            _keyword
        ) { tanggalAwal,
            tanggalAkhir,
            keyword ->
            FilterSurat("", tanggalAwal, tanggalAkhir, keyword)
        }.flatMapLatest { filter ->
            repository.getDisposisiSuratMasuk(filter).flow
        }.cachedIn(viewModelScope)
    /**
     * Each date is its own StateFlow, and StateFlow drops a value equal to its current one, so an
     * unchanged date triggers no new filter.
     */
    fun setTanggal(tanggalAwal: String , tanggalAkhir: String) {
        _tanggalAwal.value = tanggalAwal
        _tanggalAkhir.value = tanggalAkhir
    }

    /**
     * Each changed keyword yields a new filter and a fresh repository paging flow, and
     * flatMapLatest cancels the previous one.
     */
    fun setKeyword(value: String) {
        _keyword.value = value
    }

    fun clearErrorMessage() {
        _errorMessage.value = null
    }
}
