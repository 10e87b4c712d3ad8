/*
 * Converts strings to and from gzip-compressed UTF-8 bytes through two stateless companion
 * functions, and both return null on an I/O failure instead of throwing.
 */
package me.zenromex.umovprinterandroid.util

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class GzipUtils {
    companion object {

        fun compress(data: String): ByteArray? {
            try {
                // The length is only a starting capacity, and the buffer grows as needed.
                val bos = ByteArrayOutputStream(data.length)
                val gzip = GZIPOutputStream(bos)
                gzip.write(data.toByteArray(charset("UTF-8")))
                // Closing finishes the gzip stream and writes its trailer, so the bytes are read
                // from bos only after this.
                gzip.close()
                val compressed = bos.toByteArray()
                bos.close()

                return compressed
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
        }

        fun decompress(compressed: ByteArray): String? {
            try {
                val bis = ByteArrayInputStream(compressed)
                val gis = GZIPInputStream(bis)
                val reader = BufferedReader(InputStreamReader(gis, "UTF-8"))
                val out = StringBuilder()

                // readText reads until the gzip stream ends.
                out.append(reader.readText())

                reader.close()
                gis.close()
                bis.close()

                return out.toString()
            } catch (e: IOException) {
                // Input that is not valid gzip also lands here, because ZipException is an
                // IOException.
                return null
            }
        }
    }
}
