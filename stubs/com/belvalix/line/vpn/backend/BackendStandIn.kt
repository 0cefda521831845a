/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine that
 * serves the main config and the server list it is given (the list encrypted with the function it is
 * given, as ServersCryptInterceptor expects) and records permission postbacks with their headers.
 */
package com.belvalix.line.vpn.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class BackendStandIn(
    @Volatile var mainConfigJson: String,
    @Volatile var serversJson: String,
    private val encrypt: (String) -> String,
) : AutoCloseable {
    class Postback(val body: String, val headers: Map<String, String>)

    val postbacks = CopyOnWriteArrayList<Postback>()

    /**
     * When set, every request is answered with this HTTP status and no content.
     */
    @Volatile
    var failWith: Int? = null

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/config") { it.answer(mainConfigJson) }
        createContext("/servers") { it.answer(encrypt(serversJson)) }
        createContext("/postback") { exchange ->
            val headers = exchange.requestHeaders.mapValues { it.value.first() }
            postbacks += Postback(exchange.requestBody.readBytes().decodeToString(), headers)
            exchange.answer("{}")
        }
        start()
    }

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    private fun HttpExchange.answer(text: String) {
        val status = failWith
        if (status != null) {
            sendResponseHeaders(status, -1)
        } else {
            val bytes = text.toByteArray()
            sendResponseHeaders(200, bytes.size.toLong())
            responseBody.use { it.write(bytes) }
        }
        close()
    }

    override fun close() = server.stop(0)
}
