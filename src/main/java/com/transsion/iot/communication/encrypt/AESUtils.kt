/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode under a fixed key and IV, and carries
 * the ciphertext as Base64 text. encryptAES pads with zero bytes up to the block size and encodes
 * the result, while decryptAES decodes, decrypts and strips those zeros. Both methods return an
 * empty string on any failure, so callers cannot tell a failure from empty input.
 */
package com.transsion.iot.communication.encrypt

import android.os.Build
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils {
    private const val key = "YOUR_AES_KEY_16B"
    private const val iv = "aaaaaaaaaaaaaaaa"

    /**
     * On API 26 and above this uses java.util.Base64; older devices use android.util.Base64 with
     * DEFAULT, which adds a trailing newline that encryptAES later trims.
     */
    private fun encode(byteArray: ByteArray): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.getEncoder().encodeToString(byteArray)
        } else {
            android.util.Base64.encode(byteArray, android.util.Base64.DEFAULT).toString(Charsets.UTF_8)
        }
    }

    private fun decode(base64EncodedString: String): ByteArray {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.getDecoder().decode(base64EncodedString)
        } else {
            android.util.Base64.decode(base64EncodedString, android.util.Base64.DEFAULT)
        }
    }

    /**
     * AES加密（CBC/NoPadding）
     */
    fun encryptAES(data: String): String {
        return try {
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            val blockSize = cipher.blockSize
            val rawData = data.toByteArray(Charsets.UTF_8)
            // 用0字节补齐到块长度的整数倍
            val fixedSize = if (rawData.size % blockSize == 0) rawData.size else rawData.size + (blockSize - (rawData.size % blockSize))
            val paddedData = ByteArray(fixedSize)
            System.arraycopy(rawData, 0, paddedData, 0, rawData.size)

            // AES needs a key of 16, 24 or 32 bytes and CBC needs a 16-byte IV. If either length
            // is wrong, init throws and the method returns "".
            val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
            val ivSpec = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
            
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            
            val encryptBytes = cipher.doFinal(paddedData)
            
            val encodeString = encode(encryptBytes)

            encodeString.trim()
        } catch (e: Exception) {
            // Every exception, including a bad key or a missing algorithm, ends in the
            // empty-string result.
            e.printStackTrace()
            ""
        }
    }

    /**
     * AES解密（CBC/NoPadding）
     */
    fun decryptAES(data: String): String {
        return try {
            // After decoding, the ciphertext length must be a multiple of 16, or doFinal throws
            // and the method returns "".
            val encryptBytes = decode(data)

            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
            val ivSpec = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
            
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            
            val resultBytes = cipher.doFinal(encryptBytes)
            // 去掉补齐用的0字节及首尾空白
            String(resultBytes, Charsets.UTF_8).trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
