/*
 * Contract for creating a SyncWorker from a runtime Context and WorkerParameters.
 */
package com.belvalix.line.vpn.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface SyncWorker_AssistedFactory extends WorkerAssistedFactory<SyncWorker> {
}
