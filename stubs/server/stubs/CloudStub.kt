/*
 * Stand-in for the maker's cloud, which can't be had here: an HTTP server on 127.0.0.1 that serves
 * POST <path>weLink/app/properties/{pid}/{psn} for the router stand-in's device, from that
 * router's current state. The answer is {"flag", "msg", "ret"}: flag 200 with the property groups
 * named in params ("baseInf", "wifiInfo"), or another flag and a msg for an unknown device, a
 * missing token, another method or an unknown group.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class CloudStub(private val router: RouterStub, port: Int, private val path: String = "/welife/appliance/") {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = server.address.port
    @Volatile var lastHeaders: Headers? = null
    private val gson = Gson()

    fun start(): CloudStub {
        server.createContext(path + "weLink/app/properties/") { exchange -> exchange.use { reply(it) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun reply(exchange: HttpExchange) {
        lastHeaders = exchange.requestHeaders
        val body = gson.toJson(answer(exchange))
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(exchange: HttpExchange): Map<String, Any?> {
        val device = exchange.requestURI.path.substringAfter("weLink/app/properties/").split("/")
        val authorization = exchange.requestHeaders.getFirst("Authorization").orEmpty()
        val request = runCatching {
            gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
        }.getOrNull() ?: JsonObject()
        return when {
            exchange.requestMethod != "POST" -> refuse(405, "method not allowed")
            device != listOf(router.pid, router.psn) -> refuse(404, "unknown device")
            !authorization.startsWith("Bearer ") || authorization.removePrefix("Bearer ").isBlank() -> refuse(401, "missing token")
            request.get("method")?.asString != "app.property.get" -> refuse(400, "unknown method")
            else -> {
                val groups = request.getAsJsonArray("params")?.map { it.asString } ?: emptyList()
                val ret = groups.associateWith { group(it) ?: return refuse(400, "unknown property group $it") }
                mapOf("flag" to 200, "msg" to "success", "ret" to ret)
            }
        }
    }

    private fun group(name: String): Any? = synchronized(router) {
        when (name) {
            "baseInf" -> mapOf(
                "adminLoginName" to router.adminLoginName, "adminLoginPasswd" to router.adminPassword,
                "curUpSpeed" to router.upSpeed, "curDownSpeed" to router.downSpeed,
                "curDevConnectNum" to router.onlineCount().toString(),
                "natHwAcc" to router.settings["natHwAcc"], "version" to router.version, "mac" to router.mac
            )
            "wifiInfo" -> HashMap(router.settings)
            else -> null
        }
    }

    private fun refuse(flag: Int, msg: String): Map<String, Any?> = mapOf("flag" to flag, "msg" to msg, "ret" to null)
}
