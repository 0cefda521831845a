/*
 * Binds ServerItems into one row layout as optimal, country or single-server rows; the item type
 * picks the title, the view type fixes arrow visibility per holder, flags come from ServersVM and
 * taps go to onClick.
 */
package com.belvalix.line.vpn.ui.servers

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belvalix.line.vpn.R
import com.belvalix.line.vpn.databinding.ItemServerBinding
import com.belvalix.line.vpn.utils.extensions.inflateBinding
import com.belvalix.line.vpn.utils.extensions.visibility

class ServersAdapter(
    private val vm: ServersVM,
    private val onClick: (ServerItem) -> Unit,
) : ListAdapter<ServerItem, ServersAdapter.Holder>(Diff) {

    class Holder(val binding: ItemServerBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * With the type key as view type, holders are reused only for rows of the same type, so the
     * arrow set at creation stays right.
     */
    override fun getItemViewType(position: Int) = getItem(position).type.key

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = parent.inflateBinding(ItemServerBinding::inflate)
        binding.icArrow.visibility { ServerItemViewType.fromInt(viewType) == ServerItemViewType.Country }
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        val binding = holder.binding
        binding.title.text = when (item.type) {
            ServerItemViewType.Optimal -> binding.root.context.getString(R.string.optimal_server)
            ServerItemViewType.Country -> item.server.countryName
            ServerItemViewType.SimpleServer -> item.server.city
        }
        binding.icCountry.setImageDrawable(vm.flag(item.server.country))
        binding.icCheck.visibility { item.selected }
        binding.itemRoot.setOnClickListener { onClick(item) }
    }

    private object Diff : DiffUtil.ItemCallback<ServerItem>() {
        /**
         * Matched by type and guid, so the optimal row and the country row built from the same
         * server stay separate items.
         */
        override fun areItemsTheSame(oldItem: ServerItem, newItem: ServerItem) =
            oldItem.type == newItem.type && oldItem.server.guid == newItem.server.guid

        /**
         * Data-class equality, so a change in selected rebinds the row and updates its check mark.
         */
        override fun areContentsTheSame(oldItem: ServerItem, newItem: ServerItem) = oldItem == newItem
    }
}
