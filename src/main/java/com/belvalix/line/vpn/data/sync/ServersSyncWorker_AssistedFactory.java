/*
 * Contract for building a ServersSyncWorker from a Context and WorkerParameters supplied at
 * creation time.
 */
package com.belvalix.line.vpn.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface ServersSyncWorker_AssistedFactory extends WorkerAssistedFactory<ServersSyncWorker> {
}
