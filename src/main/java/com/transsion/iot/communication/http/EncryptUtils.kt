/*
 * Builds request signatures and hex digests. sign joins the sorted key/value pairs of a TreeMap
 * into "k=v&k=v" form and hashes the result with md5. getUrlParams does the reverse and parses
 * such a query string into a sorted map. sha1 gives a SHA-1 hex digest in the same style.
 */
package com.transsion.iot.communication.http

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.TreeMap

object EncryptUtils {

    /**
     * The TreeMap iterates in ascending key order, so {b=2, a=1} always signs as "a=1&b=2". A null
     * value is appended as "null", and an empty map hashes the empty string.
     */
    fun sign(dynamicMap: TreeMap<String, out String?>): String? {
        val sb = StringBuilder()
        for ((key, value) in dynamicMap) {
            sb.append(key).append("=").append(value).append("&")
        }
        var str = sb.toString()
        if (str.endsWith("&")) {
            str = str.substring(0, str.length - 1) // 去掉最后一个&
        }
        return md5(str)
    }

    fun getUrlParams(param: String?): TreeMap<String, String> {
        val map = TreeMap<String,String>()
        if (param != null) {
            val paramArray = param.split("&")
            for (s in paramArray) {
                // With limit 2, only the first "=" splits. So "a=1&b=x=y&c" gives a=1 and b=x=y,
                // and skips c. When a key repeats, its later value wins.
                val p = s.split("=", limit = 2)
                if(p.size == 2)//value 中的 = 保留，没有 = 的项跳过
                    map[p[0]] = p[1]
            }
        }
        return map
    }

    fun md5(s: String): String? { // 传入的是需要加密的字符串
        return try {
            val instance: MessageDigest = MessageDigest.getInstance("MD5")
            instance.update(s.toByteArray(StandardCharsets.UTF_8))
            val digest = instance.digest()
            val buffer = StringBuffer()
            for (b in digest) {
                // Masking turns a signed byte into 0..255; for example, -1 becomes 255, written
                // "ff". The padding below makes 15 "0f", so the digest is always 32 lowercase hex
                // characters.
                val i = b.toInt() and 0xFF
                var hexString = Integer.toHexString(i)
                if (hexString.length == 1) {
                    buffer.append("0")
                }
                buffer.append(hexString)
            }
            buffer.toString()
        } catch (e: NoSuchAlgorithmException) {
            null
        }
    }

    /**
     * SHA1加密
     * @param inStr
     * @return SHA1加密
     */
    fun sha1(inStr: String): String? {
        var md: MessageDigest? = null
        try {
            // The JCA name "SHA" selects SHA-1, so the result is 40 hex characters.
            md = MessageDigest.getInstance("SHA")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return null
        }
        val byteArray = inStr.toByteArray(Charset.forName("UTF-8"))
        val digest = md!!.digest(byteArray)
        val hexValue = StringBuffer()
        for (i in digest.indices) {
            val value = digest[i].toInt() and 0xff
            if (value < 16) {
                hexValue.append("0")
            }
            hexValue.append(Integer.toHexString(value))
        }
        return hexValue.toString()
    }
}
