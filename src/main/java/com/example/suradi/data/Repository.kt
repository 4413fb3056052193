/*
 * Wraps the remote API and the local unit cache behind one class so that callers receive a
 * ResultData value instead of raw responses or exceptions. The API client is built once from the
 * same SharedPreferences that login later fills with the token and user fields. Most suspend
 * methods call one endpoint and run the same steps. A successful HTTP status with body.success set
 * becomes ResultData.Success. A missing body or a false flag becomes an error carrying the server
 * message. An HTTP error status is parsed from its error body. Listing endpoints instead return
 * Pager objects backed by paging sources. The unit list reads the dao first and only calls the
 * network when the cache is empty.
 */
package com.example.suradi.data

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.example.suradi.model.BaseResponse
import com.example.suradi.model.DetailSuratMasukResponse
import com.example.suradi.model.DisposisiDirekturRequest
import com.example.suradi.model.DisposisiOperatorRequest
import com.example.suradi.model.DisposisiSuratMasuk
import com.example.suradi.model.FilterSurat
import com.example.suradi.model.JabatanResponse
import com.example.suradi.model.LoginRequest
import com.example.suradi.model.LoginResponse
import com.example.suradi.model.PejabatResponse
import com.example.suradi.model.ResponseException
import com.example.suradi.model.ResultData
import com.example.suradi.model.SelesaiDirekturRequest
import com.example.suradi.model.SelesaiOperatorRequest
import com.example.suradi.model.SuratMasukCreateRequest
import com.example.suradi.model.SuratMasukResponse
import com.example.suradi.model.SuratMasukUpdateRequest
import com.example.suradi.model.UnitEntity
import com.example.suradi.model.UpdatePasswordRequest
import com.example.suradi.model.UpdateProfileRequest
import com.example.suradi.model.User
import com.google.gson.Gson
import kotlinx.coroutines.flow.first

/**
 * sharedPref is nullable. When it is null, login still succeeds but stores nothing, and the null
 * is passed on to RetrofitClient.getApi.
 */
class Repository(private val sharedPref: SharedPreferences?, private val dao: DAO) {

    /**
     * Created once per Repository, so every method and every paging source built here shares this
     * client instance.
     */
    private val api = RetrofitClient.getApi(sharedPref)


