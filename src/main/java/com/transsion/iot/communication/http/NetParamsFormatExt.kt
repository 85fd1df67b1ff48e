/*
 * Turns parameter maps into JSON request bodies, optionally signing the map, RSA-encrypting its
 * JSON and wrapping the result under a content key.
 */
package com.transsion.iot.communication.http

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.TreeMap

fun String.formatUrl(): String {
    return trim().replace("\n", "").replace("\r", "")
}

fun TreeMap<String, String?>.formatParams(): String? {
    val signature = EncryptUtils.sign(this)
    // This changes the caller's map: the signature is computed before sig is added, and sig then
    // goes into the encrypted JSON.
    this["sig"] = signature

    val gson = Gson()
    val realParams = gson.toJson(this)
    // formatUrl strips the line breaks that Base64.DEFAULT puts into the encoded ciphertext.
    return RSAUtils.encryptByPubKey(realParams)?.formatUrl()
}

fun TreeMap<String, String?>.getRequestBody(encrypt: Boolean = true): RequestBody {
    val realParams: String = if (encrypt) {
        val formatParam = formatParams()

        val finalParams = TreeMap<String, String?>()
        finalParams["content"] = formatParam
        Gson().toJson(finalParams)
    } else {
        Gson().toJson(this)
    }

    return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), realParams)
}

fun TreeMap<String, Any>.getRequestBody(): RequestBody {
    val realParams = Gson().toJson(this) ?: ""
    return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), realParams)
}
