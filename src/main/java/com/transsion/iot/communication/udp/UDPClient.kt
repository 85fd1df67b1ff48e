/*
 * Listens for UDP datagrams on one port, parses each one as JSON into BasicInfo and passes the
 * result to every registered receiver. startReceive binds the shared socket and starts a
 * SocketReceiveThread, which blocks on that socket and calls receivers on its own thread.
 * stopReceive raises the thread's exit flag and then closes the socket.
 */
package com.transsion.iot.communication.udp

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.transsion.iot.communication.packet.resp.BasicInfo
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object UDPClient {

    const val BROADCAST_PORT = 6000
    private var receiveThread: SocketReceiveThread? = null
    private var receivePort = BROADCAST_PORT
    private var socket: DatagramSocket? = null
    /**
     * Copy-on-write, so dispatch walks a snapshot: receivers added or removed during a callback
     * don't disturb the loop, and a receiver added twice is called twice.
     */
    private val messageReceivers = CopyOnWriteArrayList<IUDPMessageReceiver>()

    private fun onReceiveMessage(basicInfo: BasicInfo?) {
        for (messageReceiver in messageReceivers) {
            messageReceiver.onMessageReceived(basicInfo)
        }
    }

    private fun onReceiveError(errMsg: String?) {
        for (messageReceiver in messageReceivers) {
            messageReceiver.onErrorReceived(errMsg)
        }
    }

    fun registerMessageReceiver(receiver: IUDPMessageReceiver) {
        messageReceivers.add(receiver)
    }

    fun unregisterMessageReceiver(receiver: IUDPMessageReceiver) {
        messageReceivers.remove(receiver)
    }

    fun startReceive(port: Int = BROADCAST_PORT) {
        receivePort = port
        try {
            // Created unbound so reuseAddress can be set before bind; binding with no address
            // listens on all local interfaces.
            socket = DatagramSocket(null)
            socket?.reuseAddress = true
            socket?.bind(InetSocketAddress(receivePort))

            receiveThread = SocketReceiveThread()
            receiveThread?.start()
        } catch (e: Exception) {
            // Bind failures, such as a port already in use, go to the receivers instead of the
            // caller, and no thread is started.
            onReceiveError(e.message)
        }
    }

    fun stopReceive() {
        // Closing the socket below wakes the blocked receive with an IOException, so receivers
        // also get an error report as the loop ends.
        receiveThread?.threadExit()
        try {
            if (socket != null && !socket!!.isClosed) {
                socket?.close();
                socket = null
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    fun onDestroy() {
        try {
            if (socket != null && !socket!!.isClosed) {
                socket?.close()
                socket = null
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    class SocketReceiveThread : Thread() {

        private val exited = AtomicBoolean(false)

        override fun run() {
            val maxByteSize = 1024
            val read = ByteArray(maxByteSize)
            while (!exited.get()) {
                try {
                    // A datagram longer than 1024 bytes is cut to the buffer size; packet.length
                    // bounds the bytes decoded from this round.
                    val packet = DatagramPacket(read, maxByteSize)
                    socket?.receive(packet)
                    val receiveData = String(read, 0, packet.length)
                    Log.d("UDPClient", "receiveData=${receiveData}")
                    val basicInfo = Gson().fromJson(receiveData, BasicInfo::class.java)
                    Log.d("UDPClient", "basicInfo=${basicInfo}")
                    onReceiveMessage(basicInfo)
                } catch (e: IOException) {
                    e.printStackTrace();
                    onReceiveError(e.message)
                    threadExit()
                } catch (e: JsonSyntaxException) {
                    // A malformed datagram is reported, and receiving goes on.
                    e.printStackTrace();
                    onReceiveError(e.message)
                }
            }
        }

        fun threadExit() {
            exited.set(true)
        }
    }
}
