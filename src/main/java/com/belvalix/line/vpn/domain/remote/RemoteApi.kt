/*
 * Retrofit endpoints for the main config, the server list and a permission postback, each
 * returning the raw Response for callers to check.
 */
package com.belvalix.line.vpn.domain.remote

import com.belvalix.line.vpn.data.model.config.MainConfig
import com.belvalix.line.vpn.data.model.vpn.ServerObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface RemoteApi {
    @GET("config")
    suspend fun mainConfig(): Response<MainConfig>

    /**
     * The body comes encrypted; ServersCryptInterceptor decrypts it before Gson reads it.
     */
    @GET(SERVERS_PATH)
    suspend fun servers(): Response<List<ServerObject>>

    @POST("postback")
    suspend fun postback(@Body body: Map<String, String>): Response<Unit>

    companion object {
        // A const, so it works inside the @GET annotation and elsewhere.
        const val SERVERS_PATH = "servers"
    }
}
