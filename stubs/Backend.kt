/*
 * Stand-in for the SURADI REST backend (the real one can't be had here): an in-memory server on
 * OkHttp's MockWebServer that answers the calls of the app's Api.kt under /api/. Each Backend
 * holds its own seeded state (users, pejabat, jabatan, units; no letters) and really stores,
 * filters, pages, updates and deletes letters, disposisi records, tokens and uploaded files.
 * Written from the app's callers only; every reply is the app's BaseResponse JSON shape.
 * Run standalone with stubs.BackendKt [port] (or PORT, default 8000).
 */
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

private const val PAGE_SIZE = 10

/** Text fields of a letter, in the order the app sends (and the backend checks) them. */
private val LETTER_FIELDS = linkedMapOf(
    "tgl_diterima" to "Tanggal diterima", "no_surat" to "Nomor surat", "tgl_surat" to "Tanggal surat",
    "jenis_surat" to "Jenis surat", "nama_surat" to "Nama surat", "perihal" to "Perihal", "pengirim" to "Pengirim"
)

class Backend {
    val server = MockWebServer()

    private val gson = GsonBuilder().serializeNulls().create()
    private val lock = Any()

    private class Fail(val code: Int, override val message: String, val errors: Map<String, List<String>>? = null) :
        Exception(message)

    private class Pejabat(val kode: String, var nama: String, val jabatan: String, val nip: String, var noHp: String)
    private class Account(val id: String, val pejabat: Pejabat, var email: String, var password: String, val role: String) {
        var foto: String? = null
    }
    private class Rec(
        val tglProses: String, val asal: Pejabat, val tujuan: Pejabat?, val isi: String?, val status: Int,
        val catatan: String?, val tanggapan: String?, val bukti: String?
    )
    private class Letter(val seq: Int, val ditujukan: String, val fields: MutableMap<String, String>, var file: String?) {
        val noAgenda = "SM-%04d".format(seq)
        var idStatus = 1
        var status = "Baru"
        var sifat = "Biasa"
        val records = mutableListOf<Rec>()
    }
    private class Upload(val name: String, val type: String, val bytes: ByteArray)
    private class Form(val fields: Map<String, String>, val file: Upload?)

    /** Collects field errors; done() throws a 422 whose message is the first error. */
    private class Check {
        val errors = linkedMapOf<String, List<String>>()
        fun add(field: String, msg: String) { errors.putIfAbsent(field, listOf(msg)) }
        fun need(value: String?, field: String, msg: String) { if (value.isNullOrBlank()) add(field, msg) }
        fun done() { if (errors.isNotEmpty()) throw Fail(422, errors.values.first().first(), errors) }
    }

    // ---- state -------------------------------------------------------------------------------

    private val jabatan = listOf(
        "Direktur", "Kepala Bagian Tata Usaha", "Administrator Sistem", "Kepala Bidang Pelayanan",
        "Kepala Bidang Keuangan", "Kepala Bidang Umum dan Kepegawaian", "Kepala Seksi Perencanaan",
        "Kepala Seksi Evaluasi dan Pelaporan", "Kepala Seksi Sarana dan Prasarana", "Kepala Subbagian Kepegawaian",
        "Kepala Subbagian Keuangan", "Kepala Subbagian Umum", "Staf Pelaksana"
    ).mapIndexed { i, j -> "J%02d".format(i + 1) to j }

    private val pejabat: List<Pejabat> = listOf(
        "Dewi Direktur", "Oni Operator", "Andi Admin", "Budi Santoso", "Citra Lestari", "Dodi Pratama",
        "Eka Wulandari", "Fajar Nugroho", "Gita Permata", "Hadi Saputra", "Indah Sari", "Joko Susilo", "Kartika Putri"
    ).mapIndexed { i, nama ->
        val nip = when (i) { 0 -> "1003"; 1 -> "1002"; 2 -> "1001"; else -> "1975%04d".format(i + 1) }
        Pejabat("P%02d".format(i + 1), nama, jabatan[i].second, nip, "08123400%04d".format(i + 1))
    }

    private val units = listOf("UM" to "Umum", "KEU" to "Keuangan", "PLY" to "Pelayanan", "KPG" to "Kepegawaian")

    private val accounts = listOf(
        Account("1", pejabat[2], "admin@suradi.test", "admin123", "Admin"),
        Account("2", pejabat[1], "operator@suradi.test", "operator123", "Operator"),
        Account("3", pejabat[0], "direktur@suradi.test", "direktur123", "Direktur")
    )

