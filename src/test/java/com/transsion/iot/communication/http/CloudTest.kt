package com.transsion.iot.communication.http

import com.transsion.iot.communication.TestStubs
import com.transsion.iot.communication.http.bean.BaseInfo
import com.transsion.iot.communication.http.repository.DeviceControlRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.CloudStub

@RunWith(RobolectricTestRunner::class)
class CloudTest {
    private val context = RuntimeEnvironment.getApplication()
    private val router = TestStubs.router

    private fun baseInfo(pid: String = router.pid, psn: String = router.psn): BaseInfo? {
        var info: BaseInfo? = null
        runBlocking { DeviceControlRepository.getBaseInfo(context, "test-token", pid, psn) { info = it } }
        return info
    }

    @Test
    fun getsBaseInfoFromCloud() {
        val expected = BaseInfo(router.adminPassword, router.upSpeed, router.downSpeed, router.adminLoginName,
            router.onlineCount().toString(), router.settings["natHwAcc"] as Int, router.version, router.mac)
        assertEquals(expected, baseInfo())
        val headers = TestStubs.cloud.lastHeaders!!
        assertEquals("Bearer test-token", headers.getFirst("Authorization"))
        assertEquals(listOf("1.0", "WELIFE"), listOf(headers.getFirst("appVersion"), headers.getFirst("appName")))
    }

    @Test
    fun failuresGiveNull() {
        assertNull(baseInfo(psn = "UNKNOWN"))
        val port = TestStubs.cloud.port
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
        assertSame(retrofit, client.getRetrofit(context, "other", "http://127.0.0.1:9", "/api/v3/"))
        assertNotSame(retrofit, client.getRetrofit(context, "t", "http://127.0.0.1:10", "/api/v2/"))
    }
}
