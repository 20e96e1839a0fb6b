/*
 * Packs files and folders into zip archives with the standard ZipOutputStream, and inspects or
 * extracts archives through zip4j's ZipFile. zipFiles opens one output stream and hands each
 * non-null source to the recursive zipFile, which writes one entry per regular file. The other two
 * methods work only on an existing archive.
 */
package io.dcloud.uniapp.util

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException

class ZipUtil {
    companion object {
        /**
         * 文档方法，将文档压缩
         *
         * @param resFile    文档的文件
         * @param zipout 压缩的java类
         * @param rootpath 压缩包内的父路径
         */
        @Throws(IOException::class)
        private fun zipFile(resFile: File, zipout: ZipOutputStream, rootpath: String) {
            // The entry name is the parent path, then a separator only when that path is
            // non-blank, then the file name: "" and "a.txt" give "a.txt", while "docs" gives
            // "docs" + File.separator + "a.txt".
            val path = (rootpath + rootpath.trim { it <= ' ' }.let {
                if (it.isEmpty()) "" else File.separator
            } + resFile.name).toByteArray(charset("UTF-8")).toString(charset("UTF-8"))
            // Directories get no entry of their own, so an empty folder leaves nothing in the
            // archive.
            if (resFile.isDirectory()) { // 目录
                val fileList = resFile.listFiles() ?: throw IOException("Cannot list directory: " + resFile.path)
                for (file in fileList) {
                    zipFile(file, zipout, path)
                }
            } else { // 文件
                val buffer = ByteArray(1024 * 1024)
                val inputStream = FileInputStream(resFile)
                val `is` = BufferedInputStream(inputStream, 1024 * 1024)
                try {
                    zipout.putNextEntry(ZipEntry(path))
                    var len: Int

                    // 读入文件内容，打包到zip文件
                    while (`is`.read(buffer).also { len = it } != -1) {
                        zipout.write(buffer, 0, len)
                    }
                } finally {
                    // Closing in finally releases the source file even if writing the entry fails.
                    `is`.close()
                }
                zipout.flush()
                zipout.closeEntry()
            }
        }

        @JvmStatic
        fun isEncryptedZip(zipFile: File?): Boolean {
            try {
                val zipFile1: ZipFile = ZipFile(zipFile)
                if (!zipFile1.isValidZipFile()) {
                    return false
                }
                return zipFile1.isEncrypted()
            } catch (e: ZipException) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * 将zip文件（可带密码）解压到指定目录
         */
        @JvmStatic
        @Throws(ZipException::class)
        fun upZipFileWithPassword(zipFile: File?,  folderPath: String,  password: String?) {
            var folderPath = folderPath
            if (!folderPath.endsWith("/")) {
                folderPath += File.separatorChar
            }
            val desDir = File(folderPath)
            if (!desDir.exists()) {
                desDir.mkdirs()
            }
            // A null password passes no characters, so plain archives extract with the same call.
            val zipFile1 = ZipFile(zipFile, password?.toCharArray())

            // Entry names are decoded as UTF-8.
            zipFile1.setCharset(Charset.forName("UTF-8"))

            zipFile1.extractAll(desDir.path)
        }

        /**
         * 将文件列表打包成ZIP
         *
         * @param resFileList 文档文件列表，可以是文件夹
         * @param zipFile      目标压缩包
         */
        @Throws(IOException::class)
        fun zipFiles(resFileList: Array<File?>, zipFile: File) {
            // 确保目标目录存在
            zipFile.parentFile.apply {
                if (!this.exists()) {
                    this.mkdirs()
                }
            }
            // One 1 MB buffered stream serves every source; it is closed in finally, and closing a
            // ZipOutputStream also finishes the archive.
            val zipout = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile), 1024 * 1024))
            try {
                for (resFile in resFileList) {
                    // Null sources are skipped, and each root source is named at the archive's top
                    // level.
                    if (resFile != null) {
                        zipFile(resFile, zipout, "")
                    }
                }
            } finally {
                zipout.close()
            }
        }
    }
}
