/*
 * Wraps router-management operations in a singleton that turns each call into a RequestData
 * holding a millisecond timestamp string, a null second field, a parameter object and a service id
 * string. The request is serialized with Gson, encrypted with AESUtils and handed to TCPClient
 * together with its service id, and the reply string is parsed back into a ResponseData of the
 * expected type. Almost every operation comes as a pair: a blocking form that returns the parsed
 * ResponseData or null once TCPClient.send returns, and an Async form that runs the same path on
 * Dispatchers.IO and reports through a ResponseCallback on Dispatchers.Main. Connecting,
 * disconnecting, teardown, connection-state queries and cancellation are passed straight to
 * TCPClient, and its connection state is checked before every send.
 */
package com.transsion.iot.communication

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.transsion.iot.communication.encrypt.AESUtils
import com.transsion.iot.communication.packet.RequestData
import com.transsion.iot.communication.packet.ResponseData
import com.transsion.iot.communication.packet.req.AdminPassword
import com.transsion.iot.communication.packet.req.BaseParam
import com.transsion.iot.communication.packet.req.DisableDeviceParam
import com.transsion.iot.communication.packet.req.GetSupportBandwidthParam
import com.transsion.iot.communication.packet.req.GetSupportChannelParam
import com.transsion.iot.communication.packet.req.MeshSearchState
import com.transsion.iot.communication.packet.req.SendWIFIMeshParam
import com.transsion.iot.communication.packet.req.SetBandWidthParam
import com.transsion.iot.communication.packet.req.SetChannelParam
import com.transsion.iot.communication.packet.req.SetPasswordParam
import com.transsion.iot.communication.packet.req.SetSSIDParam
import com.transsion.iot.communication.packet.req.SetSignalPowerParam
import com.transsion.iot.communication.packet.req.SetVisibleParam
import com.transsion.iot.communication.packet.req.SetWIFICombineParam
import com.transsion.iot.communication.packet.req.SetWIFIStateParam
import com.transsion.iot.communication.packet.req.SwitchStateParam
import com.transsion.iot.communication.packet.resp.BaseResult
import com.transsion.iot.communication.packet.resp.ConnectedDeviceList
import com.transsion.iot.communication.packet.resp.DeviceBasicInfo
import com.transsion.iot.communication.packet.resp.MeshedNodes
import com.transsion.iot.communication.packet.resp.NetworkSettings
import com.transsion.iot.communication.packet.resp.NetworkSpeedInfo
import com.transsion.iot.communication.packet.resp.OnlineDeviceCount
import com.transsion.iot.communication.packet.resp.SearchedMeshNodes
import com.transsion.iot.communication.packet.resp.SupportBandwidthList
import com.transsion.iot.communication.packet.resp.SupportChannelList
import com.transsion.iot.communication.tcp.TCPClient
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

object WIFIClient {
    /**
     * Coroutines for the Async forms are launched in GlobalScope, so no lifecycle held by this
     * object cancels them. A callback can therefore still arrive after the caller that started the
     * request has gone away.
     */
    private var mScope = GlobalScope
    private val TAG = WIFIClient::class.java.simpleName

    /**
     * 将请求序列化、AES 加密后通过 TCP 发送，返回响应字符串；未连接或序列化为空时返回空串
     */
    private fun sendData(obj: RequestData): String {
        // When not connected the method returns an empty string instead of throwing. Gson.fromJson
        // on "" yields null, so a blocking caller gets null and an Async caller gets
        // onError(CODE_FAILED, "").
        if (!WIFIClient.isConnected()) {
            Log.d(TAG, "sendData not connected");
            return ""
        }
        Log.d(TAG, "sendData serviceId=${obj.serviceId}");
        var jsonStr: String? = null;
        try {
            // The whole RequestData, including timestamp, parameters and service id, is turned
            // into one JSON string, and that string is what gets encrypted.
            jsonStr = Gson().toJson(obj, RequestData::class.java);
        } catch (e: JSONException) {
            e.printStackTrace();
        }
        // Only the length of the plain JSON is logged, not its contents.
        Log.d(TAG, "sendData jsonStr length=${jsonStr?.length}");
        // TextUtils.isEmpty is true for both null and "", so the non-null assertion on the next
        // step depends on this early return.
        if (TextUtils.isEmpty(jsonStr)) {
            Log.d(TAG, "sendData jsonStr is null");
            return "";
        }
        // The encrypted payload and the plain service id travel as two separate arguments to
        // TCPClient.send. The service id is also the key that cancelRequest uses.
        val enCodeStr = AESUtils.encryptAES(jsonStr!!);
        Log.d(TAG, "requestStr encryptAES = $enCodeStr");

        // A null reply from TCPClient is mapped to "", so callers cannot tell a missing reply from
        // a not-connected send; both end up as a null ResponseData.
        val resultStr: String = TCPClient.send(obj.serviceId, enCodeStr) ?: "";
        Log.d(TAG, "sendData resultStr=$resultStr");

        return resultStr;
    }


