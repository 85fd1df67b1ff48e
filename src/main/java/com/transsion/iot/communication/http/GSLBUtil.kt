/*
 * Asks the GSLB SDK for a domain, waiting at most five seconds. The coroutine starts init and then
 * sleeps; either callback cancels it, which cuts the sleep short, and join suspends the caller
 * until then.
 */
package com.transsion.iot.communication.http

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.transsion.core.deviceinfo.DeviceInfo
import com.transsion.gslb.GslbSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object GSLBUtil {
    const val TAG = "GSLBUtil"
    private const val OVERTIME = 5000L
    suspend fun getUrl(context: Context, defaultDomain: String): String {
        var domain: String = defaultDomain
        var job:Job?=null
        // The job ends either when GSLB init reports back or after OVERTIME ms
        job =CoroutineScope(Dispatchers.IO).launch {
            GslbSdk.init(context, arrayOf(defaultDomain), object : GslbSdk.InitListener {
                override fun onInitSuccess(map: MutableMap<String, String>?) {
                    Log.i(TAG, "onInitSuccess map:$map")
                    // Only success replaces domain; failure or timeout leaves defaultDomain in
                    // place.
                    domain = GslbSdk.getDomain(defaultDomain, true)
                    Log.i(TAG, "domain:$domain")
                    job?.cancel()
                }

                override fun onInitFail() {
                    Log.w(TAG,"onInitFail")
                    job?.cancel()
                }
            })
            delay(OVERTIME)
            Log.i(TAG, "getUrl time out")

        }
        // join returns after a callback cancels the job or after the full delay, so getUrl can
        // take up to OVERTIME.
        job?.join()
        // An empty domain is swapped for the default only when the GAID is also empty.
        if (TextUtils.isEmpty(domain) && TextUtils.isEmpty(DeviceInfo.getGAId())) {
            Log.i(TAG, "gaid is empty,so use default domain:$defaultDomain")
            domain = defaultDomain
        }
        Log.i(TAG, "getUrl domain :$domain")

        return domain

    }
}