    private val tokens = mutableMapOf<String, Account>()
    private val letters = linkedMapOf<String, Letter>()
    private var letterSeq = 0
    private val files = mutableMapOf<String, Upload>()
    private var fileSeq = 0

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(lock) {
                try {
                    route(request)
                } catch (f: Fail) {
                    reply(f.code, linkedMapOf<String, Any?>("success" to false, "data" to null, "message" to f.message)
                        .also { if (f.errors != null) it["errors"] = f.errors })
                } catch (e: Exception) {
                    reply(500, linkedMapOf<String, Any?>("success" to false, "data" to null, "message" to "Internal Server Error: $e"))
                }
            }
        }
    }

    fun start(port: Int = 0): Backend {
        server.start(InetAddress.getByName("localhost"), port)
        return this
    }

    fun baseUrl(): String = "http://localhost:${server.port}/api/"

    fun shutdown() = server.shutdown()

    // ---- routing -----------------------------------------------------------------------------

    private fun route(req: RecordedRequest): MockResponse {
        val url = req.requestUrl ?: throw Fail(404, "Not found")
        val seg = url.pathSegments.filter { it.isNotEmpty() }
        val m = req.method ?: "GET"
        if (m == "GET" && seg.size == 3 && seg[0] == "files") return serveFile(seg[1], seg[2])
        if (seg.firstOrNull() != "api") throw Fail(404, "Not found")
        val s = seg.drop(1)
        val p = s.joinToString("/")
        if (m == "POST" && p == "auth/login") return login(req)
        val handler: (Account) -> MockResponse = when {
            m == "POST" && p == "auth/logout" -> { _ -> logout(req) }
            m == "GET" && p == "user" -> { a -> ok(userJson(a), "Berhasil mengambil data user") }
            m == "POST" && p == "user/update" -> { a -> updateProfile(a, req) }
            m == "POST" && p == "user/update-password" -> { a -> updatePassword(a, req) }
            m == "GET" && p == "master/unit" -> { _ -> ok(unitList(), "Berhasil mengambil data unit") }
            m == "GET" && p == "master/jabatan" -> { _ ->
                paged(jabatan.map { linkedMapOf("kode_jabatan" to it.first, "jabatan" to it.second) }, url, "Berhasil mengambil data jabatan")
            }
            m == "GET" && p == "master/pejabat" -> { _ -> paged(pejabat.map { pejabatJson(it) }, url, "Berhasil mengambil data pejabat") }
            m == "GET" && p == "surat/masuk" -> { _ -> listLetters(url) }
            m == "POST" && p == "surat/masuk" -> { _ -> createLetter(req) }
            m == "POST" && p == "surat/masuk/disposisi/dir" -> { a -> disposisi(a, req, "Direktur") }
            m == "POST" && p == "surat/masuk/disposisi/op" -> { a -> disposisi(a, req, "Operator") }
            m == "POST" && p == "surat/masuk/selesai/dir" -> { a -> selesai(a, req, "Direktur") }
            m == "POST" && p == "surat/masuk/selesai/op" -> { a -> selesai(a, req, "Operator") }
            s.size == 3 && s[0] == "surat" && s[1] == "masuk" && m == "GET" -> { _ -> ok(detailJson(letter(s[2])), "Berhasil mengambil detail surat masuk") }
            s.size == 3 && s[0] == "surat" && s[1] == "masuk" && m == "POST" -> { _ -> updateLetter(s[2], req) }
            s.size == 3 && s[0] == "surat" && s[1] == "masuk" && m == "DELETE" -> { _ ->
                letters.remove(letter(s[2]).noAgenda)
                ok(null, "Surat masuk berhasil dihapus")
            }
            m == "GET" && p == "surat/disposisi" -> { a -> listDisposisi(a, url) }
            else -> throw Fail(404, "Not found")
        }
        return handler(authenticate(req))
    }

    private fun bearer(req: RecordedRequest): String? =
        req.getHeader("Authorization")?.trim()?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()

    private fun authenticate(req: RecordedRequest): Account =
        bearer(req)?.let { tokens[it] } ?: throw Fail(401, "Unauthenticated.")

    private fun requireRole(a: Account, role: String) {
        if (a.role != role) throw Fail(403, "Hanya $role yang dapat melakukan aksi ini")
    }

    private fun letter(noAgenda: String?): Letter = letters[noAgenda] ?: throw Fail(404, "Surat masuk tidak ditemukan")

    // ---- auth and profile --------------------------------------------------------------------

    private fun login(req: RecordedRequest): MockResponse {
        val j = json(req)
        Check().apply { need(j["nip"], "nip", "NIP wajib diisi"); need(j["password"], "password", "Password wajib diisi") }.done()
        val acc = accounts.firstOrNull { it.pejabat.nip == j["nip"]!!.trim() && it.password == j["password"] }
            ?: throw Fail(401, "NIP atau password salah")
        val token = UUID.randomUUID().toString()
        tokens[token] = acc
        return ok(linkedMapOf("user" to userJson(acc), "token" to token), "Login berhasil")
    }

    private fun logout(req: RecordedRequest): MockResponse {
        authenticate(req)
        tokens.remove(bearer(req))
        return ok(null, "Logout berhasil")
    }

    private fun updateProfile(a: Account, req: RecordedRequest): MockResponse {
        val form = multipart(req)
        val f = form.fields
        Check().apply {
            need(f["nama"], "nama", "Nama wajib diisi")
            need(f["email"], "email", "Email wajib diisi")
            if (!f["email"].isNullOrBlank() && !f["email"]!!.contains('@')) add("email", "Format email tidak valid")
        }.done()
        a.pejabat.nama = f["nama"]!!.trim()
        a.email = f["email"]!!.trim()
        f["no_hp"]?.let { a.pejabat.noHp = it.trim() }
        form.file?.let { a.foto = store(it) }
        return ok(userJson(a), "Profil berhasil diperbarui")
    }

    private fun updatePassword(a: Account, req: RecordedRequest): MockResponse {
        val j = json(req)
        val pw = j["new_password"]
        Check().apply {
            if (pw.isNullOrEmpty()) add("new_password", "Password baru wajib diisi")
            else if (pw != j["new_password_confirmation"]) add("new_password_confirmation", "Konfirmasi password tidak sama")
        }.done()
        a.password = pw!!
        return ok(userJson(a), "Password berhasil diubah")
    }

    // ---- letters -----------------------------------------------------------------------------

    private fun checkLetterFields(f: Map<String, String>, check: Check) {
        LETTER_FIELDS.forEach { (k, label) -> check.need(f[k], k, "$label wajib diisi") }
        listOf("tgl_diterima", "tgl_surat").forEach { k ->
            val v = f[k]
            if (!v.isNullOrBlank() && runCatching { LocalDate.parse(v.trim()) }.isFailure)
                check.add(k, "${LETTER_FIELDS[k]} harus berformat yyyy-MM-dd")
        }
    }

    private fun createLetter(req: RecordedRequest): MockResponse {
        val form = multipart(req)
        val f = form.fields
        val unit = units.firstOrNull { it.first == f["unit"]?.trim() }
        Check().apply {
            need(f["unit"], "unit", "Unit wajib diisi")
            checkLetterFields(f, this)
            if (!f["unit"].isNullOrBlank() && unit == null) add("unit", "Unit tidak ditemukan")
            if (form.file == null) add("file", "File surat wajib diisi")
        }.done()
        val l = Letter(++letterSeq, unit!!.second, LETTER_FIELDS.keys.associateWith { f[it]!!.trim() }.toMutableMap(), store(form.file!!))
        letters[l.noAgenda] = l
        return ok(letterJson(l), "Surat masuk berhasil ditambahkan")
    }

    private fun updateLetter(noAgenda: String, req: RecordedRequest): MockResponse {
        val l = letter(noAgenda)
        val form = multipart(req)
        Check().apply { checkLetterFields(form.fields, this) }.done()
        LETTER_FIELDS.keys.forEach { l.fields[it] = form.fields[it]!!.trim() }
        form.file?.let { l.file = store(it) }
        return ok(letterJson(l), "Surat masuk berhasil diperbarui")
    }

    /** Letters newest first, narrowed by tgl_awal/tgl_akhir (inclusive, on tgl_diterima) and keyword. */
    private fun filtered(url: HttpUrl, source: Collection<Letter>): List<Letter> {
        val from = url.queryParameter("tgl_awal")?.trim().orEmpty()
        val to = url.queryParameter("tgl_akhir")?.trim().orEmpty()
        val kw = url.queryParameter("keyword")?.trim()?.lowercase().orEmpty()
        return source.filter { l ->
            val tgl = l.fields["tgl_diterima"]!!
            (from.isEmpty() || tgl >= from) && (to.isEmpty() || tgl <= to) &&
                (kw.isEmpty() || (listOf(l.noAgenda) + listOf("no_surat", "perihal", "pengirim", "nama_surat").map { l.fields[it]!! })
                    .any { it.lowercase().contains(kw) })
        }.sortedByDescending { it.seq }
    }

    private fun listLetters(url: HttpUrl): MockResponse {
        val status = url.queryParameter("status")?.trim().orEmpty()
        val list = filtered(url, letters.values).filter { status.isEmpty() || it.idStatus.toString() == status }
        return paged(list.map { letterJson(it) }, url, "Berhasil mengambil data surat masuk")
    }

    // ---- disposisi ---------------------------------------------------------------------------

    private fun disposisi(a: Account, req: RecordedRequest, role: String): MockResponse {
        requireRole(a, role)
        val j = json(req)
        val tujuan = pejabat.firstOrNull { it.kode == j["tujuan_disposisi"]?.trim() }
        Check().apply {
            need(j["no_agenda"], "no_agenda", "Nomor agenda wajib diisi")
            need(j["tujuan_disposisi"], "tujuan_disposisi", "Tujuan disposisi wajib diisi")
            if (!j["tujuan_disposisi"].isNullOrBlank() && tujuan == null) add("tujuan_disposisi", "Tujuan disposisi tidak ditemukan")
            need(j["isi_disposisi"], "isi_disposisi", "Instruksi disposisi wajib diisi")
        }.done()
        val l = letter(j["no_agenda"]!!.trim())
        l.records += Rec(now(), a.pejabat, tujuan, j["isi_disposisi"]!!.trim(), 1, j["catatan"], null, null)
        if (role == "Direktur" && !j["sifat"].isNullOrBlank()) l.sifat = j["sifat"]!!.trim()
        l.idStatus = 2
        l.status = "Didisposisi"
        return ok(null, "Disposisi berhasil dikirim")
    }

    private fun selesai(a: Account, req: RecordedRequest, role: String): MockResponse {
        requireRole(a, role)
        val form = multipart(req)
        val f = form.fields
        Check().apply {
            need(f["no_agenda"], "no_agenda", "Nomor agenda wajib diisi")
            need(f["tanggapan"], "tanggapan", "Tanggapan wajib diisi")
        }.done()
        val l = letter(f["no_agenda"]!!.trim())
        l.records += Rec(now(), a.pejabat, null, null, 2, null, f["tanggapan"]!!.trim(), form.file?.let { store(it) })
        if (role == "Direktur" && !f["sifat"].isNullOrBlank()) l.sifat = f["sifat"]!!.trim()
        l.idStatus = 3
        l.status = "Selesai"
        return ok(null, "Disposisi selesai")
    }

    /** Letters sent to the signed-in user's pejabat, each with the recipients of its disposisi. */
    private fun listDisposisi(a: Account, url: HttpUrl): MockResponse {
        val mine = letters.values.filter { l -> l.records.any { it.tujuan === a.pejabat } }
        val items = filtered(url, mine).map { l ->
            val list = l.records.withIndex().filter { it.value.status == 1 && it.value.tujuan != null }.map { (i, r) ->
                val done = l.records.drop(i + 1).any { it.status == 2 && it.asal === r.tujuan }
                linkedMapOf(
                    "kode_pejabat" to r.tujuan!!.kode, "nama_pejabat" to r.tujuan.nama, "jabatan" to r.tujuan.jabatan,
                    "status_disposisi" to if (done) 2 else 1
                )
            }
            linkedMapOf<String, Any?>("no_agenda" to l.noAgenda).apply {
                putAll(l.fields)
                put("id_status", l.idStatus)
                put("list_disposisi", list)
            }
        }
        return paged(items, url, "Berhasil mengambil data disposisi")
    }

    // ---- files -------------------------------------------------------------------------------

    /** Keeps an upload in memory and returns the URL it is served from. */
    private fun store(u: Upload): String {
        val id = (++fileSeq).toString()
        val name = u.name.replace(Regex("[^A-Za-z0-9._-]"), "_").ifEmpty { "file" }
        files[id] = Upload(name, u.type, u.bytes)
        return "http://localhost:${server.port}/files/$id/$name"
    }

    private fun serveFile(id: String, name: String): MockResponse {
        val u = files[id]?.takeIf { it.name == name } ?: throw Fail(404, "Not found")
        return MockResponse().setResponseCode(200).setHeader("Content-Type", u.type).setBody(Buffer().write(u.bytes))
    }

    // ---- JSON shapes -------------------------------------------------------------------------

    private fun userJson(a: Account) = linkedMapOf(
        "id" to a.id, "kode_user" to a.pejabat.kode, "nama" to a.pejabat.nama, "email" to a.email,
        "no_hp" to a.pejabat.noHp, "email_verified_at" to "2024-01-01 08:00:00", "role" to a.role,
        "foto_user" to a.foto, "nip" to a.pejabat.nip
    )

    private fun pejabatJson(p: Pejabat?) = p?.let {
        linkedMapOf("kode_pejabat" to it.kode, "nama_pejabat" to it.nama, "jabatan" to it.jabatan, "nip" to it.nip,
            "no_hp" to it.noHp, "qrcode_tte" to null)
    }

    private fun unitList() = units.mapIndexed { i, u -> linkedMapOf("no" to "${i + 1}", "kode_unit" to u.first, "nama_unit" to u.second) }

    private fun letterJson(l: Letter) = linkedMapOf<String, Any?>("no_agenda" to l.noAgenda).apply {
        putAll(l.fields)
        put("ditujukan", l.ditujukan)
        put("file", l.file)
        put("id_status", l.idStatus)
        put("status", l.status)
        put("sifat", l.sifat)
    }

    private fun detailJson(l: Letter) = letterJson(l).apply {
        put("list_disposisi", l.records.map {
            linkedMapOf(
                "tgl_proses" to it.tglProses, "asal" to pejabatJson(it.asal), "tujuan" to pejabatJson(it.tujuan),
                "isi_disposisi" to it.isi, "status_disposisi" to it.status, "catatan" to it.catatan,
                "tanggapan" to it.tanggapan, "bukti" to it.bukti
            )
        })
    }

    // ---- request/response helpers ------------------------------------------------------------

    private fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    /** Top-level fields of a JSON object body as text (null for JSON null); empty if not an object. */
    private fun json(req: RecordedRequest): Map<String, String?> {
        val el = runCatching { JsonParser.parseString(req.body.readUtf8()) }.getOrNull()
        if (el == null || !el.isJsonObject) return emptyMap()
        return el.asJsonObject.entrySet().associate { (k, v) ->
            k to when { v.isJsonNull -> null; v.isJsonPrimitive -> v.asString; else -> v.toString() }
        }
    }

    /** Text parts by name, and the first part that carries a non-empty file. */
    private fun multipart(req: RecordedRequest): Form {
        val boundary = req.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return Form(emptyMap(), null)
        val fields = linkedMapOf<String, String>()
        var file: Upload? = null
        MultipartReader(req.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("""(?:^|;)\s*name="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
                val filename = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                val bytes = part.body.readByteArray()
                if (filename == null) fields[name] = String(bytes, Charsets.UTF_8)
                else if (file == null && bytes.isNotEmpty())
                    file = Upload(filename, part.headers["Content-Type"] ?: "application/octet-stream", bytes)
            }
        }
        return Form(fields, file)
    }

    private fun ok(data: Any?, message: String, pagination: Map<String, Int>? = null): MockResponse =
        reply(200, linkedMapOf<String, Any?>("success" to true, "data" to data, "message" to message)
            .also { if (pagination != null) it["pagination"] = pagination })

    private fun paged(items: List<Any?>, url: HttpUrl, message: String): MockResponse {
        val page = (url.queryParameter("page")?.trim()?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val total = items.size
        val start = (page - 1).toLong() * PAGE_SIZE
        val slice = if (start < total) items.subList(start.toInt(), minOf(total, start.toInt() + PAGE_SIZE)) else emptyList()
        val from = if (slice.isEmpty()) 0 else start.toInt() + 1
        return ok(slice, message, linkedMapOf(
            "from" to from, "to" to if (slice.isEmpty()) 0 else from + slice.size - 1, "current_page" to page,
            "last_page" to maxOf(1, (total + PAGE_SIZE - 1) / PAGE_SIZE), "per_page" to PAGE_SIZE, "total" to total
        ))
    }

    private fun reply(code: Int, body: Any): MockResponse = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull()
        ?: (System.getProperty("PORT") ?: System.getenv("PORT"))?.toIntOrNull() ?: 8000
    val backend = Backend().start(port)
    println("SURADI stand-in backend on ${backend.baseUrl()}")
    Thread.currentThread().join()
}
