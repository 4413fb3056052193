/*
 * Declares the Retrofit endpoints the app calls: login and logout, the current user's profile and
 * password, the unit, jabatan and pejabat lists, and create, read, update, delete, disposisi and
 * selesai calls for surat masuk. Every method is a suspend function returning
 * Response<BaseResponse<T>>. A non-2xx status therefore comes back as a Response whose
 * isSuccessful is false rather than as a thrown exception, while network failures still throw.
 * Paths are relative, so Retrofit resolves them against the base URL it was built with.
 */
package com.example.suradi.data

import com.example.suradi.model.BaseResponse
import com.example.suradi.model.DetailSuratMasukResponse
import com.example.suradi.model.DisposisiDirekturRequest
import com.example.suradi.model.DisposisiOperatorRequest
import com.example.suradi.model.DisposisiSuratMasuk
import com.example.suradi.model.JabatanResponse
import com.example.suradi.model.LoginRequest
import com.example.suradi.model.LoginResponse
import com.example.suradi.model.PejabatResponse
import com.example.suradi.model.SuratMasukResponse
import com.example.suradi.model.UnitResponse
import com.example.suradi.model.UpdatePasswordRequest
import com.example.suradi.model.User
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface Api {
  /**
   * Sends the LoginRequest as the request body, encoded by the converter Retrofit was built with,
   * and the LoginResponse arrives wrapped in BaseResponse.
   */
  @POST("auth/login")
  suspend fun login(
      @Body request: LoginRequest
  ): Response<BaseResponse<LoginResponse>>

  /**
   * Sends no body, so anything that identifies the session has to travel in the request headers.
   */
  @POST("auth/logout")
  suspend fun logout(): Response<BaseResponse<String>>

  @GET("user/")
  suspend fun getProfile(): Response<BaseResponse<User>>

  @Multipart
  @POST("user/update")
  suspend fun updateProfile(
      @Part("nama") nama: RequestBody,
      @Part("no_hp") noHP: RequestBody,
      @Part("email") email: RequestBody,
      @Part file: MultipartBody.Part?
  ): Response<BaseResponse<User>>

  @POST("user/update-password")
  suspend fun updatePassword(@Body request: UpdatePasswordRequest): Response<BaseResponse<User>>

  @GET("master/unit/")
  suspend fun getListUnit(): Response<BaseResponse<List<UnitResponse>>>

  /**
   * Paged through the page query starting at 1, as JabatanPagingSource calls it, and the
   * pagination block of BaseResponse tells the caller where to stop.
   */
  @GET("master/jabatan/")
  suspend fun getListJabatan(
      @Query("page") page: Int
  ): Response<BaseResponse<List<JabatanResponse>>>

  @GET("master/pejabat/")
  suspend fun getListPejabat(
      @Query("page") page: Int
  ): Response<BaseResponse<List<PejabatResponse>>>

  /**
   * The caller wraps every text field as a RequestBody, and file may be null, in which case no
   * file part is sent.
   */
  @Multipart
  @POST("surat/masuk/")
  suspend fun createSuratMasuk(
      @Part("unit") unit: RequestBody,
      @Part("tgl_diterima") tglDiterima: RequestBody,
      @Part("no_surat") noSurat: RequestBody,
      @Part("tgl_surat") tglSurat: RequestBody,
      @Part("jenis_surat") jenisSurat: RequestBody,
      @Part("nama_surat") namaSurat: RequestBody,
      @Part("perihal") perihal: RequestBody,
      @Part("pengirim") pengirim: RequestBody,
      @Part file: MultipartBody.Part?
  ): Response<BaseResponse<SuratMasukResponse>>

  /**
   * This uses POST on the same path as the GET and DELETE. Unlike create, it sends no unit part.
   */
  @Multipart
  @POST("surat/masuk/{noAgenda}")
  suspend fun updateSuratMasuk(
      @Path("noAgenda") noAgenda: String,
      @Part("tgl_diterima") tglDiterima: RequestBody,
      @Part("no_surat") noSurat: RequestBody,
      @Part("tgl_surat") tglSurat: RequestBody,
      @Part("jenis_surat") jenisSurat: RequestBody,
      @Part("nama_surat") namaSurat: RequestBody,
      @Part("perihal") perihal: RequestBody,
      @Part("pengirim") pengirim: RequestBody,
      @Part file: MultipartBody.Part?
  ): Response<BaseResponse<SuratMasukResponse>>

  /**
   * noAgenda is substituted into the path and URL-encoded by Retrofit.
   */
  @GET("surat/masuk/{noAgenda}")
  suspend fun getDetailSuratMasuk(
      @Path("noAgenda") noAgenda: String
  ): Response<BaseResponse<DetailSuratMasukResponse>>

  @POST("surat/masuk/disposisi/dir")
  suspend fun disposisiDirektur(
      @Body request: DisposisiDirekturRequest
  ): Response<BaseResponse<String>>

  @POST("surat/masuk/disposisi/op")
  suspend fun disposisiOperator(
      @Body request: DisposisiOperatorRequest
  ): Response<BaseResponse<String>>

  /**
   * Unlike selesaiOperator, this also sends sifat.
   */
  @Multipart
  @POST("surat/masuk/selesai/dir")
  suspend fun selesaiDirektur(
      @Part("no_agenda") noAgenda: RequestBody,
      @Part("sifat") sifat: RequestBody,
      @Part("tanggapan") tanggapan: RequestBody,
      @Part file: MultipartBody.Part?
  ): Response<BaseResponse<String>>

  @Multipart
  @POST("surat/masuk/selesai/op")
  suspend fun selesaiOperator(
      @Part("no_agenda") noAgenda: RequestBody,
      @Part("tanggapan") tanggapan: RequestBody,
      @Part file: MultipartBody.Part?
  ): Response<BaseResponse<String>>

  /**
   * Retrofit leaves any null filter argument out of the query string, so page is the only
   * parameter that is always sent.
   */
  @GET("surat/masuk/")
  suspend fun getSuratMasuk(
      @Query("page") page: Int,
      @Query("status") status: String?,
      @Query("tgl_awal") tanggalAwal: String?,
      @Query("tgl_akhir") tanggalAkhir: String?,
      @Query("keyword") keyword: String?
  ): Response<BaseResponse<List<SuratMasukResponse>>>

  /**
   * Takes the same filters as getSuratMasuk but has no status. DisposisiPagingSource fills them
   * from a FilterSurat.
   */
  @GET("surat/disposisi/")
  suspend fun getDisposisiSuratMasuk(
      @Query("page") page: Int,
      @Query("tgl_awal") tanggalAwal: String?,
      @Query("tgl_akhir") tanggalAkhir: String?,
      @Query("keyword") keyword: String?
  ): Response<BaseResponse<List<DisposisiSuratMasuk>>>

  /**
   * Shares its path with the detail GET and the update POST, so only the HTTP method selects the
   * action.
   */
  @DELETE("surat/masuk/{noAgenda}")
  suspend fun deleteSuratMasuk(
      @Path("noAgenda") noAgenda: String
  ): Response<BaseResponse<String>>
}