    //FUNGSI LOGIN
    suspend fun login(nip: String, password: String): ResultData<LoginResponse> {
        // Every exception thrown in this block is turned into ResultData.Error, so the caller
        // never has to catch anything. ResponseException carries a server-supplied message, and
        // any other exception is reported with a generic message.
        return try {
            val request = LoginRequest(nip = nip, password = password)
            val response = api.login(request)
            // isSuccessful covers HTTP 2xx only. A 2xx reply can still report failure through
            // body.success, which is checked next.
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    val loginResponse = body.data
                    // The session fields are written only when data is present. The KTX edit block
                    // applies its changes asynchronously by default, so they are not guaranteed to
                    // be on disk when this method returns.
                    if (loginResponse != null) {
                        val token = loginResponse.token
                        sharedPref?.edit {
                            putString("token", token)
                            // The key "nip" receives the user's numeric id converted to text, not
                            // the nip argument the caller typed in.
                            putString("nip", loginResponse.user.id.toString())
                            putString("nama", loginResponse.user.nama)
                            putString("role", loginResponse.user.role)
                            putString("kode_pejabat", loginResponse.user.kodeUser)
                        }
                    }
                    // If success is true but data is null, the !! throws a NullPointerException.
                    // That lands in the generic catch and the caller gets "Internal Server Error".
                    ResultData.Success(body.data!!, body.message)
                } else {
                    // A 2xx reply with an empty body has a null body, so the message falls back to
                    // "Unknown error".
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                // The error body is consumed here and can be read only once. If it is absent, Gson
                // returns null, the next line throws on the null object, and the generic branch
                // reports "Internal Server Error".
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                // Validation errors take priority over the top-level message. For example, errors
                // {"password": ["too short", "required"]} yields "too short", because the code
                // takes the first list in map iteration order and then its first entry. A null or
                // empty errors map falls back to message.
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            // A ResponseException with a null message still produces a non-null error text.
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }

    //FUNGSI LOGOUT
    suspend fun logout(): ResultData<String> {
        // Logout only reports the server message on success. This method itself does not clear the
        // values that login stored in sharedPref.
        return try {
            val response = api.logout()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    ResultData.Success(message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }

    //FUNGSI GET SURAT MASUK
    fun getSuratMasuk(filter: FilterSurat): Pager<Int, SuratMasukResponse> {
        // Each page holds 10 items and no placeholders are shown. The factory builds a new
        // SuratMasukPagingSource whenever the data is invalidated. The filter is captured when
        // this method is called, so applying a different filter requires calling getSuratMasuk
        // again for a new Pager.
        return Pager(
            config = PagingConfig(pageSize = 10, enablePlaceholders = false),
            pagingSourceFactory = { SuratMasukPagingSource(api, filter) }
        )
    }

    //FUNGSI CREATE SURAT MASUK
    suspend fun createSuratMasuk(request: SuratMasukCreateRequest): ResultData<SuratMasukResponse> {
        return try {
            // The request is spread into separate named arguments, including the file, instead of
            // being sent as one object. Creation is keyed by unit, while update and delete are
            // keyed by noAgenda.
            val response = api.createSuratMasuk(
                unit = request.unit,
                tglDiterima = request.tglDiterima,
                noSurat = request.noSurat,
                tglSurat = request.tglSurat,
                jenisSurat = request.jenisSurat,
                namaSurat = request.namaSurat,
                perihal = request.perihal,
                pengirim = request.pengirim,
                file = request.file
            )
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    // A success reply without data goes through !!, which ends in the generic
                    // "Internal Server Error" result.
                    ResultData.Success(data = body.data!!, message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }

    //FUNGSI UPDATE SURAT MASUK
    suspend fun updateSuratMasuk(request : SuratMasukUpdateRequest) : ResultData<SuratMasukResponse> {
        return try {
            // The record to change is identified by noAgenda. The other fields mirror those of
            // createSuratMasuk, except that unit is not sent.
            val response = api.updateSuratMasuk(
                noAgenda = request.noAgenda,
                tglDiterima = request.tglDiterima,
                noSurat = request.noSurat,
                tglSurat = request.tglSurat,
                jenisSurat = request.jenisSurat,
                namaSurat = request.namaSurat,
                perihal = request.perihal,
                pengirim = request.pengirim,
                file = request.file
            )
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    ResultData.Success(data = body.data!!, message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }

    /**
     * Returns only the server message. There is no data to read on success.
     */
    suspend fun deleteSuratMasuk(noAgenda: String): ResultData<String> {
        return try {
            val response = api.deleteSuratMasuk(noAgenda)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    ResultData.Success(message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }

    //FUNGSI DETAIL SURAT MASUK
    suspend fun getDetailSuratMasuk(noAgenda : String) : ResultData<DetailSuratMasukResponse> {
        return try {
            // The detail response type differs from the list item type used by the Pager in
            // getSuratMasuk.
            val response = api.getDetailSuratMasuk(noAgenda)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    ResultData.Success(data = body.data!!, message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }

    //FUNGSI GET LIST UNIT
    suspend fun getListUnit(): ResultData<List<UnitEntity>> {
        // Pakai data lokal jika sudah tersimpan di database
        val dataLokal = dao.getUnits().first()
        // first() takes only the dao flow's first emission as a one-time snapshot. Any non-empty
        // result is returned without contacting the server, so units added on the server are not
        // fetched while the cache holds rows.
        if (dataLokal.isNotEmpty()) {
            // Each cached row is copied into a new UnitEntity with the same no, kodeUnit and
            // namaUnit values.
            val listUnit = dataLokal.map { entity ->
                UnitEntity(entity.no, entity.kodeUnit, entity.namaUnit)
            }
            // This message is fixed text, not a server message, so callers can show it even when
            // the data came from the cache.
            return ResultData.Success(listUnit, "Berhasil mengambil data unit")
        }

        // This is reached only when the cache is empty. The dao read above sits outside this try,
        // so an exception from it propagates to the caller instead of becoming ResultData.Error.
        return try {
            val response = api.getListUnit()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    val listUnit = mutableListOf<UnitEntity>()
                    // Simpan ke Database Dao jika data berhasil diambil dari API
                    body.data?.forEach {
                        val unit = UnitEntity(it.no, it.kodeUnit, it.namaUnit)
                        dao.insertUnit(unit)
                        listUnit.add(unit)
                    }
                    // The server message is returned here, unlike the fixed text used on the cache
                    // path.
                    ResultData.Success(data = listUnit, message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }

    //FUNGSI GET LIST PEJABAT
    fun getListPejabat(): Pager<Int, PejabatResponse> {
       // This Pager is built like the surat masuk Pager but takes no filter, so every Pager from
       // here lists the full set of pejabat.
       return Pager(
            config = PagingConfig(pageSize = 10, enablePlaceholders = false),
            pagingSourceFactory = { PejabatPagingSource(api) }
        )
    }

    //FUNGSI GET LIST JABATAN
    fun getListJabatan(): Pager<Int, JabatanResponse> {
         // Jabatan is paged the same way, 10 per page with no filter. Each invalidation creates a
         // new JabatanPagingSource.
         return Pager(
            config = PagingConfig(pageSize = 10, enablePlaceholders = false),
            pagingSourceFactory = { JabatanPagingSource(api) }
        )
    }

    //FUNGSI DISPOSISI
    suspend fun sendDisposisiDirektur(request : DisposisiDirekturRequest) : ResultData<String> {
        return try {
            // The whole request object is passed to the API in one argument, unlike the
            // multipart-style methods that spread individual fields.
            val response = api.disposisiDirektur(request)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    ResultData.Success(message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }

    /**
     * This is the operator counterpart of sendDisposisiDirektur and has the same flow. The two
     * differ only in the request type and the endpoint called.
     */
    suspend fun sendDisposisiOperator(request: DisposisiOperatorRequest): ResultData<String> {
        return try {
            val response = api.disposisiOperator(request)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    ResultData.Success(message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }




    //SELESAI
    suspend fun sendSelesaiDirektur(request: SelesaiDirekturRequest): ResultData<String> {
        return try {
            // The request's bukti becomes the file argument. sifat is sent only for the direktur
            // variant.
            val response = api.selesaiDirektur(
                noAgenda = request.noAgenda,
                sifat = request.sifat,
                tanggapan = request.tanggapan,
                file = request.bukti
            )
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    ResultData.Success(message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }


    suspend fun sendSelesaiOperator(request: SelesaiOperatorRequest): ResultData<String> {
        return try {
            // Same as sendSelesaiDirektur without sifat. The evidence file is still passed as the
            // file argument.
            val response = api.selesaiOperator(
                noAgenda = request.noAgenda,
                tanggapan = request.tanggapan,
                file = request.bukti
            )
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    ResultData.Success(message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }


    //FUNGSI GET DISPOSISI SURAT MASUK
    fun getDisposisiSuratMasuk(filter : FilterSurat): Pager<Int, DisposisiSuratMasuk> {
        // The filter is fixed per Pager, as in getSuratMasuk. A new DisposisiPagingSource is
        // created on each refresh.
        return Pager(
            config = PagingConfig(pageSize = 10, enablePlaceholders = false),
            pagingSourceFactory = { DisposisiPagingSource(api, filter) }
        )
    }

    suspend fun getProfile(): ResultData<User> {
        return try {
            // No argument is passed, so the API call itself has to identify the current user.
            val response = api.getProfile()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    // The profile relies on data being present. Without it, !! sends the call to
                    // the generic error branch.
                    ResultData.Success(data = body.data!!, message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }

    suspend fun updateProfile(request: UpdateProfileRequest): ResultData<User> {
        return try {
            // The form fields and the optional file are passed separately, like the multipart
            // calls above.
            val response = api.updateProfile(
                nama = request.nama,
                noHP = request.noHP,
                email = request.email,
                file = request.file
            )
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    // The updated User returned by the server is handed back. The name stored in
                    // sharedPref at login is not updated here.
                    ResultData.Success(data = body.data!!, message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
                // This uses the same error mapping as the other methods: the server text when
                // present, otherwise "Unknown error".
                e.printStackTrace()
                ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
                e.printStackTrace()
        ResultData.Error("Internal Server Error")
            }
            }

    /**
     * The result is typed as User and built from data!!. A success reply without user data
     * therefore becomes "Internal Server Error" even though the password change succeeded on the
     * server.
     */
    suspend fun updatePassword(request: UpdatePasswordRequest): ResultData<User> {
        return try {
            // The password request is sent whole, as one object.
            val response = api.updatePassword(request)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    ResultData.Success(data = body.data!!, message = body.message)
                } else {
                    throw ResponseException(body?.message ?: "Unknown error")
                }
            } else {
                val errorResponse = Gson().fromJson(response.errorBody()?.string(), BaseResponse::class.java)
                val errorMessage = errorResponse.errors?.values?.firstOrNull()?.firstOrNull() ?: errorResponse.message
                throw ResponseException(errorMessage)
            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            ResultData.Error(e.message ?: "Unknown error")
        } catch (e: Exception) {
            e.printStackTrace()
            ResultData.Error("Internal Server Error")
        }
    }


}
