/*
 * Stand-in for the maker's GSLB SDK, which no registry serves. It has only the members that
 * GSLBUtil calls. Domains are resolved through the system property "gslb.hosts", a comma-separated
 * list of domain=host pairs, e.g. "https://test-api.example=http://127.0.0.1:8890".
 */
package com.transsion.gslb

import android.content.Context

object GslbSdk {

    interface InitListener {
        fun onInitSuccess(map: MutableMap<String, String>?)
        fun onInitFail()
    }

    private fun hosts(): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        for (pair in System.getProperty("gslb.hosts", "").split(",")) {
            val at = pair.indexOf('=')
            if (at > 0) {
                map[pair.substring(0, at).trim()] = pair.substring(at + 1).trim()
            }
        }
        return map
    }

    /** Reports the domains that the setting maps, from another thread, as the SDK does. */
    fun init(context: Context, domains: Array<String>, listener: InitListener) {
        Thread {
            listener.onInitSuccess(hosts().filterKeys { it in domains }.toMutableMap())
        }.start()
    }

    /** The mapped host, or the domain itself where none is set. */
    fun getDomain(domain: String, useCache: Boolean): String {
        return hosts()[domain] ?: domain
    }
}
