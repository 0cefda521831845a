/*
 * Shows the optimal row and one row per country from the activity-wide ServersVM. Tapping a
 * country opens the country screen for it; tapping the optimal row returns that server to the VPN
 * screen through chooseServer, which the country screen uses too.
 */
package com.belvalix.line.vpn.ui.servers

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvalix.line.vpn.App
import com.belvalix.line.vpn.NavGraphDirections
import com.belvalix.line.vpn.R
import com.belvalix.line.vpn.data.model.vpn.ServerObject
import com.belvalix.line.vpn.databinding.FragmentServersMainBinding
import com.belvalix.line.vpn.ui.vpn.SERVER_KEY
import com.belvalix.line.vpn.ui.vpn.SERVER_RESULT_KEY
import com.belvalix.line.vpn.utils.extensions.observeWithFocus
import com.belvalix.line.vpn.utils.extensions.safeArg

/**
 * Optimal server and the list of countries.
 */
class ServersMainFragment : Fragment(R.layout.fragment_servers_main) {
    private val vm: ServersVM by activityViewModels { (requireActivity().application as App).viewModelFactory }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ServersMainFragment_GeneratedInjector).injectServersMainFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentServersMainBinding.bind(view)
        val adapter = ServersAdapter(vm) { item ->
            when (item.type) {
                // The row's server is the first one listed for that country; only its country
                // value is passed on.
                ServerItemViewType.Country ->
                    findNavController().navigate(NavGraphDirections.selectCountry(item.server.country.safeArg()))
                else -> chooseServer(item.server)
            }
        }
        binding.servers.layoutManager = LinearLayoutManager(requireContext())
        binding.servers.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { vm.refresh() }
        binding.icBack.setOnClickListener { findNavController().popBackStack() }
        // mainItems never sets selected, so a selection change alone produces equal rows and no
        // resubmit.
        vm.state.observeWithFocus(viewLifecycleOwner, { it.mainItems }) { adapter.submitList(it) }
        vm.state.observeWithFocus(viewLifecycleOwner, { it.isLoading }) { binding.refreshLayout.isRefreshing = it }
    }
}

/**
 * Hands the server back to the VPN screen under SERVER_RESULT_KEY and returns there.
 */
fun Fragment.chooseServer(server: ServerObject) {
    // A listener for SERVER_RESULT_KEY on this fragment manager receives it; with none registered
    // yet, the result is kept until one is.
    parentFragmentManager.setFragmentResult(SERVER_RESULT_KEY, bundleOf(SERVER_KEY to server))
    // Not inclusive: pops every screen above vpnFragment but keeps it, so both servers screens
    // close at once; if vpnFragment is not on the back stack nothing is popped.
    findNavController().popBackStack(R.id.vpnFragment, false)
}
