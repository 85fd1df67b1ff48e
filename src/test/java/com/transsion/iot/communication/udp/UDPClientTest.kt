/*
 * Checks UDPClient's listening side. Registered receivers get a BasicInfo for each datagram the
 * router stub broadcasts, unregistered ones get nothing, and changes made over TCP show up in
 * later broadcasts. Malformed datagrams and an unusable port are reported through onErrorReceived,
 * and receiving goes on after a bad datagram. UDPClient is a shared object, so each test stops
 * receiving and unregisters its receivers in finally.
 */
package com.transsion.iot.communication.udp

import com.transsion.iot.communication.TestStubs
import com.transsion.iot.communication.WIFIClient
import com.transsion.iot.communication.connectToRouter
import com.transsion.iot.communication.idleUntil
import com.transsion.iot.communication.packet.resp.BasicInfo
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UDPClientTest {

    /**
     * Backed by thread-safe lists, so the test can poll them while the callbacks add to them.
     */
    private class Recorder : IUDPMessageReceiver {
        val infos = CopyOnWriteArrayList<BasicInfo>()
        val errors = CopyOnWriteArrayList<String?>()
        override fun onMessageReceived(basicInfo: BasicInfo?) { infos.add(basicInfo) }
        override fun onErrorReceived(errMsg: String?) { errors.add(errMsg) }
    }

    @Test
    fun receivesRouterBasicInfo() {
        val router = TestStubs.router
        val registered = Recorder()
        val unregistered = Recorder()
        UDPClient.registerMessageReceiver(registered)
        UDPClient.registerMessageReceiver(unregistered)
        // Registered and then unregistered, so this receiver's list has to stay empty.
        UDPClient.unregisterMessageReceiver(unregistered)
        UDPClient.startReceive(TestStubs.udpPort)
        try {
            idleUntil { registered.infos.isNotEmpty() }
            val first = registered.infos[0]
            assertEquals(listOf(router.mac, router.pid, router.psn), listOf(first.mac, first.pid, first.psn))

            connectToRouter()
            assertTrue(WIFIClient.setSSID(1, "Seen_Over_UDP")!!.isSuccess)
            val seen = registered.infos.size
            // Only datagrams that arrive after the setSSID call are searched, so the new 5 GHz
            // SSID has to come from a later broadcast.
            idleUntil { registered.infos.drop(seen).any { it.ssid_5g == "Seen_Over_UDP" } }
            assertEquals(emptyList<BasicInfo>(), unregistered.infos)
        } finally {
            WIFIClient.disconnect()
            UDPClient.stopReceive()
            UDPClient.unregisterMessageReceiver(registered)
        }
    }

    @Test
    fun reportsMalformedDatagramsAndUnboundPorts() {
        val recorder = Recorder()
        UDPClient.registerMessageReceiver(recorder)
        try {
            // A free port, closed again so that UDPClient can bind it.
            val port = DatagramSocket(0).use { it.localPort }
            UDPClient.startReceive(port)
            fun send(text: String) = DatagramSocket().use {
                it.send(DatagramPacket(text.toByteArray(), text.toByteArray().size, InetAddress.getLoopbackAddress(), port))
            }
            send("{broken")
            idleUntil { recorder.errors.isNotEmpty() }
            assertEquals(emptyList<BasicInfo>(), recorder.infos)
            // Receiving goes on after the malformed datagram.
            send("""{"mac":"A4:5E:60:C1:22:09"}""")
            idleUntil { recorder.infos.isNotEmpty() }
            assertEquals("A4:5E:60:C1:22:09", recorder.infos[0].mac)
            UDPClient.stopReceive()
            // Closing the socket ends the receive thread with an error of its own; let it land first.
            idleUntil { recorder.errors.size == 2 }

            recorder.errors.clear()
            // 70000 is above 65535, the highest UDP port, so startReceive reports one error,
            // already recorded when it returns.
            UDPClient.startReceive(70000)
            assertEquals(1, recorder.errors.size)
        } finally {
            UDPClient.unregisterMessageReceiver(recorder)
        }
    }
}
