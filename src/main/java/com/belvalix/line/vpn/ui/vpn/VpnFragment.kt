package com.belvalix.line.vpn.ui.vpn

/**
 * These keys must match exactly wherever the values are written and read.
 */
const val SERVER_KEY = "server"
const val SERVER_RESULT_KEY = "server_result"
