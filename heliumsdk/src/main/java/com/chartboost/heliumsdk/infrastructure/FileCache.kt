package com.chartboost.heliumsdk.infrastructure

import android.content.Context
import com.chartboost.heliumsdk.utils.LogController
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException
import org.json.JSONObject

/**
 * This class is responsible for caching files on the disk.
 */
object FileCache {
    // Private Properties

    @Volatile
    private var cacheDirectory : File? = null

    @JvmStatic
    fun init(context: Context){
        val contextCacheDirectory = context.cacheDir

        contextCacheDirectory?.let {
            // Double-checked locking on the volatile field. Only the first call that gets past the
            // SecurityException sets the directory, and later calls with another context change
            // nothing.
            if (cacheDirectory == null) {
                synchronized(FileCache::class.java) {
                    if (cacheDirectory == null) {
                        try {
                            val cacheDir = File(it, "ChartboostHeliumCache")

                            if (!cacheDir.exists()) {
                                // The result of mkdir is not checked, so the directory is stored
                                // even if creation failed. Later writes then throw, are caught,
                                // and return null.
                                cacheDir.mkdir()
                            }

                            cacheDirectory = cacheDir
                        } catch (e: SecurityException) {
                            LogController.e("Failed to create cache directory.")
                        }
                    }
                }
            }
        } ?: LogController.e("Context cache directory is null.")
    }

    /**
     * Writes a JSON object to disk
     *
     * @param jsonObject [JSONObject] to store.
     *
     * @return [File] referencing the stored JSONObject.
     */
    @JvmStatic
    @Synchronized
    fun writeJSONToDisk(jsonObject: JSONObject) : File? {
        var result: File? = null

        try {
            cacheDirectory?.let {
                // The file is named by the "id" field. A missing "id" throws and yields null, and
                // a repeated id overwrites the earlier file.
                val file = File(it, jsonObject.getString("id"))

                FileWriter(file.absoluteFile).use { fileWriter ->
                    BufferedWriter(fileWriter).use { bufferedWriter ->
                        bufferedWriter.write(jsonObject.toString())
                    }
                }

                // This is set only after both writers close, so a failed or partial write returns
                // null.
                result = file
            } ?: LogController.e("Cache directory is null.")
        } catch (e : Exception) {
            LogController.e("Failed to write into disk.")
        }

        return result
    }

    /**
     * Reads a JSON object from disk
     *
     * @param file [File] to read from.
     *
     * @return [JSONObject] read.
     */
    @JvmStatic
    @Synchronized
    fun readJSONFromDisk(file: File?) : JSONObject? {
        var result: JSONObject? = null

        try {
            file?.let {
                // The file must hold UTF-8 JSON text. A missing, unreadable or malformed file
                // yields null.
                result = JSONObject(readFileToByteArray(it).toString(charset = Charsets.UTF_8))
            } ?: LogController.e("File is null")
        } catch (e : Exception) {
            LogController.e("Error reading JSON file from disk")
        }

        return result
    }

    /**
     * Deletes the JSON file from the disk.
     *
     * @param file [File] to be deleted from the disk.
     */
    @JvmStatic
    @Synchronized
    fun deleteJSONFromDisk(file: File?){
        // This logs only for a null file. A failed delete returns false without logging.
        file?.delete() ?: LogController.e("Could not delete file from disk. File is null.")
    }

    @Throws(IOException::class)
    private fun readFileToByteArray(file: File): ByteArray {
        return openInputStream(file).use { it.readBytes() }
    }

    /**
     * Opens a stream on the file after checking that it exists, is not a directory and is readable.
     */
    @Throws(IOException::class)
    private fun openInputStream(file: File): FileInputStream {
        if (file.exists()) {
            if (file.isDirectory) {
                throw IOException("File '$file' exists but is a directory")
            }
            if (!file.canRead()) {
                throw IOException("File '$file' cannot be read")
            }
            return FileInputStream(file)
        }
        throw FileNotFoundException("File '$file' does not exist")
    }
}
