/*
 * Stand-in for the Wi-Fi router, a device that is not rebuilt here. It serves WIFIClient's TCP
 * commands on 127.0.0.1 and sends its BasicInfo over UDP to 127.0.0.1 only, from router state
 * held in memory.
 *
 * TCP: one read is one message. "ping" is answered "pong"; anything else is Base64 of AES/CBC
 * (zero padding, the key and IV of AESUtils) over RequestData JSON, answered with ResponseData
 * JSON encrypted the same way. Code 200 where the router did it, 400 for a parameter it refuses,
 * 401 for a wrong admin password, 404 for an unknown serviceId.
 *
 * Frequency values: 0 is the 2.4 GHz band, 1 the 5 GHz band, 2 the combined (XG) network, which
 * has an SSID and a password only.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class RouterStub(tcpPort: Int, private val udpPort: Int = 0, private val udpIntervalMs: Long = 1000) {

    private val server = ServerSocket(tcpPort, 50, InetAddress.getLoopbackAddress())
    val port: Int get() = server.localPort
    private val udp = DatagramSocket(0, InetAddress.getLoopbackAddress())
    private val gson = Gson()
    @Volatile var pingsAnswered = 0
    @Volatile var reboots = 0

    val mac = "A4:5E:60:C1:22:01"
    val version = "V1.2.3"
    val pid = "WR100"
    val psn = "WR100SN0001"
    val adminLoginName = "admin"
    var adminPassword = "admin123"
    var upSpeed = "12.5"
    var downSpeed = "86.3"
    var settings = defaultSettings()
    var devices = defaultDevices()
    var meshMode = 0
    var meshNodes = mutableListOf<Map<String, Any>>(mapOf("mac" to mac, "ssid" to "WeLife_2.4G", "role" to 0))
    var searchedNodes = defaultSearchedNodes()

    private fun defaultSettings() = mutableMapOf<String, Any>(
        "wifi2P4GSsid" to "WeLife_2.4G", "wifi2P4GPasswd" to "12345678",
        "wifi5GSsid" to "WeLife_5G", "wifi5GPasswd" to "12345678",
        "wifiXGSsid" to "WeLife", "wifiXGPasswd" to "12345678",
        "wifiCombineMode" to 0, "wifiCombineRfOnOff" to 1,
        "wifi2P4GWorkMode" to 1, "wifi5GWorkMode" to 1, "wifiSigPower" to 100,
        "wifi2P4GHideSSIDState" to 0, "wifi5GHideSSIDState" to 0,
        "wifi2P4GChannelSelAuto" to 1, "wifi5GChannelSelAuto" to 1,
        "wifi2P4GCurChannel" to 6, "wifi5GCurChannel" to 36,
        "wifi2P4GChannelBroadBand" to "20MHz", "wifi5GChannelBroadBand" to "80MHz",
        "wifi5GWifi5BackMode" to 0, "natHwAcc" to 1
    )

    private fun defaultDevices() = mutableListOf(
        device("Phone", "3C:28:6D:00:00:01", 1, 0), device("Laptop", "3C:28:6D:00:00:02", 2, 0),
        device("TV", "3C:28:6D:00:00:03", 3, 1)
    )

    private fun device(name: String, mac: String, type: Int, clientType: Int) = mutableMapOf<String, Any>(
        "deviceName" to name, "deviceMac" to mac, "deviceType" to type, "deviceState" to 1, "clientType" to clientType
    )

    private fun defaultSearchedNodes() = mutableMapOf("WeLife_Node_1" to "A4:5E:60:C1:22:02", "WeLife_Node_2" to "A4:5E:60:C1:22:03")

    private val channels = mapOf(0 to (1..13).toList(), 1 to listOf(36, 40, 44, 48, 149, 153, 157, 161, 165))
    private val bandwidths = mapOf(0 to listOf("20MHz", "40MHz"), 1 to listOf("20MHz", "40MHz", "80MHz", "160MHz"))
    private val bands = mapOf(0 to "wifi2P4G", 1 to "wifi5G", 2 to "wifiXG")

    /** Devices that are allowed on the network; the online count and the cloud's connection count. */
    fun onlineCount() = devices.count { it["deviceState"] == 1 }

    fun basicInfo(): Map<String, Any> = mapOf(
        "mac" to mac, "24Gssid" to settings["wifi2P4GSsid"]!!, "5Gssid" to settings["wifi5GSsid"]!!,
        "XGssid" to settings["wifiXGSsid"]!!, "pid" to pid, "psn" to psn, "userInit" to 1,
        "v24Gssid" to settings["wifi2P4GSsid"]!!, "v5Gssid" to settings["wifi5GSsid"]!!
    )

    fun start(): RouterStub {
        Thread({ while (!server.isClosed) serve(runCatching { server.accept() }.getOrNull() ?: break) }, "router-stub").start()
        if (udpPort > 0) {
            Thread({
                while (!udp.isClosed) {
                    val bytes = gson.toJson(basicInfo()).toByteArray()
                    runCatching { udp.send(DatagramPacket(bytes, bytes.size, InetAddress.getLoopbackAddress(), udpPort)) }
                    Thread.sleep(udpIntervalMs)
                }
            }, "router-stub-udp").apply { isDaemon = true }.start()
        }
        return this
    }

    fun stop() {
        server.close()
        udp.close()
    }

    private fun serve(socket: Socket) = Thread {
        socket.use {
            val input = it.getInputStream()
            val output = it.getOutputStream()
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val len = runCatching { input.read(buffer) }.getOrDefault(-1)
                if (len < 0) break
                var message = String(buffer, 0, len)
                if (message.startsWith("ping")) {
                    output.write("pong".toByteArray())
                    output.flush()
                    pingsAnswered++
                    message = message.removePrefix("ping")
                    if (message.isEmpty()) continue
                    Thread.sleep(50) // keep the pong and the reply in separate reads on the client
                }
                val reply = runCatching { encrypt(answer(decrypt(message))) }.getOrNull() ?: continue
                output.write(reply.toByteArray())
                output.flush()
            }
        }
    }.start()

    @Synchronized
    fun answer(requestJson: String): String {
        val request = gson.fromJson(requestJson, JsonObject::class.java)
        val serviceId = request.get("serviceId").asString
        val params = request.getAsJsonObject("params") ?: JsonObject()
        val (code, data, msg) = try {
            Triple(200, handle(serviceId, params), "success")
        } catch (e: Refused) {
            Triple(e.code, emptyMap<String, Any>(), e.message)
        }
        return gson.toJson(mapOf("code" to code, "data" to data, "id" to request.get("id").asString, "serviceId" to serviceId, "msg" to msg))
    }

    private class Refused(val code: Int, message: String) : Exception(message)

    private fun JsonObject.int(name: String) = get(name)?.asInt ?: throw Refused(400, "missing $name")
    private fun JsonObject.str(name: String) = get(name)?.asString ?: throw Refused(400, "missing $name")

    private fun band(params: JsonObject, withXG: Boolean = false): Int {
        val frequency = params.int("frequency")
        if (frequency !in bands || (frequency == 2 && !withXG)) throw Refused(400, "unknown frequency $frequency")
        return frequency
    }

    private fun findDevice(mac: String) = devices.find { it["deviceMac"] == mac } ?: throw Refused(400, "unknown device $mac")

    private fun handle(serviceId: String, params: JsonObject): Any = when (serviceId) {
        "getCurDeviceNetworkSpeedInfo" -> mapOf("upSpeed" to upSpeed, "downSpeed" to downSpeed)
        "getOnlineDeviceCount" -> mapOf("count" to onlineCount().toString())
        "getDeviceBasicInfo" -> mapOf("mac" to mac, "version" to version, "psn" to psn, "pid" to pid)
        "getConnectedDeviceList" -> mapOf("list" to devices)
        "disableDevice" -> findDevice(params.str("deviceMac")).put("deviceState", 0).let { emptyMap<String, Any>() }
        "enableDevice" -> findDevice(params.str("deviceMac")).put("deviceState", 1).let { emptyMap<String, Any>() }
        "getNetworkSettings" -> mapOf("settings" to settings)
        "setSSID" -> set(bands[band(params, true)] + "Ssid", params.str("ssid"))
        "setPassword" -> set(bands[band(params, true)] + "Passwd", params.str("password"))
        // The router keeps the opposite of visibility: HideSSIDState 1 is a hidden SSID.
        "setWIFIVisibility" -> set(bands[band(params)] + "HideSSIDState", if (params.int("visible") == 1) 0 else 1)
        "setWIFIState" -> set(bands[band(params)] + "WorkMode", params.int("workMode"))
        "setWIFICombineState" -> set("wifiCombineMode", params.int("wifiCombineMode"))
        "setWIFI5State" -> set("wifi5GWifi5BackMode", params.int("state"))
        "setHwNATState" -> set("natHwAcc", params.int("state"))
        "getSupportChannelList" -> mapOf("list" to channels[band(params)])
        "getSupportBandWidthList" -> mapOf("list" to bandwidths[band(params)])
        "setCurChannel" -> {
            val frequency = band(params)
            val channel = params.int("channel")
            if (channel !in channels[frequency]!!) throw Refused(400, "channel $channel is not supported")
            set(bands[frequency] + "ChannelSelAuto", 0)
            set(bands[frequency] + "CurChannel", channel)
        }
        "setCurSignalPower" -> set("wifiSigPower", params.int("signalPower"))
        "setCurBandwidth" -> {
            val frequency = band(params)
            val bandWidth = params.str("bandWidth")
            if (bandWidth !in bandwidths[frequency]!!) throw Refused(400, "bandwidth $bandWidth is not supported")
            set(bands[frequency] + "ChannelBroadBand", bandWidth)
        }
        "getWIFIMeshInfo" -> mapOf("list" to meshNodes, "mode" to meshMode)
        "getSearchedMeshNodes" -> mapOf("list" to searchedNodes.keys.map { mapOf("meshnode" to it) })
        "sendWIFIMesh" -> {
            val node = params.str("meshnode")
            val nodeMac = searchedNodes.remove(node) ?: throw Refused(400, "unknown mesh node $node")
            meshNodes.add(mapOf("mac" to nodeMac, "ssid" to node, "role" to 1))
            emptyMap<String, Any>()
        }
        "setSearchedMeshMode" -> { meshMode = params.int("mode"); emptyMap<String, Any>() }
        "getWifiMeshMode" -> mapOf("mode" to meshMode)
        // Optimisation hands channel choice back to the router on both bands.
        "networkOptimization" -> set("wifi2P4GChannelSelAuto", 1).also { set("wifi5GChannelSelAuto", 1) }
        "resetFactory" -> {
            settings = defaultSettings()
            devices = defaultDevices()
            meshMode = 0
            meshNodes = meshNodes.take(1).toMutableList()
            searchedNodes = defaultSearchedNodes()
            emptyMap<String, Any>()
        }
        "rebootDevice" -> { reboots++; emptyMap<String, Any>() }
        "passwordAuthentication" -> {
            if (params.str("adminpasswd") != adminPassword) throw Refused(401, "wrong admin password")
            emptyMap<String, Any>()
        }
        else -> throw Refused(404, "unknown serviceId $serviceId")
    }

    private fun set(field: String, value: Any): Map<String, Any> {
        settings[field] = value
        return emptyMap()
    }

    companion object {
        private val aesKey = SecretKeySpec("YOUR_AES_KEY_16B".toByteArray(), "AES")
        private val aesIv = IvParameterSpec("aaaaaaaaaaaaaaaa".toByteArray())

        fun encrypt(text: String): String {
            val raw = text.toByteArray()
            val cipher = Cipher.getInstance("AES/CBC/NoPadding").apply { init(Cipher.ENCRYPT_MODE, aesKey, aesIv) }
            return Base64.getEncoder().encodeToString(cipher.doFinal(raw.copyOf((raw.size + 15) / 16 * 16)))
        }

        fun decrypt(text: String): String {
            val cipher = Cipher.getInstance("AES/CBC/NoPadding").apply { init(Cipher.DECRYPT_MODE, aesKey, aesIv) }
            return String(cipher.doFinal(Base64.getDecoder().decode(text))).trimEnd('\u0000')
        }
    }
}
