/*
 * Encrypts and decrypts strings with a key fixed at construction; for the same salt and
 * base64flag, decrypt reverses encrypt.
 */
package com.belvalix.line.vpn.data.security

import android.util.Base64
import com.belvalix.line.vpn.domain.security.ICypher
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256-CBC keyed by the SHA-256 of the salt. The output is Base64 (with base64flag) of a random
 * 16-byte IV followed by the cipher text.
 */
class AesCypher(salt: String, private val base64flag: Int) : ICypher {
    /**
     * SHA-256 gives 32 bytes for any salt, which makes this an AES-256 key.
     */
    private val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(salt.toByteArray()), "AES")

    override fun encrypt(data: String): String {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv)) }
        return Base64.encodeToString(iv + cipher.doFinal(data.toByteArray()), base64flag)
    }

    override fun decrypt(data: String): String {
        // The first 16 decoded bytes are the IV and the rest is cipher text: 48 decoded bytes give
        // a 16-byte IV and two 16-byte blocks. A wrong key or broken padding throws, which
        // ServersCryptInterceptor turns into an IOException.
        val bytes = Base64.decode(data, base64flag)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(bytes, 0, IV_SIZE))
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE))
    }

    private companion object {
        const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
        const val IV_SIZE = 16
    }
}
