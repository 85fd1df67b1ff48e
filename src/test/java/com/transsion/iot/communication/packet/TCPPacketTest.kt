/*
 * Checks TCPPacket framing: getPacket wraps a string in a header and trailer, and getData gives
 * the payload back, or "" for any frame that doesn't check out.
 */
package com.transsion.iot.communication.packet

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TCPPacketTest {

    @Test
    fun framesAndUnframesPayload() {
        val payload = "x".repeat(300)
        val packet = TCPPacket.getPacket(payload)
        // The bytes 0x01 0x2C make 300, the payload's length.
        assertEquals(listOf(0xC0, 0x00, 0x00, 0x00, 0x01, 0x2C), packet.take(6).map { it.toInt() and 0xFF })
        assertEquals(payload, TCPPacket.getData(packet, packet.size))
        // An empty payload gives no frame at all.
        assertEquals(0, TCPPacket.getPacket("").size)
    }

    @Test
    fun refusesBadFrames() {
        val good = TCPPacket.getPacket("abc")
        assertEquals("", TCPPacket.getData(good.copyOf().also { it[0] = 0x0C }, good.size))
        assertEquals("", TCPPacket.getData(good.copyOf().also { it[good.size - 2] = 0x00 }, good.size))
        // A length byte of 4 no longer matches the 3-byte payload.
        assertEquals("", TCPPacket.getData(good.copyOf().also { it[5] = 0x04 }, good.size))
        assertEquals("", TCPPacket.getData(good, good.size + 1))
    }
}
