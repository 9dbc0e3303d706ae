/*
 * Converts objects to and from JSON through the application's shared Gson instance, and reads
 * asset files into strings. Parse and read failures are printed and returned as null instead of
 * being thrown.
 */
package com.ixvafen.cinepe.utils

import android.content.Context
import com.ixvafen.cinepe.CinePeApplication
import java.io.IOException
import kotlin.text.Charsets

object JsonUtils {

    @JvmStatic
    fun <T> fromJson(json: String, klass: Class<T>): T? {
        return try {
            // Any exception, including malformed JSON, yields null; Gson also returns null for
            // empty input or the text "null".
            CinePeApplication.sGson.fromJson(json, klass)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun toJson(obj: Any?): String {
        return CinePeApplication.sGson.toJson(obj)
    }

    fun loadJSONFromAsset(context: Context, fileName: String): String? {
        var json: String? = null
        try {
            val inputStream = context.assets.open(fileName)
            val size = inputStream.available()

            val buffer = ByteArray(size)

            inputStream.read(buffer)

            inputStream.close()

            json = String(buffer, Charsets.UTF_8)

        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return json
    }

}
