/*
 * Holds the test harness: one RouterStub and one CloudStub per JVM in TestStubs, plus helpers that
 * connect to the router and turn Async callbacks into Reply values. Tests wait through idleUntil,
 * which idles the Robolectric main looper between polls, and they compare Replies with equals.
 */
package com.transsion.iot.communication

import android.os.Looper
import java.net.DatagramSocket
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubs.CloudStub
import stubs.RouterStub

/** The stand-ins, started once for the test JVM on free ports; the cloud's domain points at them. */
object TestStubs {
    /**
     * Gets a free UDP port by opening a socket and closing it again; the router stub is then given
     * that port.
     */
    val udpPort = DatagramSocket(0).use { it.localPort }
    val router = RouterStub(0, udpPort, 200).start()
    /**
     * A var, so that a test can stop the cloud and start a new one on the same port.
     */
    var cloud = CloudStub(router, 0).start()

    init {
        System.setProperty("gslb.hosts", "https://test-api.example=http://127.0.0.1:${cloud.port}")
    }
}

/** Connects WIFIClient to the router stand-in; commands wait for the first pong, so that it and a reply never share one read. */
fun connectToRouter() {
    val pings = TestStubs.router.pingsAnswered
    WIFIClient.connect("127.0.0.1", TestStubs.router.port)
    idleUntil { WIFIClient.isConnected() && TestStubs.router.pingsAnswered > pings }
}

/** What an Async call reported: code 200 and the data on success, or the error's code and msg. */
data class Reply(val code: Int, val data: Any?, val msg: String?)

/** Runs the main looper until [done] holds, failing after [seconds]. */
fun idleUntil(seconds: Int = 15, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * Success becomes Reply(200, data, null) and failure becomes Reply(code, null, errMsg). Reply is a
 * data class, so whole replies can be compared in one assertEquals.
 */
fun <T> callback(onReply: (Reply) -> Unit) = object : ResponseCallback<T> {
    override fun onSuccess(data: T) = onReply(Reply(200, data, null))
    override fun onError(code: Int, errMsg: String?) = onReply(Reply(code, null, errMsg))
}

/** Starts an Async command and waits on the main looper for its one reply. */
fun <T> awaitAsync(start: (ResponseCallback<T>) -> Unit): Reply {
    var reply: Reply? = null
    start(callback { reply = it })
    idleUntil { reply != null }
    return reply!!
}
