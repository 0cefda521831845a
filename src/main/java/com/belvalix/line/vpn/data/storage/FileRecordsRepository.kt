/*
 * Implements IFileRecordsRepository with no body; App hands it to SyncWorker.
 */
package com.belvalix.line.vpn.data.storage

import com.belvalix.line.vpn.domain.storage.IFileRecordsRepository

class FileRecordsRepository : IFileRecordsRepository
