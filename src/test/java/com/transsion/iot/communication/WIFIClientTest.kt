/*
 * Exercises WIFIClient's commands against the shared RouterStub. Each test starts from a fresh
 * connection made in connect and ends in disconnect. The listener records every state change and
 * error message, so tests can check their exact sequence. Blocking calls return a ResponseData
 * whose code and data are checked directly, and Async calls go through awaitAsync. A later read of
 * the router's settings, or of the stub's own fields, confirms that a command took effect, and 400
 * codes show that the router refuses bad input.
 */
package com.transsion.iot.communication

import com.transsion.iot.communication.packet.ResponseData
import com.transsion.iot.communication.packet.resp.ConnectedDeviceList
import com.transsion.iot.communication.packet.resp.DeviceBasicInfo
import com.transsion.iot.communication.packet.resp.SupportBandwidthList
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WIFIClientTest {
    private val router = TestStubs.router
    /**
     * A connect adds 1 and then 2, and a disconnect adds 3; the tests check these values in order.
     */
    private val states = CopyOnWriteArrayList<Int>()
    private val errors = CopyOnWriteArrayList<String>()

    @Before
    fun connect() {
        // WIFIClient is a shared object, so each test installs its own listener before connecting.
        // The lists are new for each test instance.
        WIFIClient.setConnectListener(object : ConnectListener {
            override fun onConnectStateChanged(connectState: Int) { states.add(connectState) }
            override fun onError(errMsg: String) { errors.add(errMsg) }
        })
        connectToRouter()
    }

    @After
    fun disconnect() = WIFIClient.disconnect()

    @Test
    fun connectsPingsAndDisconnects() {
        // Only this test's own connect shows up, because JUnit builds a new instance, with empty
        // lists, for each test.
        assertEquals(listOf(1, 2), states)
        assertEquals(ConnectConstants.STATE_CONNECTED, WIFIClient.getConnectState())
        WIFIClient.disconnect()
        assertEquals(listOf(1, 2, 3), states)
        assertFalse(WIFIClient.isConnected())

        // An empty host and port 0 are both refused with the same message, and the error is
        // recorded before connect returns.
        WIFIClient.connect("", router.port)
        WIFIClient.connect("127.0.0.1", 0)
        assertEquals(listOf("ip or port is invalid", "ip or port is invalid"), errors.takeLast(2))
        // Binding a ServerSocket and closing it again gives a port with nothing listening, so this
        // connect ends in "connect failed" and state 3.
        val closedPort = ServerSocket(0).use { it.localPort }
        WIFIClient.connect("127.0.0.1", closedPort)
        idleUntil { states.last() == 3 && errors.last().startsWith("connect failed") }
        assertEquals(ConnectConstants.STATE_DISCONNECTED, WIFIClient.getConnectState())

        // onDestroy disconnects and drops the listener.
        WIFIClient.connect("127.0.0.1", router.port)
        idleUntil { WIFIClient.isConnected() }
        // After onDestroy there is no listener. The invalid connect below adds no error, so the
        // count stays at the two from before, and the states end with the 3 from onDestroy.
        WIFIClient.onDestroy()
        WIFIClient.connect("", router.port)
        assertEquals(listOf(3, 1, 2, 3), states.takeLast(4))
        assertEquals(2, errors.count { it == "ip or port is invalid" })

        // A peer that closes the connection leaves the client disconnected.
        ServerSocket(0).use { peer ->
            WIFIClient.connect("127.0.0.1", peer.localPort)
            // The handshake completes before accept, so accept returns the client's connection.
            // Closing it is the peer-side close that this part of the test checks.
            val accepted = peer.accept()
            idleUntil { WIFIClient.isConnected() }
            accepted.close()
            idleUntil { WIFIClient.getConnectState() == ConnectConstants.STATE_DISCONNECTED }
        }
    }

    @Test
    fun readsRouterStatus() {
        val speed = WIFIClient.getCurDeviceNetworkSpeedInfo()!!.data
        assertEquals(router.upSpeed to router.downSpeed, speed.upSpeed to speed.downSpeed)
        assertEquals(router.onlineCount().toString(), WIFIClient.getOnlineDeviceCount()!!.data.count)
        assertEquals(DeviceBasicInfo(router.mac, router.version, router.psn, router.pid), WIFIClient.getDeviceBasicInfo()!!.data)
        assertEquals(Reply(200, DeviceBasicInfo(router.mac, router.version, router.psn, router.pid), null),
            awaitAsync(WIFIClient::getDeviceBasicInfoAsync))
    }

    @Test
    fun disablesAndEnablesConnectedDevices() {
        // Takes the second device in the list, so the router stub has to list at least two.
        val mac = WIFIClient.getConnectedDeviceList()!!.data.list[1].deviceMac
        val count = router.onlineCount()
        // Disabling sets the device's deviceState to 0 and lowers the online count by one, as the
        // next two checks show. Enabling sets the state back to 1.
        assertEquals(200, WIFIClient.disableDevice(mac)!!.code)
        assertEquals(0, WIFIClient.getConnectedDeviceList()!!.data.list.first { it.deviceMac == mac }.deviceState)
        assertEquals((count - 1).toString(), WIFIClient.getOnlineDeviceCount()!!.data.count)
        assertEquals(200, awaitAsync { WIFIClient.enableDeviceAsync(mac, it) }.code)
        val list = awaitAsync(WIFIClient::getConnectedDeviceListAsync).data as ConnectedDeviceList
        assertEquals(1, list.list.first { it.deviceMac == mac }.deviceState)
        // A MAC the router doesn't know gets 400.
        assertEquals(400, WIFIClient.disableDevice("00:00:00:00:00:00")!!.code)
    }

    @Test
    fun changesWifiSettings() {
        // The first argument picks the band. From the checks below, 0 goes with the 2.4 GHz
        // fields, 1 with the 5 GHz ones and 2 with wifiXGPasswd; 7 is refused with 400.
        assertTrue(WIFIClient.setSSID(0, "Home_24").ok)
        assertEquals(200, awaitAsync { WIFIClient.setSSIDAsync(1, "Home_5", it) }.code)
        assertTrue(WIFIClient.setPassword(2, "secret99").ok)
        assertTrue(WIFIClient.setWIFIVisibility(1, 0).ok)
        assertTrue(WIFIClient.setWIFIState(0, 0).ok)
        assertTrue(WIFIClient.setWIFICombineState(1).ok)
        assertTrue(WIFIClient.setWIFI5State(1).ok)
        assertTrue(WIFIClient.setHwNATState(0).ok)
        val s = WIFIClient.getNetworkSettings()!!.data.settings
        assertEquals(listOf("Home_24", "Home_5", "secret99"), listOf(s.wifi2P4GSsid, s.wifi5GSsid, s.wifiXGPasswd))
        // setWIFIVisibility(1, 0) shows up as wifi5GHideSSIDState 1. The other setters store their
        // value as given: work mode 0, combine mode 1, 5 GHz back mode 1 and hardware NAT 0.
        assertEquals(listOf(1, 0, 1, 1, 0), listOf(s.wifi5GHideSSIDState, s.wifi2P4GWorkMode, s.wifiCombineMode, s.wifi5GWifi5BackMode, s.natHwAcc))
        assertEquals(400, WIFIClient.setSSID(7, "x")!!.code)
    }

    @Test
    fun setsChannelPowerAndBandwidth() {
        // Channel 149 is offered for band 1. Setting it on band 0 is refused with 400 below.
        assertTrue(149 in WIFIClient.getSupportChannelList(1)!!.data.list)
        val widths = awaitAsync<SupportBandwidthList> { WIFIClient.getSupportBandWidthListAsync(0, it) }.data
        assertEquals(listOf("20MHz", "40MHz"), (widths as SupportBandwidthList).list)
        assertEquals(listOf("20MHz", "40MHz", "80MHz", "160MHz"), WIFIClient.getSupportBandWidthList(1)!!.data.list)
        // Picking a channel by hand turns wifi5GChannelSelAuto to 0.
        assertTrue(WIFIClient.setCurChannel(1, 149).ok)
        assertTrue(WIFIClient.setCurSignalPower(60).ok)
        assertTrue(WIFIClient.setCurBandwidth(0, "40MHz").ok)
        val s = WIFIClient.getNetworkSettings()!!.data.settings
        assertEquals(listOf(149, 0, 60), listOf(s.wifi5GCurChannel, s.wifi5GChannelSelAuto, s.wifiSigPower))
        assertEquals("40MHz", s.wifi2P4GChannelBroadBand)
        assertEquals(400, WIFIClient.setCurChannel(0, 149)!!.code)
        // 160MHz is in band 1's list but not in band 0's, so it is refused on band 0.
        assertEquals(400, WIFIClient.setCurBandwidth(0, "160MHz")!!.code)
    }

    @Test
    fun joinsMeshNodes() {
        // Starting the search with 1 sets the mesh mode to 1. The first node found is then joined
        // by its meshnode name.
        assertEquals(200, awaitAsync { WIFIClient.startOrStopMeshSearchAsync(1, it) }.code)
        assertEquals(1, WIFIClient.getWifiMeshMode()!!.data.mode)
        val node = WIFIClient.getSearchedMeshNodes()!!.data.list.first().meshnode
        assertTrue(WIFIClient.sendWIFIMesh(node).ok)
        val mesh = WIFIClient.getWIFIMeshInfo()!!.data
        // Once joined, the node is the last entry of the mesh info, with role 1, and it is gone
        // from the searched nodes.
        assertEquals(node to 1, mesh.list.last().ssid to mesh.list.last().role)
        assertFalse(WIFIClient.getSearchedMeshNodes()!!.data.list.any { it.meshnode == node })
        assertEquals(400, WIFIClient.sendWIFIMesh("no-such-node")!!.code)
    }

    @Test
    fun runsTools() {
        // Moves the settings away from their defaults first, so that the checks after
        // networkOptimization and resetFactory show a change.
        WIFIClient.setSSID(0, "Changed")
        WIFIClient.setCurChannel(0, 11)
        assertTrue(WIFIClient.networkOptimization().ok)
        // networkOptimization puts 2.4 GHz channel selection back to automatic (1).
        assertEquals(1, WIFIClient.getNetworkSettings()!!.data.settings.wifi2P4GChannelSelAuto)
        assertTrue(WIFIClient.resetFactory().ok)
        val s = WIFIClient.getNetworkSettings()!!.data.settings
        // resetFactory restores the default 2.4 GHz SSID and channel 6.
        assertEquals("WeLife_2.4G" to 6, s.wifi2P4GSsid to s.wifi2P4GCurChannel)
        val reboots = router.reboots
        // The stub counts reboots, so the effect is checked through router.reboots.
        assertEquals(200, awaitAsync(WIFIClient::rebootDeviceAsync).code)
        assertEquals(reboots + 1, router.reboots)
    }

    @Test
    fun authenticatesAdminPassword() {
        assertTrue(WIFIClient.passwordAuthentication(router.adminPassword).ok)
        // A wrong password comes back through onError with code 401 and its own message.
        assertEquals(Reply(401, null, "wrong admin password"), awaitAsync { WIFIClient.passwordAuthenticationAsync("guess", it) })
    }

    /**
     * A null response counts as not ok, so assertTrue fails instead of throwing
     * NullPointerException.
     */
    private val ResponseData<*>?.ok get() = this?.isSuccess == true
}
