/*
 * Wires the main VPN screen's views to VpnFragmentVM: clicks and server results go into the view
 * model, and its state and one-off events come back out. Two observeWithFocus calls, tied to the
 * view lifecycle, render the VPN status and the chosen server separately. Events are collected
 * while the view is STARTED and become navigation, a permission dialog or a toast.
 */
package com.belvalix.line.vpn.ui.vpn

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.belvalix.line.vpn.App
import com.belvalix.line.vpn.R
import com.belvalix.line.vpn.data.model.preference.property.PreferenceStore
import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.databinding.FragmentVpnBinding
import com.belvalix.line.vpn.domain.assets.AssetLoader
import com.belvalix.line.vpn.domain.connection.VpnConnectionProvider
import com.belvalix.line.vpn.domain.metric.IAnalytics
import com.belvalix.line.vpn.domain.permission.PermissionManager
import com.belvalix.line.vpn.ui.components.stateview.VpnUiState
import com.belvalix.line.vpn.utils.extensions.getSerializableCompat
import com.belvalix.line.vpn.utils.extensions.observeWithFocus
import com.belvalix.line.vpn.utils.extensions.visibility
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Bundle key under which the chosen ServerObject is read from the fragment result.
 */
const val SERVER_KEY = "server"
/**
 * Request key that the result listener below registers for, so a sender must use the same key.
 */
const val SERVER_RESULT_KEY = "server_result"

/**
 * The main screen: the VPN button, the connected badge and the server choice.
 */
class VpnFragment : Fragment(R.layout.fragment_vpn) {
    @Inject
    lateinit var permissionManager: PermissionManager

    @Inject
    lateinit var connectionProvider: VpnConnectionProvider

    @Inject
    lateinit var assetLoader: AssetLoader

    @Inject
    lateinit var preferenceStore: PreferenceStore

    @Inject
    lateinit var analytics: IAnalytics

    val vm: VpnFragmentVM by viewModels { (requireActivity().application as App).viewModelFactory }

    /**
     * Injection happens here, before onViewCreated, because the listeners and observers below read
     * the lateinit fields, and reading them earlier throws UninitializedPropertyAccessException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as VpnFragment_GeneratedInjector).injectVpnFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view the constructor already inflated from fragment_vpn, and the binding is
        // kept only in this method's lambdas.
        val binding = FragmentVpnBinding.bind(view)
        binding.btnVpnAction.setOnClickListener {
            analytics.logEvent("vpn_button_click")
            vm.onVpnButtonClicked()
        }
        binding.serversButton.root.setOnClickListener { vm.onChooseServerClicked() }
        setFragmentResultListener(SERVER_RESULT_KEY) { _, bundle ->
            vm.onServerSelected(bundle.getSerializableCompat<ServerObject>(SERVER_KEY))
        }

        vm.state.observeWithFocus(viewLifecycleOwner, { it.vpnState }) {
            binding.btnVpnAction.setState(it)
            // The badge's visibility follows whether the state is Connected.
            binding.connectedBadge.root.visibility { it.state == VpnUiState.State.Connected }
        }
        vm.state.observeWithFocus(viewLifecycleOwner, { it.server }) { server ->
            binding.serversButton.countryName.text = server?.countryName ?: getString(R.string.choose_server)
            binding.serversButton.countryIcon.setImageDrawable(assetLoader.flag(server?.country))
            binding.connectedBadge.countryIcon.setImageDrawable(assetLoader.flag(server?.country))
            // Nulls are dropped before joining, so a server with countryName France and no city
            // reads France, and a null server gives an empty line.
            binding.connectedBadge.description.text = listOfNotNull(server?.countryName, server?.city).joinToString(", ")
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns, so
            // no dialog, navigation or toast is started by this collector while the screen is
            // stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.events.collect(::onEvent)
            }
        }
    }

    private fun onEvent(event: VpnFragmentEvent) {
        // Connected, Disconnected and the UiEvent types fall to the else branch and are ignored
        // here.
        when (event) {
            VpnFragmentEvent.SelectServer -> findNavController().navigate(VpnFragmentDirections.selectServers())
            is VpnFragmentEvent.PermissionRequestEvent ->
                PermissionDialog.newInstance(permissionManager.permissionFor(event)).show(childFragmentManager)
            is VpnFragmentEvent.VpnConnectionError ->
                Toast.makeText(requireContext(), getString(R.string.vpn_error, event.type.name), Toast.LENGTH_LONG).show()
            else -> Unit
        }
    }
}
