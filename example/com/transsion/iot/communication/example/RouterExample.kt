/*
 * Drives the library end to end against a live router and cloud from a Robolectric test. It
 * connects WIFIClient over TCP, runs three blocking commands and one Async command, and then
 * listens on UDP until one BasicInfo datagram arrives. Last, it asks DeviceControlRepository for
 * the cloud's base info of the device that getDeviceBasicInfo reported. Every wait goes through
 * waitFor, which idles the main looper while it polls. The order matters: the cloud call needs the
 * pid and psn from the first TCP reply, and the GSLB setting is put in place before anything else
 * runs.
 */
package com.transsion.iot.communication.example

import android.os.Looper
import com.transsion.iot.communication.ConnectListener
import com.transsion.iot.communication.ResponseCallback
import com.transsion.iot.communication.WIFIClient
import com.transsion.iot.communication.http.repository.DeviceControlRepository
import com.transsion.iot.communication.packet.resp.BasicInfo
import com.transsion.iot.communication.packet.resp.OnlineDeviceCount
import com.transsion.iot.communication.udp.IUDPMessageReceiver
import com.transsion.iot.communication.udp.UDPClient
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host app's part, under Robolectric: connects to the router named by the settings
 * router.host (127.0.0.1) and router.port (8889), runs a few commands, listens for the router's
 * BasicInfo on router.udp.port (6000), reads the device's base info from the cloud (cloud.port,
 * 8890, through the GSLB setting gslb.hosts) and prints what came back.
 */
@RunWith(RobolectricTestRunner::class)
class RouterExample {

    /**
     * Polls done for up to 15 seconds and idles the main looper between polls so that posted
     * callbacks can run. Once the deadline passes, check throws IllegalStateException with "no
     * <what>".
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun run() {
        val host = System.getProperty("router.host", "127.0.0.1")
        val cloudPort = Integer.getInteger("cloud.port", 8890)
        // Fills in gslb.hosts only when the caller gave none, so a -D setting on the command line
        // wins. The default maps the test domain to the local cloud port.
        if (System.getProperty("gslb.hosts") == null) {
            System.setProperty("gslb.hosts", "https://test-api.example=http://127.0.0.1:$cloudPort")
        }

        WIFIClient.setConnectListener(object : ConnectListener {
            override fun onConnectStateChanged(connectState: Int) = println("connect state: $connectState")
            override fun onError(errMsg: String) = println("connect error: $errMsg")
        })
        // The wait below covers a connection that comes up after connect returns. State changes
        // and errors also reach the listener set above.
        WIFIClient.connect(host, Integer.getInteger("router.port", 8889))
        waitFor("connection") { WIFIClient.isConnected() }

        // A null result here would make basicInfo!! further down throw, so the cloud step depends
        // on this reply.
        val basicInfo = WIFIClient.getDeviceBasicInfo()
        println("getDeviceBasicInfo: $basicInfo")
        println("getCurDeviceNetworkSpeedInfo: ${WIFIClient.getCurDeviceNetworkSpeedInfo()}")
        println("getNetworkSettings: ${WIFIClient.getNetworkSettings()}")
        // Both onSuccess and onError set this flag, so the wait ends on an error reply as well as
        // on success.
        var asyncDone = false
        WIFIClient.getOnlineDeviceCountAsync(object : ResponseCallback<OnlineDeviceCount> {
            override fun onSuccess(data: OnlineDeviceCount) { println("getOnlineDeviceCountAsync: $data"); asyncDone = true }
            override fun onError(code: Int, errMsg: String?) { println("getOnlineDeviceCountAsync error: $code $errMsg"); asyncDone = true }
        })
        waitFor("async reply") { asyncDone }

        var broadcast: BasicInfo? = null
        val receiver = object : IUDPMessageReceiver {
            // Keeps only the first non-null BasicInfo. Later broadcasts leave it as it is, and a
            // null one leaves it null, so waitFor goes on waiting.
            override fun onMessageReceived(basicInfo: BasicInfo?) { broadcast = broadcast ?: basicInfo }
            override fun onErrorReceived(errMsg: String?) = println("udp error: $errMsg")
        }
        UDPClient.registerMessageReceiver(receiver)
        UDPClient.startReceive(Integer.getInteger("router.udp.port", UDPClient.BROADCAST_PORT))
        waitFor("BasicInfo over UDP") { broadcast != null }
        // Stops receiving and drops the receiver, so that later broadcasts no longer reach this
        // object.
        UDPClient.stopReceive()
        UDPClient.unregisterMessageReceiver(receiver)
        println("UDP BasicInfo: $broadcast")

        val device = basicInfo!!.data
        // runBlocking waits for the suspend call, so disconnect runs only after the cloud's answer
        // has been handled.
        runBlocking {
            DeviceControlRepository.getBaseInfo(RuntimeEnvironment.getApplication(), "example-token", device.pid, device.psn) {
                println("cloud BaseInfo: $it")
            }
        }
        WIFIClient.disconnect()
    }
}
