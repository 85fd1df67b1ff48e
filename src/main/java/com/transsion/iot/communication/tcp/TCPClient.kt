package com.transsion.iot.communication.tcp

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.google.gson.Gson
import com.transsion.iot.communication.ConnectConstants
import com.transsion.iot.communication.ConnectListener
import com.transsion.iot.communication.ResponseCode
import com.transsion.iot.communication.encrypt.AESUtils
import com.transsion.iot.communication.packet.ResponseData
import com.transsion.iot.communication.packet.resp.BaseResult
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel
import org.json.JSONException
import org.json.JSONObject

/**
 * TCP Connection Client
 */
object TCPClient {

    private val TAG = TCPClient::class.java.simpleName

    private var ip = "192.168.188.1"//Default address, can be changed with setIP
    private var port = 8889//Default port, can be changed with setPort

    lateinit var mSocket: Socket//TCP Mobile end
    private lateinit var mOutStream: OutputStream
    private lateinit var mInStream: InputStream

    private lateinit var mReceiveThread: SocketReceiveThread//Receiving socket data thread
    private lateinit var mHeartBeatThread: HandlerThread//Heartbeat handler thread
    private lateinit var mHeartBeatHandler: Handler//Heartbeat handler
    internal val mChannelMap = ConcurrentHashMap<String,Channel<String>>()//Asynchronous request callback data,key= serviceId
    internal val mJobMap = ConcurrentHashMap<String,Job>()//Timeout control,key= serviceId

    private var mConnectState = ConnectConstants.STATE_DISCONNECTED//Connection status: 1 connecting, 2 connected, 3 disconnected

    private var mConnectListener: ConnectListener? = null//Connected monitor
    
    const val HEART_BEAT_INTERVAL = 30_000L//30s   The interval of heartbeat ping
    private const val REQUEST_TIME_OUT = 10_000L//10s Client request timeout: If the device does not answer within the timeout time, the request command will time out.
    private lateinit var mHeartBeatJob: Job//Heart beat timeout control: when the heart beat exceeds 1 minute without response, the client breaks the TCP connection.
    private val mHeartBeatRunnable = object : Runnable {
        override fun run() {
            sendHeartBeat()
            mHeartBeatHandler.postDelayed(this,HEART_BEAT_INTERVAL)
        }

    }

    /**
     * Start the data receiving thread, etc.
     */
    private fun initThread() {
        //Receive data
        mReceiveThread = SocketReceiveThread()
        mReceiveThread.start()
        //Heartbeat processor
        mHeartBeatThread = HandlerThread("heart-beat")
        mHeartBeatThread.start()
        mHeartBeatHandler = Handler(mHeartBeatThread.looper)
        // Posted without delay, so the first ping goes out as soon as the connection is up.
        mHeartBeatHandler.post(mHeartBeatRunnable)
    }

    /**
     * Write TCP data
     */
    internal fun writeToOutputStream(data: ByteArray) {
        // Empty data is dropped without touching the stream.
        if (data.isEmpty()) {
            return
        }
        val contentStr = String(data)
        Log.d(TAG, "writeToOutputStream data=$contentStr")
        try {
            mOutStream.write(data)
            mOutStream.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            mConnectListener?.onError("send failed:${e.message}")
        }
    }

