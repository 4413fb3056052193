/*
 * Loads JabatanResponse pages for the Paging library from getListJabatan, using page numbers
 * starting at 1 as keys.
 */
package com.example.suradi.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.example.suradi.model.JabatanResponse

class JabatanPagingSource(
    private val api: Api,
) : PagingSource<Int, JabatanResponse>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, JabatanResponse> {
        return try {
            // A null key means the initial load, which starts at page 1.
            val page = params.key ?: 1
            val response = api.getListJabatan(page)

            if (response.isSuccessful) {
                val body = response.body()
                val listData = body?.data ?: emptyList()
                var metadata = body?.pagination

                // With lastPage 2, page 1 yields prevKey null and nextKey 2, and page 2 ends the
                // list. A body without pagination stops after page 1.
                LoadResult.Page(
                    data = listData,
                    prevKey = if (page == 1) null else page - 1,
                    nextKey = if (page < (metadata?.lastPage ?: 1)) page + 1 else null,
                )
            } else {
                // A non-2xx status becomes an error result that holds only the HTTP code.
                LoadResult.Error(Throwable("Error ${response.code()}"))
            }
        } catch (e: Exception) {
            // Thrown exceptions, such as network failures, become error results instead of
            // escaping to the pager.
            LoadResult.Error(e)
        }
    }

    /**
     * Recovers the anchor page's own key from its neighbours, so a refresh reloads around the
     * visible position, and returns null when there is no anchor.
     */
    override fun getRefreshKey(state: PagingState<Int, JabatanResponse>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
