/*
 * Maps server list row kinds to int keys, and fromInt throws NoSuchElementException for a key no
 * entry has.
 */
package com.belvalix.line.vpn.ui.servers

@Suppress("EnumEntryName")
enum class ServerItemViewType(val key: Int) {
    Optimal(0),
    Country(1),
    SimpleServer(2);

    companion object {
        fun fromInt(value: Int) = entries.first { it.key == value }
    }
}