    /**
     * Parse the receipt data
     */
    private fun parseToRespData(receiveData:String) {
        // Heartbeat replies arrive as the plain text "pong"; every other message is decrypted
        // before its serviceId is read.
        if(receiveData == "pong"){
            //Pong received, cancel the heartbeat timeout
            mHeartBeatJob.cancel()
            return
        }
        val responseStr = AESUtils.decryptAES(receiveData)
        Log.d(TAG,"parseToRespData responseStr=$responseStr")
        // Used only when the decrypted text is not valid JSON.
        var serviceId = "getDeviceBasicInfo"//Take the serviceId of the interface as the unique ID of the request
        try {
            val jsonObject = JSONObject(responseStr)
            serviceId = jsonObject.optString("serviceId")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.d(TAG,"parseToRespData serviceId=$serviceId")
        Log.d(TAG,"parseToRespData mChannelMap=${mChannelMap.keys}")
        // Sends the reply to the waiting send call, then removes its channel and cancels its
        // timeout job so that no 504 follows.
        GlobalScope.launch {
            val channel = mChannelMap[serviceId]
            channel?.send(responseStr)//Return data
            consumeChannel(serviceId)
            consumeJob(serviceId)
        }
    }

    /**
     * Takes the first whole message off the front of [pending]: the plain "pong", or the shortest
     * Base64 text of whole AES blocks that decrypts to a JSON object. Returns null while that
     * message is still incomplete.
     */
    private fun takeMessage(pending: StringBuilder): String? {
        if (pending.startsWith("pong")) {
            return "pong".also { pending.delete(0, 4) }
        }
        var blocks = 0
        while (true) {
            blocks++
            // Base64 of 16 × blocks bytes ends in as many "=" as padding needs.
            val length = (16 * blocks + 2) / 3 * 4
            if (length > pending.length) return null
            val text = pending.substring(0, length)
            if (text.endsWith("=".repeat((3 - 16 * blocks % 3) % 3)) &&
                runCatching { JSONObject(AESUtils.decryptAES(text)) }.isSuccess) {
                return text.also { pending.delete(0, length) }
            }
        }
    }

    /**
     * Clear the request interface callback data. Each request still waiting gets "", as when not
     * connected, so that its caller does not wait for ever.
     */
    private fun clearChannelMap() {
        if (!mChannelMap.isEmpty()) {
            mChannelMap.values.forEach { it.trySend("") }
            mChannelMap.clear()
        }
    }

    /**
     * Clear the request interface timeout control
     */
    private fun clearJobMap() {
        // Unfinished timeout jobs are cancelled first, so they cannot deliver 504 replies after
        // the map is cleared.
        if (!mJobMap.isEmpty()) {
            mJobMap.keys.forEach{
                val job = mJobMap[it]
                if(job!=null&&!job.isCompleted){
                    job.cancel()
                }
            }
            mJobMap.clear()
        }
    }

    fun setIP(ip: String) {
        this.ip = ip
    }

    fun setPort(port: Int) {
        this.port = port
    }

    fun setOnConnectListener(connectListener: ConnectListener?) {
        mConnectListener = connectListener
    }

    /**
     * Gets the connection status
     */
    fun getConnectState(): Int {
        return mConnectState
    }

    fun isConnected():Boolean{
        return mConnectState == ConnectConstants.STATE_CONNECTED
    }

    /**
     * Start the TCP socket Connection
     */
    fun connect() {
        Log.i(TAG,"startConnect")
        // Rejects an empty ip or a non-positive port before any thread is started.
        if (ip.isEmpty() || port <= 0) {
            //ip or port is illegal
            mConnectListener?.onError("ip or port is invalid")
            return
        }
        // State 1 is set before the thread starts, so a fast connect's state 2 is not overwritten.
        mConnectState = ConnectConstants.STATE_CONNECTING
        mConnectListener?.onConnectStateChanged(ConnectConstants.STATE_CONNECTING)
        SocketConnectThread().start()
    }

    /**
     * Sending request commands
     */
    fun send(serviceId:String,message:String):String? = runBlocking(Dispatchers.IO){
        // Capacity 1 lets either the response or the timeout message be sent without waiting for
        // this caller to receive it.
        val channel = Channel<String>(1)
        // Only one request per serviceId can be pending; a second send with the same serviceId
        // replaces the stored channel and timeout job.
        mChannelMap[serviceId] = channel
        //Execute timeout control
        val job = GlobalScope.launch {
            delay(REQUEST_TIME_OUT)
            val channelTimeOut = mChannelMap[serviceId]
            // The timeout reply has the same JSON form as a device response, with code 504 and
            // "time out" as its message.
            channelTimeOut?.send(Gson().toJson(ResponseData(ResponseCode.CODE_TIME_OUT,BaseResult(),System.currentTimeMillis().toString(),serviceId,"time out")))
            consumeChannel(serviceId)
        }
        mJobMap[serviceId] = job
        val data = message.toByteArray()
        writeToOutputStream(data)
        // Blocks the calling thread until the device replies or REQUEST_TIME_OUT (10 s) passes.
        // The channel is held here, since a fast reply removes it from the map before this line.
        channel.receive()
    }

    /**
     * send heartbeat ping
     */
    fun sendHeartBeat() {
        //Disconnect if no pong arrives in time; a timeout still running from an earlier ping is kept
        if (!::mHeartBeatJob.isInitialized || !mHeartBeatJob.isActive) {
            mHeartBeatJob = GlobalScope.launch {
                // 30 000 ms × 2 = 60 000 ms, so two full ping intervals may pass without a pong.
                delay(HEART_BEAT_INTERVAL*2)//After 1 minute, disconnect the connection
                disconnect()
            }
        }
        val data = "ping".toByteArray()
        writeToOutputStream(data)
    }

    /**
     * Disconnect TCP connection
     */
    fun disconnect() {
        // Only state 2 is torn down; a connect still in progress (state 1) or an already closed
        // link is left as it is.
        if (!isConnected()) {
            return
        }

        // The exit flag is set before the streams close, so the receive loop ends instead of
        // reading again.
        mReceiveThread.threadExit()
        mConnectState = ConnectConstants.STATE_DISCONNECTED
        mConnectListener?.onConnectStateChanged(ConnectConstants.STATE_DISCONNECTED)
        // Stops further pings and the heartbeat thread, and the pending pong timeout, which
        // would otherwise end the next connection.
        mHeartBeatHandler.removeCallbacks(mHeartBeatRunnable)
        mHeartBeatThread.quit()
        if (::mHeartBeatJob.isInitialized) mHeartBeatJob.cancel()
        clearChannelMap()
        clearJobMap()
        try {
            mOutStream.close()
            mInStream.close()
            mSocket.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * remove TCP listener
     */
    fun onDestroy() {
        disconnect()
        mConnectListener = null
    }

    /**
     * Consumption of callback channel
     */
    fun consumeChannel(serviceId:String) {
        mChannelMap.remove(serviceId)
    }

    /**
     * Consumption of Job
     */
    fun consumeJob(serviceId:String) {
        val job = mJobMap[serviceId]
        if (job != null && !job.isCompleted) {
            job.cancel()
        }
        mJobMap.remove(serviceId)
    }

    /**
     * Socket Connection Thread
     */
    class SocketConnectThread : Thread() {
        override fun run() {
            try {
                mSocket = Socket(ip, port)
                mOutStream = mSocket.getOutputStream()
                mInStream = mSocket.getInputStream()
            } catch (e: Exception) {
                e.printStackTrace()
                mConnectListener?.onError("connect failed:${e.message}")
                mConnectState = ConnectConstants.STATE_DISCONNECTED
                mConnectListener?.onConnectStateChanged(ConnectConstants.STATE_DISCONNECTED)
                return
            }
            Log.i(TAG,"connect success")
            // The state is set to connected before initThread, so a ping or disconnect started
            // from initThread sees state 2.
            mConnectState = ConnectConstants.STATE_CONNECTED
            mConnectListener?.onConnectStateChanged(ConnectConstants.STATE_CONNECTED)
            initThread()
        }
    }

    /**
     * Receive data from the socket, circularly and continuously receive data from the device.
     */
    class SocketReceiveThread : Thread() {
        private val threadExitFlag: AtomicBoolean = AtomicBoolean(false)

        override fun run() {
            // Reads of up to 40 × 1024 = 40 960 bytes are gathered in pending, and each whole
            // message is taken off it, so a message may span reads and a read may hold several.
            val buffer: ByteArray = ByteArray(40 * 1024)
            val pending = StringBuilder()
            var len: Int
            while (!threadExitFlag.get()) {
                try {
                    len = mInStream.read(buffer)
                    if (len != -1) {
                        val readStr = String(buffer, 0, len)
                        Log.i(TAG, "read buffer:$readStr,count=$len")
                        pending.append(readStr)
                        generateSequence { takeMessage(pending) }.forEach { parseToRespData(it) }
                    } else {
                        Log.i(TAG, "read read -1")
                        mConnectListener?.onError("receive failed: -1")
                        // The device closed the connection: tear the link down, unless disconnect
                        // already did.
                        if (!threadExitFlag.get()) disconnect()
                        break
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    mConnectListener?.onError("receive failed: ${e.message}")
                    // Stops the loop after a read error. One that disconnect did not cause, by
                    // closing the stream, tears the link down.
                    if (!threadExitFlag.get()) disconnect()
                    threadExit()
                }
            }
        }

        fun threadExit() {
            threadExitFlag.set(true)
        }
    }
}
