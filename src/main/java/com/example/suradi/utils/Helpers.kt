/*
 * Converts date strings between the yyyy-MM-dd and dd-MM-yyyy forms and builds OkHttp request
 * bodies for multipart uploads. The bodies are plain-text form fields and a file part, which is
 * read whole from a content URI and named after the provider's display name. All members live in a
 * companion object, so callers use Helpers.name or import them from the companion.
 */
package com.example.suradi.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.text.SimpleDateFormat
import java.util.Locale

class Helpers {
    companion object {
        /**
         * Takes the pickers' yyyy-MM-dd or the edit form's dd-MM-yyyy and gives yyyy-MM-dd; an
         * empty string stays empty.
         */
        fun convertFormatDateToYMD(date: String): String {
            if (date.isEmpty()) return date
            // The index of the first dash tells the two forms apart. In 2026-03-09 it is 4, which
            // selects yyyy-MM-dd; in 09-03-2026 it is 2, which selects dd-MM-yyyy.
            val pattern = if (date.indexOf('-') == 4) "yyyy-MM-dd" else "dd-MM-yyyy"
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale. A new formatter is
            // made on each call, so no SimpleDateFormat instance is shared between threads.
            val parsed = SimpleDateFormat(pattern, Locale.ENGLISH).parse(date) ?: return date
            return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(parsed)
        }

        // The backend's yyyy-MM-dd as the form shows it, dd-MM-yyyy.
        fun convertFormatDateToDMY(date: String): String {
            val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date) ?: return date
            return SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(parsed)
        }

        fun toPlainRequestBody(value: String): RequestBody =
            value.toRequestBody("text/plain".toMediaTypeOrNull())

        @JvmName("stringToPlainRequestBody")
        fun String.toPlainRequestBody(): RequestBody = toPlainRequestBody(this)

        // The "file" part the backend expects, with the file's name and type.
        fun prepareFilePart(context: Context, uri: Uri): MultipartBody.Part {
            val resolver = context.contentResolver
            // The whole file is read into memory before upload. use closes the stream, and !!
            // throws if the resolver returns no stream.
            val bytes = resolver.openInputStream(uri)!!.use { it.readBytes() }
            val body = bytes.toRequestBody(resolver.getType(uri)?.toMediaTypeOrNull())
            return MultipartBody.Part.createFormData("file", getFileNameFromUri(context, uri) ?: "file", body)
        }

        fun getFileNameFromUri(context: Context, uri: Uri): String? {
            // Only DISPLAY_NAME is requested, so column 0 holds the name. use closes the cursor
            // even when the early return is taken.
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) return it.getString(0)
            }
            return uri.lastPathSegment
        }
    }
}
