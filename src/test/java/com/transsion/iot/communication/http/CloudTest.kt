/*
 * Checks the cloud path: DeviceControlRepository.getBaseInfo against the CloudStub, which answers
 * from the RouterStub's current state, and RetrofitClient's reuse of one Retrofit per host. A
 * failed call shows up here as a null result from baseInfo.
 */
package com.transsion.iot.communication.http

import android.content.Context
import android.content.ContextWrapper
import com.transsion.iot.communication.TestStubs
import com.transsion.iot.communication.http.bean.BaseInfo
import com.transsion.iot.communication.http.repository.DeviceControlRepository
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import stubs.CloudStub

@RunWith(RobolectricTestRunner::class)
class CloudTest {
    private val context = RuntimeEnvironment.getApplication()
    private val router = TestStubs.router

    /**
     * Returns null both when the callback passes null and when it doesn't run within 30 seconds.
     */
    private fun baseInfo(pid: String = router.pid, psn: String = router.psn, context: Context = this.context): BaseInfo? {
        var info: BaseInfo? = null
        // On its own thread, so that a call that never returns fails the test instead of hanging it.
        thread(isDaemon = true) {
            runBlocking { DeviceControlRepository.getBaseInfo(context, "test-token", pid, psn) { info = it } }
        }.join(30_000)
        return info
    }

    @Test
    fun getsBaseInfoFromCloud() {
        // A client that fails to build (no package info for the header) gives null, and the next
        // call still gets through.
        assertNull(baseInfo(context = object : ContextWrapper(context) { override fun getPackageName() = "no.such.package" }))
        // Built from the router stub's fields, the same state the cloud's reply is built from.
        val expected = BaseInfo(router.adminPassword, router.upSpeed, router.downSpeed, router.adminLoginName,
            router.onlineCount().toString(), router.settings["natHwAcc"] as Int, router.version, router.mac)
        assertEquals(expected, baseInfo())
        // The stub keeps the headers of the last request. The token goes out as a Bearer token,
        // and the version and name headers come from the app's package info.
        val headers = TestStubs.cloud.lastHeaders!!
        assertEquals("Bearer test-token", headers.getFirst("Authorization"))
        assertEquals(listOf("1.0", "WELIFE"), listOf(headers.getFirst("appVersion"), headers.getFirst("appName")))
        // No log line under the repository's tag may contain the admin password from the reply.
        assertFalse(ShadowLog.getLogsForTag(DeviceControlRepository.TAG).any { router.adminPassword in it.msg })
    }

    @Test
    fun failuresGiveNull() {
        assertNull(baseInfo(psn = "UNKNOWN"))
        val port = TestStubs.cloud.port
        // With the cloud stopped, the call still has to end, with null. finally starts a new cloud
        // on the same port, because the GSLB setting points there for the whole JVM.
        TestStubs.cloud.stop()
        try {
            assertNull(baseInfo())
        } finally {
            TestStubs.cloud = CloudStub(router, port).start()
        }
    }

    @Test
    fun buildsRetrofitForGivenHost() = runBlocking {
        val client = RetrofitClient()
        val retrofit = client.getRetrofit(context, "t", "http://127.0.0.1:9", "/api/v2/")
        assertEquals("http://127.0.0.1:9/api/v2/", retrofit.baseUrl().toString())
        // The same host gives back the same Retrofit even with another token and path; only a new
        // host builds a new one.
        assertSame(retrofit, client.getRetrofit(context, "other", "http://127.0.0.1:9", "/api/v3/"))
        assertNotSame(retrofit, client.getRetrofit(context, "t", "http://127.0.0.1:10", "/api/v2/"))
    }
}
