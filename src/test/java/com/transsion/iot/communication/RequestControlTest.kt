package com.transsion.iot.communication

import android.os.Looper
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RequestControlTest {

    @Test
    fun notConnectedTimeoutAndCancel() {
        WIFIClient.disconnect()
        assertNull(WIFIClient.getDeviceBasicInfo())
        assertEquals(Reply(1000, null, ""), awaitAsync(WIFIClient::getOnlineDeviceCountAsync))

        // A peer that accepts and reads but never answers.
        val received = CopyOnWriteArrayList<String>()
        val silent = ServerSocket(0)
        thread(isDaemon = true) {
            val input = silent.accept().getInputStream()
            val buffer = ByteArray(4096)
            while (true) {
                val len = input.read(buffer)
                if (len < 0) break
                received.add(String(buffer, 0, len))
            }
        }
        WIFIClient.connect("127.0.0.1", silent.localPort)
        idleUntil { WIFIClient.isConnected() && received.contains("ping") }

        val cancelled = CopyOnWriteArrayList<Reply>()
        WIFIClient.getNetworkSettingsAsync(callback { cancelled.add(it) })
        idleUntil { received.size > 1 }
        WIFIClient.cancelRequest("getNetworkSettings")

        val start = System.currentTimeMillis()
        val timedOut = WIFIClient.getDeviceBasicInfo()!!
        assertEquals(504 to "time out", timedOut.code to timedOut.msg)
        assertEquals(true, System.currentTimeMillis() - start >= 9_000)
        // The cancelled request was sent first, so its timeout would have come before this one's.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Reply>(), cancelled)
        WIFIClient.disconnect()
        silent.close()
    }
}
