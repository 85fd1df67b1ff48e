/*
 * Starts the stand-ins for the router and the cloud on 127.0.0.1 and keeps them running.
 * Settings (system properties): router.port (8889, TCPClient's own), router.udp.port (6000,
 * UDPClient's), router.udp.interval in ms (1000), cloud.port (8890).
 */
package stubs

fun main() {
    val router = RouterStub(
        Integer.getInteger("router.port", 8889),
        Integer.getInteger("router.udp.port", 6000),
        java.lang.Long.getLong("router.udp.interval", 1000L)
    ).start()
    val cloud = CloudStub(router, Integer.getInteger("cloud.port", 8890)).start()
    println("router stand-in: tcp 127.0.0.1:${router.port}, BasicInfo to udp 127.0.0.1:${Integer.getInteger("router.udp.port", 6000)}")
    println("cloud stand-in: http://127.0.0.1:${cloud.port}/welife/appliance/")
}
