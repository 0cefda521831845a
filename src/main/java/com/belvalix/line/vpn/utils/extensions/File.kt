/*
 * Reads a file's creation time where the platform allows it and converts megabytes to bytes.
 */
package com.belvalix.line.vpn.utils.extensions

import android.os.Build
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes

val File.createTime: Long?
    get() = try {
        // Below API 26 the creation time falls back to lastModified, and any exception gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Files.readAttributes(toPath(), BasicFileAttributes::class.java)
                .creationTime()
                .toMillis()
        } else {
            lastModified()
        }
    } catch (e: Exception) {
        null
    }

/**
 * Uses binary megabytes, so 5 becomes 5,242,880 bytes.
 */
fun Long.mbToBytes() = this * 1024 * 1024
