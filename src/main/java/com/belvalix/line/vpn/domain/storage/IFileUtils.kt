/*
 * Memberless interface, passed to SyncWorker as a constructor dependency.
 */
package com.belvalix.line.vpn.domain.storage

interface IFileUtils
