/*
 * Checks WIFIClient's request bookkeeping against hand-made TCP peers: calls made while
 * disconnected, a request that gets no answer, a cancelled request, a request still pending at
 * disconnect, and replies whose bytes are split and merged across socket reads. Each peer runs on
 * a daemon thread and records what it reads into a CopyOnWriteArrayList. The test polls that list
 * with idleUntil while the main looper runs the client's callbacks. The first read on a new
 * connection is expected to be "ping", so any later reads are requests.
 */
package com.transsion.iot.communication

import android.os.Looper
import com.transsion.iot.communication.packet.resp.DeviceBasicInfo
import com.transsion.iot.communication.packet.resp.OnlineDeviceCount
import com.transsion.iot.communication.tcp.TCPClient
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.RouterStub

@RunWith(RobolectricTestRunner::class)
class RequestControlTest {

    @Test
    fun notConnectedTimeoutAndCancel() {
        WIFIClient.disconnect()
        assertNull(WIFIClient.getDeviceBasicInfo())
        // While disconnected, the Async form reports code 1000 with an empty message.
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
        val pinged = System.currentTimeMillis()

        val cancelled = CopyOnWriteArrayList<Reply>()
        WIFIClient.getNetworkSettingsAsync(callback { cancelled.add(it) })
        // A second read means the request reached the peer after the ping, so the cancel below
        // hits a request that is already in flight.
        idleUntil { received.size > 1 }
        WIFIClient.cancelRequest("getNetworkSettings")

        val start = System.currentTimeMillis()
        // The silent peer never answers, so this blocking call returns only on the client's own
        // timeout. The test expects code 504 and "time out" after at least 9 seconds.
        val timedOut = WIFIClient.getDeviceBasicInfo()!!
        assertEquals(504 to "time out", timedOut.code to timedOut.msg)
        assertEquals(true, System.currentTimeMillis() - start >= 9_000)
        // The cancelled request was sent first, so its timeout would have come before this one's.
        Thread.sleep(300)
        // Runs any callback the cancelled request might still post, so that the empty-list check
        // means something.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Reply>(), cancelled)

        // A request still waiting at disconnect ends as when not connected.
        val sent = received.size
        val waiting = CopyOnWriteArrayList<Reply>()
        WIFIClient.getCurDeviceNetworkSpeedInfoAsync(callback { waiting.add(it) })
        idleUntil { received.size > sent }
        WIFIClient.disconnect()
        idleUntil { waiting.isNotEmpty() }
        assertEquals(listOf(Reply(1000, null, "")), waiting)
        silent.close()

        // The silent peer's unanswered ping must not end the next connection a minute later.
        connectToRouter()
        // Sleeps until two heartbeat intervals plus one second after the silent peer's ping. If
        // HEART_BEAT_INTERVAL were 30000 ms, the check would run 61 s after the ping.
        // coerceAtLeast(0) guards against a negative sleep, which Thread.sleep rejects.
        Thread.sleep((pinged + 2 * TCPClient.HEART_BEAT_INTERVAL + 1_000 - System.currentTimeMillis()).coerceAtLeast(0))
        assertEquals(true, WIFIClient.isConnected())
        WIFIClient.disconnect()
    }

    @Test
    fun readsRepliesSplitAcrossAndMergedInReads() {
        // A peer that takes two requests, then answers both, after a pong, cut into two writes
        // that are not message boundaries.
        val received = CopyOnWriteArrayList<String>()
        val peer = ServerSocket(0)
        thread(isDaemon = true) {
            val socket = peer.accept()
            val buffer = ByteArray(4096)
            // Collects three reads: the ping and two requests. The second request is sent only
            // after the first has been read, so each request lands in its own read.
            while (received.size < 3) {
                val len = socket.getInputStream().read(buffer)
                if (len < 0) return@thread
                received.add(String(buffer, 0, len))
            }
            // Each request is decrypted, answered by the shared router and encrypted again, and
            // "pong" is put in front, so the client has to separate the pong from the replies
            // itself.
            val replies = "pong" + received.drop(1).joinToString("") { RouterStub.encrypt(TestStubs.router.answer(RouterStub.decrypt(it))) }
            // Holding back the last ten characters cuts the last reply mid-message. The 200 ms
            // pause makes the client get the two parts in separate reads.
            socket.getOutputStream().write(replies.dropLast(10).toByteArray())
            Thread.sleep(200)
            socket.getOutputStream().write(replies.takeLast(10).toByteArray())
        }
        WIFIClient.connect("127.0.0.1", peer.localPort)
        idleUntil { WIFIClient.isConnected() && received.contains("ping") }

        val replies = CopyOnWriteArrayList<Reply>()
        WIFIClient.getOnlineDeviceCountAsync(callback { replies.add(it) })
        idleUntil { received.size == 2 }
        WIFIClient.getDeviceBasicInfoAsync(callback { replies.add(it) })
        idleUntil { replies.size == 2 }
        val router = TestStubs.router
        // Compared as sets, so the order in which the two callbacks run doesn't matter.
        assertEquals(setOf(Reply(200, OnlineDeviceCount(router.onlineCount().toString()), null),
            Reply(200, DeviceBasicInfo(router.mac, router.version, router.psn, router.pid), null)), replies.toSet())
        WIFIClient.disconnect()
        peer.close()
    }
}
