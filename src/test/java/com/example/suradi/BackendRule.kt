package com.example.suradi

import android.content.Context
import android.os.Looper
import com.example.suradi.data.AppDatabase
import com.example.suradi.data.Repository
import com.example.suradi.model.ResultData
import com.example.suradi.model.SuratMasukCreateRequest
import com.example.suradi.model.SuratMasukResponse
import com.example.suradi.utils.Constants
import com.example.suradi.utils.Helpers.Companion.toPlainRequestBody
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.Backend
import java.util.TimeZone

/**
 * Starts the stand-in backend of stubs/ for each test and points RetrofitClient at it; each test
 * starts with an empty unit cache, signed in as the given NIP or else signed out, on a device whose
 * time zone is west of UTC.
 */
class BackendRule(private val nip: String? = null, private val password: String = "") : ExternalResource() {
    lateinit var backend: Backend
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val prefs get() = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE)!!

    private val zone = TimeZone.getDefault()

    override fun before() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        backend = Backend().start(0)
        System.setProperty("suradi.api.url", backend.baseUrl())
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        nip?.let { login(it, password) }
    }

    override fun after() {
        backend.shutdown()
        TimeZone.setDefault(zone)
    }

    fun repository() = Repository(prefs, AppDatabase.getInstance(context).dao())

    /** Runs a suspend call of the app while the main looper, where Retrofit answers, keeps turning. */
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    fun <T> await(block: suspend () -> T): T {
        val call = GlobalScope.async(Dispatchers.Unconfined) { block() }
        val end = System.currentTimeMillis() + 20_000
        while (!call.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return call.getCompleted()
    }

    /** Turns the main looper and Compose's frames until the condition holds (20 s at most). */
    fun waitFor(compose: ComposeTestRule, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Condition not met in 20 s" }
            compose.waitForIdle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        compose.waitForIdle()
    }

    /** Signs in through the app's Repository, which stores the session as LoginActivity does. */
    fun login(nip: String, password: String) = await { repository().login(nip, password) }

    fun createLetter(perihal: String, tglDiterima: String = "2026-12-01"): SuratMasukResponse {
        val result = await {
            repository().createSuratMasuk(
                SuratMasukCreateRequest(
                    "UM".toPlainRequestBody(), tglDiterima.toPlainRequestBody(), "NS-$perihal".toPlainRequestBody(),
                    tglDiterima.toPlainRequestBody(), "Undangan".toPlainRequestBody(), "Surat $perihal".toPlainRequestBody(),
                    perihal.toPlainRequestBody(), "Dinas Luar".toPlainRequestBody(),
                    MultipartBody.Part.createFormData("file", "$perihal.pdf", "%PDF-1.4".toByteArray().toRequestBody())
                )
            )
        }
        return (result as ResultData.Success).data!!
    }
}
