/*
 * Encrypts strings with the RSA public key held in AppConstance, and decrypts Base64 text with
 * that same key. It works in fixed-size chunks so input longer than one RSA block can be handled.
 * The public methods do the UTF-8 and Base64 conversion, while the private pair runs the block
 * loop. Both public methods decode the key again on every call.
 */
package com.transsion.iot.communication.http

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

internal object RSAUtils {
    private fun getPublicKey(): PublicKey {
        val keyBytes = Base64.decode(AppConstance.PUCLIC_KEY, Base64.DEFAULT)
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
    }

    private fun encryptByPubKey(key: PublicKey, data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val inputLen = data.size
        val outputStream = ByteArrayOutputStream()
        var offSet = 0
        var i = 0
        var cache: ByteArray
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            // 117 bytes is the most PKCS#1 v1.5 padding allows in a 128-byte RSA block, so each
            // chunk encrypts to one block; with a 128-byte key, 300 bytes split into 117, 117 and
            // 66, giving 384 bytes of ciphertext.
            cache = if (inputLen - offSet > 117) {
                cipher.doFinal(data, offSet, 117)
            } else {
                cipher.doFinal(data, offSet, inputLen - offSet)
            }
            outputStream.write(cache, 0, cache.size)
            i++
            offSet = i * 117
        }
        val encryptedData = outputStream.toByteArray()
        outputStream.close()
        return encryptedData
    }

    private fun decryptByPubKey(key: PublicKey, encryptedData: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        val inputLen = encryptedData.size
        val outputStream = ByteArrayOutputStream()
        var offSet = 0
        var i = 0
        var cache: ByteArray
        while (inputLen - offSet > 0) {
            // Each 128-byte ciphertext block decrypts back to one plaintext chunk, mirroring the
            // 117-byte split used when encrypting.
            cache = if (inputLen - offSet > 128) {
                cipher.doFinal(encryptedData, offSet, 128)
            } else {
                cipher.doFinal(encryptedData, offSet, inputLen - offSet)
            }
            outputStream.write(cache, 0, cache.size)
            i++
            offSet = i * 128
        }
        val decryptedData = outputStream.toByteArray()
        outputStream.close()
        return decryptedData
    }


    fun encryptByPubKey(data: String): String? {

        val key = getPublicKey()
        val datas = data.toByteArray(charset("UTF-8"))
        return Base64.encodeToString(encryptByPubKey(key, datas), Base64.DEFAULT)
    }

    fun mutiDecryptByPubKey(message: String?): String? {
        // Null or empty input returns null before any key or Base64 work is done.
        if (message.isNullOrEmpty()) {
            return null
        }
        val key = getPublicKey()
        val decode = Base64.decode(message, Base64.DEFAULT)
        return String(decryptByPubKey(key, decode), charset("UTF-8"))
    }
}
