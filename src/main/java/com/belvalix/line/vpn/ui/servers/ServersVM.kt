/*
 * ServersVM fills ServersState from the current server stored in PreferenceStore and from the
 * server list, which refresh loads through ServersConfigLoader and reads back from the local
 * repository. The derived lists turn that into rows for the main and country screens.
 */
package com.belvalix.line.vpn.ui.servers

import androidx.lifecycle.viewModelScope
import com.belvalix.line.vpn.data.model.database.map
import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore
import com.belvalix.line.vpn.data.model.preference.property.currentServer
import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.domain.assets.AssetLoader
import com.belvalix.line.vpn.domain.configuration.ServersConfigLoader
import com.belvalix.line.vpn.domain.database.IServersLocalRepository
import com.belvalix.line.vpn.ui.base.StateAndEventsViewModel
import com.belvalix.line.vpn.ui.base.ViewEvent
import com.belvalix.line.vpn.ui.base.ViewState
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

data class ServersState(
    val servers: List<ServerObject> = emptyList(),
    val selected: ServerObject? = null,
    val isLoading: Boolean = false,
) : ViewState {
    /**
     * Optimal first, then one row per country in the order the countries first appear.
     */
    val mainItems: List<ServerItem>
        get() = listOfNotNull(servers.firstOrNull()?.let { ServerItem(ServerItemViewType.Optimal, it) }) +
            servers.distinctBy { it.country }.map { ServerItem(ServerItemViewType.Country, it) }

    /**
     * Selection is matched by guid, so the check follows the guid even when the stored server and
     * the listed one are different objects.
     */
    fun countryItems(country: String?): List<ServerItem> =
        servers.filter { it.country == country }.map { ServerItem(ServerItemViewType.SimpleServer, it, it.guid == selected?.guid) }
}

data class ServerItem(
    val type: ServerItemViewType,
    val server: ServerObject,
    val selected: Boolean = false,
)

class ServersVM(
    private val serversConfigLoader: ServersConfigLoader,
    private val serversLocalRepository: IServersLocalRepository,
    preferenceStore: PreferenceStore,
    private val assetLoader: AssetLoader,
) : StateAndEventsViewModel<ServersState, ViewEvent>({ ServersState() }) {
    init {
        // Tracks the stored current server for this ViewModel's lifetime, so a choice saved
        // anywhere updates the check marks.
        preferenceStore.flow(currentServer).onEach { updateState { copy(selected = it) } }.launchIn(viewModelScope)
        refresh()
    }

    fun flag(country: String?) = assetLoader.flag(country)

    fun refresh() {
        viewModelScope.launch {
            updateState { copy(isLoading = true) }
            // The load result is ignored: on failure the loader has already stored the shipped
            // list, so the read below gets that instead.
            serversConfigLoader.load()
            val servers = serversLocalRepository.getAll().map { it.map() }
            // Servers and isLoading change in one update, so observers never see loading end with
            // the old list.
            updateState { copy(servers = servers, isLoading = false) }
        }
    }
}