    /**
     * Shorthand for operations that take no arguments. It fills RequestData with the current time
     * in milliseconds, a null second field, an empty BaseParam and the given service id, then
     * sends it as usual.
     */
    private fun sendData(serviceId: String): String {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, BaseParam(), serviceId);
        return sendData(obj);
    }

    /**
     * The caller passes an explicit reflect Type because the generic T is erased at runtime. A
     * JsonSyntaxException is printed and swallowed, so null stands for not connected, an empty
     * reply or malformed JSON. A non-null result can still carry a failure code, which callers
     * must check themselves.
     */
    private fun <T> getData(obj: RequestData, type: Type): ResponseData<T>? {
        val jsonStr: String = sendData(obj);
        var responseData: ResponseData<T>? = null;
        try {
            responseData = Gson().fromJson(jsonStr, type);
        } catch (e: JsonSyntaxException) {
            e.printStackTrace();
        }
        return responseData;
    }

    /**
     * Async counterpart of the typed request overload. Sending and parsing run on Dispatchers.IO,
     * and exactly one of onSuccess or onError is then called on the main dispatcher.
     */
    private fun <T> getDataAsync(obj: RequestData, type: Type, callback: ResponseCallback<T>) {
        mScope.launch(Dispatchers.IO) {
            // Starts as "" rather than null, so an empty reply, which Gson parses to null without
            // throwing, is reported as onError(CODE_FAILED, "") with an empty message.
            var errorMsg: String? = ""
            val jsonStr: String = sendData(obj);
            var responseData: ResponseData<T>? = null;
            try {
                responseData = Gson().fromJson(jsonStr, type);
            } catch (e: JsonSyntaxException) {
                e.printStackTrace();
                errorMsg = e.message
            }
            // The switch to Dispatchers.Main means callback code runs on the main thread, not on
            // the IO thread that did the network work.
            withContext(Dispatchers.Main) {
                when {
                    // Success requires isSuccess to be exactly true. data is then passed on as it
                    // is, without a null check here.
                    responseData?.isSuccess == true -> callback.onSuccess(responseData.data)
                    // A reply that parsed but did not report success keeps the device's own code
                    // and msg. CODE_FAILED is only used when nothing could be parsed.
                    responseData != null -> callback.onError(responseData.code, responseData.msg)
                    else -> callback.onError(ResponseCode.CODE_FAILED, errorMsg)
                }
            }
        }
    }

    /**
     * Same parsing as the RequestData overload, but the request is built from the service id alone
     * with an empty BaseParam.
     */
    private fun <T> getData(serviceId: String, type: Type): ResponseData<T>? {
        val jsonStr: String = sendData(serviceId);
        var responseData: ResponseData<T>? = null;
        try {
            responseData = Gson().fromJson(jsonStr, type);
        } catch (e: JsonSyntaxException) {
            e.printStackTrace();
        }
        return responseData;
    }

    /**
     * Async form for parameterless queries with a typed result; the error mapping is the same as
     * the other Async helpers.
     */
    private fun <T> getDataAsync(serviceId: String, type: Type, callback: ResponseCallback<T>) {
        mScope.launch(Dispatchers.IO) {
            var errorMsg: String? = ""
            val jsonStr: String = sendData(serviceId);
            var responseData: ResponseData<T>? = null;
            try {
                responseData = Gson().fromJson(jsonStr, type);
            } catch (e: JsonSyntaxException) {
                e.printStackTrace();
                errorMsg = e.message
            }
            withContext(Dispatchers.Main) {
                when {
                    responseData?.isSuccess == true -> callback.onSuccess(responseData.data)
                    responseData != null -> callback.onError(responseData.code, responseData.msg)
                    else -> callback.onError(ResponseCode.CODE_FAILED, errorMsg)
                }
            }
        }
    }

    /**
     * Used by set and command operations, whose replies are always parsed as
     * ResponseData<BaseResult>. The TypeToken is built inside, so callers pass only the request.
     */
    private fun getData(obj: RequestData): ResponseData<BaseResult>? {
        val jsonStr: String = sendData(obj);
        val type: Type = object : TypeToken<ResponseData<BaseResult>>() {}.type;
        var responseData: ResponseData<BaseResult>? = null;
        try {
            responseData = Gson().fromJson(jsonStr, type);
        } catch (e: JsonSyntaxException) {
            e.printStackTrace();
        }
        return responseData;
    }

    /**
     * Async form for commands that carry parameters; it builds the BaseResult Type inside the IO
     * coroutine and delivers through the same three-way success, device-error, parse-failure
     * mapping.
     */
    private fun getDataAsync(obj: RequestData, callback: ResponseCallback<BaseResult>) {
        mScope.launch(Dispatchers.IO) {
            var errorMsg: String? = ""
            val jsonStr: String = sendData(obj);
            val type: Type = object : TypeToken<ResponseData<BaseResult>>() {}.type;
            var responseData: ResponseData<BaseResult>? = null;
            try {
                responseData = Gson().fromJson(jsonStr, type);
            } catch (e: JsonSyntaxException) {
                e.printStackTrace();
                errorMsg = e.message
            }
            withContext(Dispatchers.Main) {
                when {
                    responseData?.isSuccess == true -> callback.onSuccess(responseData.data)
                    responseData != null -> callback.onError(responseData.code, responseData.msg)
                    else -> callback.onError(ResponseCode.CODE_FAILED, errorMsg)
                }
            }
        }
    }

    /**
     * Parameterless command path: an empty BaseParam is sent under the given service id and the
     * reply is parsed as BaseResult.
     */
    private fun getData(serviceId: String): ResponseData<BaseResult>? {
        val jsonStr: String = sendData(serviceId);
        val type: Type = object : TypeToken<ResponseData<BaseResult>>() {}.type;
        var responseData: ResponseData<BaseResult>? = null;
        try {
            responseData = Gson().fromJson(jsonStr, type);
        } catch (e: JsonSyntaxException) {
            e.printStackTrace();
        }
        return responseData;
    }

    /**
     * Async form of the parameterless command path, used by networkOptimization, resetFactory and
     * rebootDevice.
     */
    private fun getDataAsync(serviceId: String, callback: ResponseCallback<BaseResult>) {
        mScope.launch(Dispatchers.IO) {
            var errorMsg: String? = ""
            val jsonStr: String = sendData(serviceId);
            val type: Type = object : TypeToken<ResponseData<BaseResult>>() {}.type;
            var responseData: ResponseData<BaseResult>? = null;
            try {
                responseData = Gson().fromJson(jsonStr, type);
            } catch (e: JsonSyntaxException) {
                e.printStackTrace();
                errorMsg = e.message
            }
            withContext(Dispatchers.Main) {
                when {
                    responseData?.isSuccess == true -> callback.onSuccess(responseData.data)
                    responseData != null -> callback.onError(responseData.code, responseData.msg)
                    else -> callback.onError(ResponseCode.CODE_FAILED, errorMsg)
                }
            }
        }
    }

    /**********************************任务请求处理 start**********************************/

    /**
     * 获取连接状态
     */
    fun getConnectState(): Int {
        return TCPClient.getConnectState()
    }

    /**
     * This is the check sendData makes before each request, so a false result here means every
     * operation returns null or reports CODE_FAILED.
     */
    fun isConnected(): Boolean {
        return TCPClient.isConnected()
    }

    /**
     * 连接状态监听器
     */
    fun setConnectListener(listener: ConnectListener) {
        // The listener is stored by TCPClient, and connection events come from there, not from
        // this object.
        TCPClient.setOnConnectListener(listener)
    }

    /**
     * 连接设备
     *
     * @param ip
     * @param port
     */

    fun connect(ip: String, port: Int) {
        // Address and port are stored in TCPClient before connect, so the connection attempt uses
        // them. The parameterless connect reuses whatever TCPClient already holds.
        TCPClient.setIP(ip)
        TCPClient.setPort(port)
        TCPClient.connect()
    }

    fun connect() {
        TCPClient.connect()
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        // Passed straight to TCPClient; afterwards isConnected governs whether later requests are
        // sent at all.
        TCPClient.disconnect()
    }

    /**
     * 销毁释放资源
     */
    fun onDestroy() {
        // Teardown is left entirely to TCPClient.onDestroy; this object keeps no state of its own
        // to release.
        TCPClient.onDestroy()
    }

    /**************************************************任务请求处理 end*************************************************/
    ////根路由状态信息接口

    /**
     * 获取当前网络速度信息
     */
    fun getCurDeviceNetworkSpeedInfo(): ResponseData<NetworkSpeedInfo>? {
        // The anonymous TypeToken subclass keeps the full ResponseData<NetworkSpeedInfo> type at
        // runtime so Gson can fill the nested data field. Every typed query in this object follows
        // the same pattern.
        val type: Type = object : TypeToken<ResponseData<NetworkSpeedInfo>>() {}.type
        return getData("getCurDeviceNetworkSpeedInfo", type);
    }

    fun getCurDeviceNetworkSpeedInfoAsync(callback: ResponseCallback<NetworkSpeedInfo>) {
        val type: Type = object : TypeToken<ResponseData<NetworkSpeedInfo>>() {}.type
        // getDataAsync returns Unit, so this return yields nothing useful; the result arrives only
        // through the callback.
        return getDataAsync("getCurDeviceNetworkSpeedInfo", type, callback);
    }

    /**
     * 获取联网设备数量
     */
    fun getOnlineDeviceCount(): ResponseData<OnlineDeviceCount>? {
        val type: Type = object : TypeToken<ResponseData<OnlineDeviceCount>>() {}.type
        return getData("getOnlineDeviceCount", type);
    }

    fun getOnlineDeviceCountAsync(callback: ResponseCallback<OnlineDeviceCount>) {
        val type: Type = object : TypeToken<ResponseData<OnlineDeviceCount>>() {}.type
        return getDataAsync("getOnlineDeviceCount", type, callback);
    }

    /**
     * 获取当前设备基本信息
     */
    fun getDeviceBasicInfo(): ResponseData<DeviceBasicInfo>? {
        val type: Type = object : TypeToken<ResponseData<DeviceBasicInfo>>() {}.type
        return getData("getDeviceBasicInfo", type);
    }

    fun getDeviceBasicInfoAsync(callback: ResponseCallback<DeviceBasicInfo>) {
        val type: Type = object : TypeToken<ResponseData<DeviceBasicInfo>>() {}.type
        return getDataAsync("getDeviceBasicInfo", type, callback);
    }

    ////设备连接状态信息接口

    /**
     * 获取已经连接设备列表
     */
    fun getConnectedDeviceList(): ResponseData<ConnectedDeviceList>? {
        val type: Type = object : TypeToken<ResponseData<ConnectedDeviceList>>() {}.type
        return getData("getConnectedDeviceList", type);
    }

    fun getConnectedDeviceListAsync(callback: ResponseCallback<ConnectedDeviceList>) {
        val type: Type = object : TypeToken<ResponseData<ConnectedDeviceList>>() {}.type
        return getDataAsync("getConnectedDeviceList", type, callback);
    }

    /**
     * 根据设备的 MAC 地址禁止该设备联网
     */
    fun disableDevice(deviceMac: String): ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // The MAC address is the only parameter. The device is chosen by MAC, not by any local
        // index.
        val obj = RequestData(timeStamp, null, DisableDeviceParam(deviceMac), "disableDevice")
        return getData(obj);
    }

    fun disableDeviceAsync(deviceMac: String, callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, DisableDeviceParam(deviceMac), "disableDevice")
        return getDataAsync(obj,  callback);
    }

    /**
     * 根据设备的 MAC 地址允许该设备联网
     */
    fun enableDevice(deviceMac: String): ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // Enabling reuses DisableDeviceParam with the same MAC field; only the service id
        // "enableDevice" tells the device which action to take.
        val obj = RequestData(timeStamp, null, DisableDeviceParam(deviceMac), "enableDevice")
        return getData(obj);
    }

    fun enableDeviceAsync(deviceMac: String, callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, DisableDeviceParam(deviceMac), "enableDevice")
        return getDataAsync(obj, callback);
    }

    ////WIFI 设置

    /**
     * 获取网络设置信息
     */
    fun getNetworkSettings(): ResponseData<NetworkSettings>? {
        val type: Type = object : TypeToken<ResponseData<NetworkSettings>>() {}.type
        return getData("getNetworkSettings", type);
    }

    fun getNetworkSettingsAsync(callback: ResponseCallback<NetworkSettings>) {
        val type: Type = object : TypeToken<ResponseData<NetworkSettings>>() {}.type
        return getDataAsync("getNetworkSettings", type, callback);
    }

    /**
     * 设置 SSID
     *
     * ssid : SSID 字符串信息
     */
    fun setSSID(frequency: Int, ssid: String): ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // The SSID is sent together with a frequency value, so each call changes the name for one
        // band only.
        val obj = RequestData(timeStamp, null, SetSSIDParam(frequency, ssid), "setSSID")
        return getData(obj);
    }

    fun setSSIDAsync(frequency: Int, ssid: String, callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, SetSSIDParam(frequency, ssid), "setSSID")
        return getDataAsync(obj, callback);
    }

    /**
     * 设置 password
     *
     * password : WIFI 密码
     */
    fun setPassword(frequency: Int, password: String):ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // The Wi-Fi password is carried in the JSON payload and so is AES-encrypted with the rest;
        // it never appears in the logs, which show only the payload length and the encrypted
        // string.
        val obj = RequestData(timeStamp, null, SetPasswordParam(frequency, password), "setPassword")
        return getData(obj);
    }

    fun setPasswordAsync(frequency: Int, password: String,callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, SetPasswordParam(frequency, password), "setPassword")
        return getDataAsync(obj, callback);
    }

    /**
     * 设置 SSID 是否对外可见
     */
    fun setWIFIVisibility(frequency: Int, visible: Int): ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // Visibility is sent as an Int, not a Boolean; its meaning depends on the device.
        val obj = RequestData(timeStamp, null, SetVisibleParam(frequency, visible), "setWIFIVisibility")
        return getData(obj);
    }

    fun setWIFIVisibilityAsync(frequency: Int, visible: Int,callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, SetVisibleParam(frequency, visible), "setWIFIVisibility")
        return getDataAsync(obj,  callback);
    }

    /**
     * 设置 WIFI 开启或关闭的状态
     */
    fun setWIFIState(frequency: Int, workMode: Int):ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // The on or off state is carried in the workMode Int of SetWIFIStateParam, again per
        // frequency.
        val obj = RequestData(timeStamp, null, SetWIFIStateParam(frequency, workMode), "setWIFIState")
        return getData(obj);
    }

    fun setWIFIStateAsync(frequency: Int, workMode: Int,callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, SetWIFIStateParam(frequency, workMode), "setWIFIState")
        return getDataAsync(obj,  callback);
    }

    /**
     * 设置 2.4G/5G 合一开启或关闭状态
     */
    fun setWIFICombineState(wifiCombineMode: Int): ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // Combining the bands takes no frequency, since the setting covers both bands at once.
        val obj = RequestData(timeStamp, null, SetWIFICombineParam(wifiCombineMode), "setWIFICombineState")
        return getData(obj);
    }

    fun setWIFICombineStateAsync(wifiCombineMode: Int, callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, SetWIFICombineParam(wifiCombineMode), "setWIFICombineState")
        return getDataAsync(obj, callback);
    }


    /**
     * 获取当前频段的所有支持的信道列表
     */
    fun getSupportChannelList(frequency: Int): ResponseData<SupportChannelList>? {
        // Combines a parameterised request with a typed result by using the RequestData plus Type
        // overload of getData, since the channel list depends on the chosen frequency.
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, GetSupportChannelParam(frequency), "getSupportChannelList")
        val type: Type = object : TypeToken<ResponseData<SupportChannelList>>() {}.type
        return getData(obj, type);
    }

    fun getSupportChannelListAsync(frequency: Int,callback: ResponseCallback<SupportChannelList>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(
            timeStamp,
            null,
            GetSupportChannelParam(frequency),
            "getSupportChannelList"
        )
        val type: Type = object : TypeToken<ResponseData<SupportChannelList>>() {}.type
        return getDataAsync(obj, type, callback);
    }


    /**
     * 获取当前频段的所有支持的带宽列表
     */
    fun getSupportBandWidthList(frequency: Int): ResponseData<SupportBandwidthList>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // Same shape as the channel-list query; only the parameter class, the service id and the
        // result type differ.
        val obj = RequestData(timeStamp, null, GetSupportBandwidthParam(frequency), "getSupportBandWidthList")
        val type: Type = object : TypeToken<ResponseData<SupportBandwidthList>>() {}.type
        return getData(obj, type);
    }

    fun getSupportBandWidthListAsync(frequency: Int, callback: ResponseCallback<SupportBandwidthList>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, GetSupportBandwidthParam(frequency), "getSupportBandWidthList")
        val type: Type = object : TypeToken<ResponseData<SupportBandwidthList>>() {}.type
        return getDataAsync(obj, type, callback);
    }

    /**
     * 关闭或开启 WIFI5 状态
     */
    fun setWIFI5State(state: Int):ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // setWIFI5State and setHwNATState send the same SwitchStateParam. The service id string
        // alone decides which setting the device changes.
        val obj = RequestData(timeStamp, null, SwitchStateParam(state), "setWIFI5State")
        return getData(obj);
    }

    fun setWIFI5StateAsync(state: Int, callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, SwitchStateParam(state), "setWIFI5State")
        return getDataAsync(obj, callback);
    }

    /**
     * 设置 Hardware NAT 开启或关闭的状态
     */
    fun setHwNATState(state: Int):ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, SwitchStateParam(state), "setHwNATState")
        return getData(obj);
    }

    fun setHwNATStateAsync(state: Int,callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, SwitchStateParam(state), "setHwNATState")
        return getDataAsync(obj, callback);
    }


    /**
     * 设置当前频段的信道
     *
     * channel : 信道
     */
    fun setCurChannel(frequency: Int, channel: Int):ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // The channel is sent together with its frequency, so the device knows which band to
        // retune.
        val obj = RequestData(timeStamp, null, SetChannelParam(frequency, channel), "setCurChannel")
        return getData(obj);
    }

    fun setCurChannelAsync(frequency: Int, channel: Int,callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj =
            RequestData(timeStamp, null, SetChannelParam(frequency, channel), "setCurChannel")
        return getDataAsync(obj, callback);
    }


    /**
     * 设置当前频段的射频功率 (信号功率)
     */
    fun setCurSignalPower(signalPower: Int):ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // Only the power value is sent; no frequency is included, so which band is meant is left
        // to the device.
        val obj = RequestData(
            timeStamp,
            null,
            SetSignalPowerParam(signalPower),
            "setCurSignalPower"
        )
        return getData(obj);
    }

    fun setCurSignalPowerAsync(signalPower: Int,callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(
            timeStamp,
            null,
            SetSignalPowerParam(signalPower),
            "setCurSignalPower"
        )
        return getDataAsync(obj,callback);
    }

    /**
     * 设置当前频段的带宽
     *
     * bandWidth : 带宽
     */
    fun setCurBandwidth(frequency: Int, bandWidth: String): ResponseData<BaseResult>?{
        val timeStamp: String = System.currentTimeMillis().toString();
        // Bandwidth is passed as a String, not an Int like channel or power, and is sent unchanged
        // inside SetBandWidthParam.
        val obj = RequestData(
            timeStamp,
            null,
            SetBandWidthParam(frequency, bandWidth),
            "setCurBandwidth"
        )
        return getData(obj);
    }

    fun setCurBandwidthAsync(
        frequency: Int,
        bandWidth: String,
        callback: ResponseCallback<BaseResult>
    ) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(
            timeStamp,
            null,
            SetBandWidthParam(frequency, bandWidth),
            "setCurBandwidth"
        )
        return getDataAsync(obj, callback);
    }

    //Mesh 设置

    /**
     * 获取 Mesh 组网信息
     */
    fun getWIFIMeshInfo(): ResponseData<MeshedNodes>?  {
        // Parameterless query parsed into MeshedNodes, unlike getSearchedMeshNodes, which returns
        // SearchedMeshNodes.
        val type: Type = object : TypeToken<ResponseData<MeshedNodes>>() {}.type
        return getData("getWIFIMeshInfo", type);
    }

    fun getWIFIMeshInfoAsync(callback: ResponseCallback<MeshedNodes>) {
        val type: Type = object : TypeToken<ResponseData<MeshedNodes>>() {}.type
        return getDataAsync("getWIFIMeshInfo", type, callback);
    }

    /**
     * 获取最新搜索到的可用 MESH 节点列表信息
     */
    fun getSearchedMeshNodes(): ResponseData<SearchedMeshNodes>?  {
        val type: Type = object : TypeToken<ResponseData<SearchedMeshNodes>>() {}.type
        return getData("getSearchedMeshNodes", type);
    }

    fun getSearchedMeshNodesAsync(callback: ResponseCallback<SearchedMeshNodes>) {
        val type: Type = object : TypeToken<ResponseData<SearchedMeshNodes>>() {}.type
        return getDataAsync("getSearchedMeshNodes", type, callback);
    }

    /**
     * 根据 WIFI 的 SSID 加入 Mesh
     *
     * ssid : ssid 字符串
     */
    fun sendWIFIMesh(ssid: String): ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // Joining the mesh needs only the target SSID string, wrapped in SendWIFIMeshParam.
        val obj = RequestData(timeStamp, null, SendWIFIMeshParam(ssid), "sendWIFIMesh")
        return getData(obj);
    }

    fun sendWIFIMeshAsync(ssid: String, callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, SendWIFIMeshParam(ssid), "sendWIFIMesh")
        return getDataAsync(obj,  callback);
    }

    /**
     * 设置 Mesh 搜索状态
     */
    fun startOrStopMeshSearch(mode: Int):ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // The service id on the wire is "setSearchedMeshMode", not the method name, so
        // cancelRequest must be given that string to target this request.
        val obj = RequestData(timeStamp, null, MeshSearchState(mode), "setSearchedMeshMode")
        return getData(obj);
    }

    fun startOrStopMeshSearchAsync(mode: Int, callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, MeshSearchState(mode), "setSearchedMeshMode")
        return getDataAsync(obj,  callback);
    }

    /**
     * 获取 Mesh 搜索状态
     */
    fun getWifiMeshMode(): ResponseData<MeshSearchState>?  {
        // MeshSearchState serves both as the request parameter in startOrStopMeshSearch and as the
        // reply type here, so the mode is read back in the same shape it is written.
        val type: Type = object : TypeToken<ResponseData<MeshSearchState>>() {}.type
        return getData("getWifiMeshMode", type)
    }

    fun getWifiMeshModeAsync(callback: ResponseCallback<MeshSearchState>) {
        val type: Type = object : TypeToken<ResponseData<MeshSearchState>>() {}.type
        return getDataAsync("getWifiMeshMode", type, callback)
    }


    /**
     * 网络优化
     */
    fun networkOptimization(): ResponseData<BaseResult>? {
        // Takes no input: an empty BaseParam is sent under "networkOptimization" and the reply is
        // read as BaseResult.
        return getData("networkOptimization");
    }

    fun networkOptimizationAsync(callback: ResponseCallback<BaseResult>) {
        return getDataAsync("networkOptimization", callback);
    }

    /**
     * 恢复出厂设置
     */
    fun resetFactory(): ResponseData<BaseResult>? {
        // Sent like any other command; a success reply only confirms the device accepted it, and
        // the connection may be lost afterwards.
        return getData("resetFactory");
    }

    fun resetFactoryAsync(callback: ResponseCallback<BaseResult>) {
        return getDataAsync("resetFactory", callback);
    }

    /**
     * 重启路由器
     */
    fun rebootDevice(): ResponseData<BaseResult>? {
        // As with resetFactory, a null result can mean the reply never arrived before the device
        // restarted, not only that the request failed.
        return getData("rebootDevice");
    }

    fun rebootDeviceAsync(callback: ResponseCallback<BaseResult>) {
        return getDataAsync("rebootDevice", callback);
    }

    /**
     * 密码鉴权
     */
    fun passwordAuthentication(password: String): ResponseData<BaseResult>? {
        val timeStamp: String = System.currentTimeMillis().toString();
        // The admin password travels in AdminPassword through the same encrypt-and-send path. The
        // outcome shows only in the BaseResult reply, and no session state is kept in this object.
        val obj = RequestData(timeStamp, null, AdminPassword(password), "passwordAuthentication")
        return getData(obj);
    }

    fun passwordAuthenticationAsync(password: String, callback: ResponseCallback<BaseResult>) {
        val timeStamp: String = System.currentTimeMillis().toString();
        val obj = RequestData(timeStamp, null, AdminPassword(password), "passwordAuthentication")
        return getDataAsync(obj,  callback);
    }
    /**
     *取消请求
     */
    fun cancelRequest(serviceId: String) {
        // Cancellation is keyed by the service id string that sendData hands to TCPClient.send,
        // for example "getDeviceBasicInfo" or "setSearchedMeshMode", not by a method name. Both
        // the pending channel and the job for that id are passed to TCPClient, in that order.
        TCPClient.consumeChannel(serviceId);
        TCPClient.consumeJob(serviceId);
    }
}
