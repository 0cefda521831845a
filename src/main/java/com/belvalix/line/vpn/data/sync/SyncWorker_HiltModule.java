package com.belvalix.line.vpn.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface SyncWorker_HiltModule {
  /**
   * The key must stay SyncWorker's exact class name, or no factory entry is found for it.
   */
  @Binds
  @IntoMap
  @StringKey("com.belvalix.line.vpn.data.sync.SyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(SyncWorker_AssistedFactory factory);
}
