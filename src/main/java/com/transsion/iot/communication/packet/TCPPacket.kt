/*
 * Frames a string for a byte stream and unframes it again. getPacket writes header 0xC0 0x00, two
 * zero bytes, a big-endian 16-bit byte length, the encoded text and footer 0x0C 0x00, so each
 * packet is 8 bytes longer than its payload. getData checks that header, the footer at the end of
 * the received count, and the length, then decodes the payload.
 */
package com.transsion.iot.communication.packet

import android.util.Log
import java.nio.ByteBuffer

/**
 * 封包格式：[0] [1] [2] [3] [4] [5] ... [x - 1] [x] [x + 1]
 * 0xC0 0x00 0x00 0x00 xH xL ... 0x0C 0x00
 * xH xL 是数据长度，例如 xH = 0x00, xL = 0x05, 表示数据长度为 5
 */
object TCPPacket {
    val TAG = "TCPPacket"
    val PACKET_HEADER_H = 0xC0
    var PACKET_HEADER_L = 0x00
        private set
    val PACKET_FOOTER_H = 0x0C
    var PACKET_FOOTER_L = 0x00
        private set

    /**
     * Keeps only the low 16 bits of num, high byte first: 300 gives 0x01 0x2C, and a size over
     * 65535 loses its upper bits.
     */
    private fun intToByteArray2(num: Int): ByteArray {
        val byteNum = (3 downTo 0).map { num shr (it * 8) and 0xFF }.map { it.toByte() }.toByteArray()
        val byteArray = ByteArray(2)
        byteArray[0] = byteNum[2]
        byteArray[1] = byteNum[3]

        return byteArray
    }

    fun getPacket(data: String): ByteArray {
        if (data.isEmpty()) {
            return ByteArray(0)
        }
        val dataBytes = data.toByteArray()
        val size = dataBytes.size
        // Example: a 5-byte payload gives a 13-byte packet, with bytes 4 and 5 set to 0x00 0x05.
        val packet = ByteArray(8 + size)
        packet[0] = PACKET_HEADER_H.toByte()
        packet[1] = PACKET_HEADER_L.toByte()
        packet[2] = 0x00.toByte()
        packet[3] = 0x00.toByte()

        val sizes = intToByteArray2(size)
        System.arraycopy(sizes, 0, packet, 4, 2)

        System.arraycopy(dataBytes, 0, packet, 6, size)
        packet[size + 6] = PACKET_FOOTER_H.toByte()
        packet[size + 7] = PACKET_FOOTER_L.toByte()

        return packet
    }

    fun getData(byteArray: ByteArray, count: Int): String {
        // count is how many bytes of byteArray are valid, so a packet with an empty payload (count
        // 8) is rejected here.
        if (count <= 8 || byteArray.isEmpty() || byteArray.size < 8 || count > byteArray.size) {
            return ""
        }
        if (byteArray[0] != PACKET_HEADER_H.toByte() || byteArray[1] != PACKET_HEADER_L.toByte()) {
            Log.d(TAG, "receive header is invalid")
            return ""
        }
        if (byteArray[count - 1] != PACKET_FOOTER_L.toByte() || byteArray[count - 2] != PACKET_FOOTER_H.toByte()) {
            Log.d(TAG, "receive footer is invalid")
            return ""
        }
        // 数据长度为 [4] [5] 两字节（无符号）
        val size = ByteBuffer.wrap(byteArray, 4, 2).short.toInt() and 0xFFFF
        Log.d(TAG, "receive length=$size")
        // The length may be below count - 8; any bytes between the payload and the footer are then
        // ignored.
        if (size > count - 8) {
            Log.d(TAG, "receive length is invalid")
            return ""
        }
        return String(byteArray, 6, size)
    }

}
