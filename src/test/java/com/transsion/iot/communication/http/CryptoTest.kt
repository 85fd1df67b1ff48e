/*
 * Checks the cipher and hashing helpers: an AES round trip through Base64, MD5 and SHA-1 digests,
 * the sorted-parameter signature, and the RSA-encrypted parameter formatting used for request
 * bodies.
 */
package com.transsion.iot.communication.http

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.transsion.iot.communication.encrypt.AESUtils
import java.util.Base64
import java.util.TreeMap
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoTest {

    @Test
    fun aesRoundTripsSeveralBlocks() {
        val text = """{"serviceId":"setSSID","params":{"ssid":"Ünïcode 网络"}}"""
        val encrypted = AESUtils.encryptAES(text)
        assertNotEquals(text, encrypted)
        // The decoded cipher text is a whole number of 16-byte blocks. The text is longer than one
        // block and holds multi-byte UTF-8 characters.
        assertEquals(0, Base64.getDecoder().decode(encrypted).size % 16)
        assertEquals(text, AESUtils.decryptAES(encrypted))
    }

    @Test
    fun signsAndHashes() {
        // Known digests of "abc", so any change in the lowercase hex output shows up here.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.md5("abc"))
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtils.sha1("abc"))
        // Each pair is split at its first '=', so c keeps "x=y", and d, which has no '=', is
        // dropped. sign hashes the pairs joined with '&' in key order.
        val params = EncryptUtils.getUrlParams("b=2&a=1&c=x=y&d")
        assertEquals(mapOf("a" to "1", "b" to "2", "c" to "x=y"), params)
        assertEquals(EncryptUtils.md5("a=1&b=2&c=x=y"), EncryptUtils.sign(params))
    }

    @Test
    fun formatsEncryptedParams() {
        val params = TreeMap<String, String?>(mapOf("method" to "app.property.get", "id" to "1", "data" to "x".repeat(200)))
        val cipherText = params.formatParams()!!
        // formatParams adds sig to the map itself, computed over the other keys in order, just as
        // sign does.
        assertEquals(EncryptUtils.md5("data=${"x".repeat(200)}&id=1&method=app.property.get"), params["sig"])
        assertEquals(false, cipherText.contains("\n"))
        // The result decodes to 384 bytes, three 128-byte blocks, because the plain text with 200
        // characters of data is too long for one block.
        assertEquals(3 * 128, android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT).size)

        val buffer = Buffer()
        TreeMap<String, String?>(mapOf("id" to "1")).getRequestBody(encrypt = true).writeTo(buffer)
        // With encrypt = true, the JSON body carries a content field and nothing else.
        assertEquals(setOf("content"), Gson().fromJson(buffer.readUtf8(), JsonObject::class.java).keySet())
        // Null and empty input both give null instead of an exception.
        assertNull(RSAUtils.mutiDecryptByPubKey(null))
        assertNull(RSAUtils.mutiDecryptByPubKey(""))
    }
}
