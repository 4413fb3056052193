/*
 * Loads DisposisiSuratMasuk pages for the Paging library from getDisposisiSuratMasuk, applying the
 * same FilterSurat dates and keyword to every page. Keys are page numbers starting at 1, and the
 * links to neighbouring pages come from the response's pagination block.
 */
package com.example.suradi.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.example.suradi.model.DisposisiSuratMasuk
import com.example.suradi.model.FilterSurat

class DisposisiPagingSource(
    private val api: Api,
    private val filter: FilterSurat
) : PagingSource<Int, DisposisiSuratMasuk>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, DisposisiSuratMasuk> {
        return try {
            // A null key means the initial load, which starts at page 1.
            val page = params.key ?: 1
            val response = api.getDisposisiSuratMasuk(
                page,
                filter.tanggalAwal,
                filter.tanggalAkhir,
                filter.keyword
            )

            if (response.isSuccessful) {
                val body = response.body()
                val listData = body?.data ?: emptyList()
                var metadata = body?.pagination

                // With lastPage 5, page 3 yields prevKey 2 and nextKey 4, and page 5 yields no
                // nextKey. Missing pagination counts as lastPage 1, so loading stops after the
                // first page.
                LoadResult.Page(
                    data = listData,
                    prevKey = if (page == 1) null else page - 1,
                    nextKey = if (page < (metadata?.lastPage ?: 1)) page + 1 else null,
                )
            } else {
                // A non-2xx status becomes an error result that carries only the code, for example
                // Error 401.
                LoadResult.Error(Throwable("Error ${response.code()}"))
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * Returns the key of the page nearest the anchor: prevKey 2 gives 3, or, when there is no
     * prevKey, nextKey 2 gives 1. The result is null without an anchor, and load then starts from
     * page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, DisposisiSuratMasuk>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
