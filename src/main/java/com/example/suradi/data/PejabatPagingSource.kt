/*
 * Loads PejabatResponse pages for Paging by calling api.getListPejabat with a page number.
 * Numbering starts at 1. Every failure is returned as LoadResult.Error rather than thrown.
 */
package com.example.suradi.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.example.suradi.model.PejabatResponse

/**
 * Pages are numbered from 1, and this source has no filter.
 */
class PejabatPagingSource(
    private val api: Api,
) : PagingSource<Int, PejabatResponse>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PejabatResponse> {
        return try {
            val page = params.key ?: 1
            val response = api.getListPejabat(page)

            if (response.isSuccessful) {
                val body = response.body()
                // A missing body or pagination counts as one page. Example: page 2 with lastPage 3
                // gives prevKey 1 and nextKey 3.
                val lastPage = body?.pagination?.lastPage ?: 1
                LoadResult.Page(
                    data = body?.data ?: emptyList(),
                    prevKey = if (page == 1) null else page - 1,
                    nextKey = if (page < lastPage) page + 1 else null,
                )
            } else {
                // A non-2xx reply keeps only its status code, for example "Error 500".
                LoadResult.Error(Throwable("Error ${response.code()}"))
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * Refresh reloads the page nearest the anchor, as prevKey + 1 or else nextKey - 1. With no
     * anchor it returns null and load starts at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, PejabatResponse>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
