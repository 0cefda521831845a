package com.belvalix.line.vpn.domain.security

interface ICypher {
    fun encrypt(data: String): String

    /**
     * Throws when data was not made by encrypt with the same key.
     */
    fun decrypt(data: String): String
}
