/*
 * Pages SuratMasukResponse items for Paging from api.getSuratMasuk. The FilterSurat is fixed when
 * the source is built, so a different filter needs a new source. Page keys, end detection and
 * error handling work as in PejabatPagingSource.
 */
package com.example.suradi.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.example.suradi.model.FilterSurat
import com.example.suradi.model.SuratMasukResponse

/**
 * Pages are numbered from 1, and the filter's status, dates and keyword go with every page request.
 */
class SuratMasukPagingSource(
    private val api: Api,
    private val filter: FilterSurat
) : PagingSource<Int, SuratMasukResponse>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SuratMasukResponse> {
        return try {
            val page = params.key ?: 1
            // The arguments go in getSuratMasuk's parameter order: page, status, start date, end
            // date, keyword.
            val response = api.getSuratMasuk(
                page,
                filter.status,
                filter.tanggalAwal,
                filter.tanggalAkhir,
                filter.keyword
            )

            if (response.isSuccessful) {
                val body = response.body()
                // A missing pagination means lastPage 1, so page 1 gets neither a prevKey nor a
                // nextKey and the list ends.
                val lastPage = body?.pagination?.lastPage ?: 1
                LoadResult.Page(
                    data = body?.data ?: emptyList(),
                    prevKey = if (page == 1) null else page - 1,
                    nextKey = if (page < lastPage) page + 1 else null,
                )
            } else {
                LoadResult.Error(Throwable("Error ${response.code()}"))
            }
        } catch (e: Exception) {
            // Network and parsing exceptions come back as an Error result, so Paging reports them
            // instead of crashing.
            LoadResult.Error(e)
        }
    }

    /**
     * Reloads the page holding the anchor, found from a neighbour's key; with no anchor the result
     * is null and load falls back to page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, SuratMasukResponse>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
