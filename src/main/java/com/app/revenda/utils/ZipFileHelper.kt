/*
 * Extracts every entry of the zip at path/zipname into path itself, streaming each file through a
 * 1024-byte buffer. Any IOException stops extraction and makes the method return false, leaving
 * files already written in place. This includes an entry whose canonical path leaves path.
 */
package com.app.revenda.utils

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class ZipFileHelper {
    fun unpackZip(path: String, zipname: String): Boolean {
        val inputStream: InputStream
        val zipInputStream: ZipInputStream
        var zipToClose: ZipInputStream? = null

        try {
            var filename: String
            inputStream = FileInputStream("$path/$zipname")
            zipInputStream = ZipInputStream(BufferedInputStream(inputStream))
            zipToClose = zipInputStream
            var ze: ZipEntry?
            val buffer = ByteArray(1024)
            var count: Int
            // The trailing separator keeps a sibling such as "/data/out2" from passing the
            // startsWith check for "/data/out".
            val destinationPath = File(path).canonicalPath + File.separator
            ze = zipInputStream.getNextEntry()
            while (ze != null) {
                filename = ze.getName()
                // Rejeita entradas que sairiam do diretório de destino
                if (!File("$path/$filename").canonicalPath.startsWith(destinationPath)) {
                    throw IOException("Entrada de zip fora do diretório de destino: $filename")
                }
                if (ze.isDirectory) {
                    val fmd = File("$path/$filename")
                    fmd.mkdirs()
                    ze = zipInputStream.nextEntry
                    continue
                }

                // Parent directories are not created here, so a file entry needs its directory to
                // exist already, e.g. from an earlier directory entry; otherwise FileOutputStream
                // throws and the method returns false.
                FileOutputStream("$path/$filename").use { fout ->
                    while (zipInputStream.read(buffer).also { count = it } != -1) fout.write(buffer, 0, count)
                }

                zipInputStream.closeEntry()
                ze = zipInputStream.nextEntry
            }
            zipInputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            // Closes the stream when an exception skipped the close above; runCatching drops any
            // error from this call.
            runCatching { zipToClose?.close() }
        }
        return true
    }
}
