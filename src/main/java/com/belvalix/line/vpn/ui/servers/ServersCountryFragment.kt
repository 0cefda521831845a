/*
 * Lists the servers of one country from the ServersVM shared across the activity; tapping a row
 * returns that server to the VPN screen, pull to refresh reloads, and the header shows the flag,
 * country name and location count.
 */
package com.belvalix.line.vpn.ui.servers

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvalix.line.vpn.App
import com.belvalix.line.vpn.R
import com.belvalix.line.vpn.databinding.FragmentServersCountryBinding
import com.belvalix.line.vpn.utils.extensions.observeWithFocus
import com.belvalix.line.vpn.utils.resources.pluralTextData
import com.belvalix.line.vpn.utils.resources.setText

/**
 * The servers of one country, given by the country argument.
 */
class ServersCountryFragment : Fragment(R.layout.fragment_servers_country) {
    /**
     * Scoped to the activity, so this screen shares the ViewModel and list that
     * ServersMainFragment uses instead of loading its own.
     */
    private val vm: ServersVM by activityViewModels { (requireActivity().application as App).viewModelFactory }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ServersCountryFragment_GeneratedInjector).injectServersCountryFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val country = requireArguments().getString("country")
        val binding = FragmentServersCountryBinding.bind(view)
        val adapter = ServersAdapter(vm) { chooseServer(it.server) }
        binding.serversList.layoutManager = LinearLayoutManager(requireContext())
        binding.serversList.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { vm.refresh() }
        binding.icBack.setOnClickListener { findNavController().popBackStack() }
        binding.icSelectedFlag.setImageDrawable(vm.flag(country))
        // Filtered on every state change but submitted only when the rows differ, e.g. a selection
        // change in another country leaves this list alone.
        vm.state.observeWithFocus(viewLifecycleOwner, { it.countryItems(country) }) { items ->
            adapter.submitList(items)
            // Until servers load, or for an unmatched country, the list is empty and the raw
            // argument is shown as the name.
            binding.txtSelectedCountry.text = items.firstOrNull()?.server?.countryName ?: country
            binding.locationsCount.setText(R.plurals.locations_count.pluralTextData(items.size))
        }
        vm.state.observeWithFocus(viewLifecycleOwner, { it.isLoading }) { binding.refreshLayout.isRefreshing = it }
    }
}
