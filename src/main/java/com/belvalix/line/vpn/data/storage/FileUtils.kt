/*
 * Implements IFileUtils around a Context; App hands it to SyncWorker.
 */
package com.belvalix.line.vpn.data.storage

import android.content.Context
import com.belvalix.line.vpn.domain.storage.IFileUtils

class FileUtils(private val context: Context) : IFileUtils
