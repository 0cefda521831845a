/*
 * Registers the ServersSyncWorker assisted factory in a map of worker factories, keyed by the
 * worker's fully qualified class name as a string.
 */
package com.belvalix.line.vpn.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface ServersSyncWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.belvalix.line.vpn.data.sync.ServersSyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      ServersSyncWorker_AssistedFactory factory);
}
