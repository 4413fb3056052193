/*
 * Checks the data layer against the backend that BackendRule starts for each test. It covers
 * letter paging with keyword and status filters, unit caching in Room, the date helpers, and
 * server error messages reaching the caller. Each test signs in through the rule and runs suspend
 * calls with rule.await, which keeps the main looper turning until they complete.
 */
package com.example.suradi.data

import androidx.paging.PagingSource
import com.example.suradi.BackendRule
import com.example.suradi.model.DisposisiDirekturRequest
import com.example.suradi.model.FilterSurat
import com.example.suradi.model.ResultData
import com.example.suradi.model.SuratMasukResponse
import com.example.suradi.model.UpdatePasswordRequest
import com.example.suradi.utils.Helpers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @get:Rule
    val rule = BackendRule()

    /**
     * Loads the first page with a Refresh of size 10, then the next page with an Append at the
     * first page's nextKey. If either load is not a Page, the cast fails the test.
     */
    private fun pages(filter: FilterSurat): Pair<PagingSource.LoadResult.Page<Int, SuratMasukResponse>, PagingSource.LoadResult.Page<Int, SuratMasukResponse>> {
        val source = SuratMasukPagingSource(RetrofitClient.getApi(rule.prefs), filter)
        val first = rule.await { source.load(PagingSource.LoadParams.Refresh(null, 10, false)) }
            as PagingSource.LoadResult.Page
        val second = rule.await { source.load(PagingSource.LoadParams.Append(first.nextKey!!, 10, false)) }
            as PagingSource.LoadResult.Page
        return first to second
    }

    @Test
    fun letterPagerPagesAFilteredList() {
        rule.login("1003", "direktur123")
        (1..12).forEach { rule.createLetter("Rapat $it") }
        val other = rule.createLetter("Kunjungan")
        // The disposition sent for this letter is expected to move it out of status 1, and the
        // status assertions below rely on that.
        val disposed = rule.createLetter("Rapat 13")
        rule.await {
            rule.repository().sendDisposisiDirektur(DisposisiDirekturRequest(disposed.noAgenda!!, "Segera", "P02", "Tindak lanjuti", null))
        }

        // Twelve "Rapat n" letters plus "Rapat 13" give 13 matches for the lowercase keyword, so
        // 10 land on the first page and 3 on the second. "Kunjungan" does not match.
        val (byKeyword, byKeyword2) = pages(FilterSurat("", "", "", "rapat"))
        assertEquals(10, byKeyword.data.size)
        assertEquals(3, byKeyword2.data.size)
        assertNull(byKeyword2.nextKey)
        // A prevKey of 1 together with a null nextKey shows that keys start at 1 and that paging
        // stops after the short last page.
        assertEquals(1, byKeyword2.prevKey)

        // Status 1 holds the twelve Rapat letters plus Kunjungan, 13 in all, split 10 and 3; the
        // disposed letter must be absent.
        val (byStatus, byStatus2) = pages(FilterSurat("1", "", "", ""))
        assertEquals(10, byStatus.data.size)
        assertEquals(3, byStatus2.data.size)
        assert((byStatus.data + byStatus2.data).none { it.noAgenda == disposed.noAgenda })
        assert((byStatus.data + byStatus2.data).any { it.noAgenda == other.noAgenda })
    }

    @Test
    fun unitsAreFetchedOnceThenReadFromRoom() {
        rule.login("1002", "operator123")
        val fetched = rule.await { rule.repository().getListUnit() } as ResultData.Success
        assertEquals(listOf("UM", "KEU", "PLY", "KPG"), fetched.data!!.map { it.kodeUnit })

        // With the backend shut down, the second call can only succeed from the Room cache. It
        // must return the same units and success message.
        rule.backend.shutdown()
        val cached = rule.await { rule.repository().getListUnit() } as ResultData.Success
        assertEquals(fetched.data, cached.data)
        assertEquals("Berhasil mengambil data unit", cached.message)
    }

    @Test
    fun datesFromPickerAndEditFormBothBecomeYearMonthDay() {
        assertEquals("2026-03-09", Helpers.convertFormatDateToYMD("2026-03-09"))
        assertEquals("2026-03-09", Helpers.convertFormatDateToYMD("09-03-2026"))
        assertEquals("", Helpers.convertFormatDateToYMD(""))
        assertEquals("09-03-2026", Helpers.convertFormatDateToDMY("2026-03-09"))
    }

    @Test
    fun serverErrorsReachTheCallerAsItsMessage() {
        val wrong = rule.login("1003", "salah") as ResultData.Error
        assertEquals("NIP atau password salah", wrong.message)
        val empty = rule.login("", "x") as ResultData.Error
        assertEquals("NIP wajib diisi", empty.message)
        // A failed login must leave no token in the preferences.
        assertNull(rule.prefs.getString("token", null))

        rule.login("1003", "direktur123")
        val mismatch = rule.await { rule.repository().updatePassword(UpdatePasswordRequest("baru123", "lain123")) }
        assertEquals("Konfirmasi password tidak sama", (mismatch as ResultData.Error).message)

        // commit writes synchronously, so the rejected token is in place before getProfile runs
        // and gets back the server's message unchanged.
        rule.prefs.edit().putString("token", "kedaluwarsa").commit()
        val stale = rule.await { rule.repository().getProfile() } as ResultData.Error
        assertEquals("Unauthenticated.", stale.message)
    }
}
