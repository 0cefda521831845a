package com.belvalix.line.vpn.data.model.network

/**
 * A response that came back with an unsuccessful HTTP status.
 */
class HttpRequestException(val code: Int, message: String) : Exception("$code: $message")
