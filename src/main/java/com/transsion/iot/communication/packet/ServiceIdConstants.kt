/*
 * Gathers fixed operation names as string constants, grouped as device, network settings, WiFi
 * mesh, tools and heartbeat. The object holds only const val strings, with no state or methods.
 * Const values are inlined at compile time, so a changed value reaches callers only after they are
 * recompiled. String matching is case-sensitive, and the casing here is not uniform (setWIFIState
 * but getWifiMeshMode), so a new or copied value must keep its exact spelling.
 */
package com.transsion.iot.communication.packet

/**
 * serviceId 常量池
 */
object ServiceIdConstants {

    /**
     * 设备相关
     */
    //获取当前网络链接设备速率
    const val GET_NETWORK_SPEED_INFO = "getCurDeviceNetworkSpeedInfo"
    //调用获取在线设备数量
    const val GET_ONLINE_DEVICE_COUNT = "getOnlineDeviceCount"
    //获取绑定设备信息
    const val GET_DEVICE_BASIC_INFO = "getDeviceBasicInfo"

    //获取当前网络设备列表
    const val GET_CONNECTED_DEVICE_LIST = "getConnectedDeviceList"
    //禁用设备接口
    const val DISABLE_DEVICE = "disableDevice"
    //启用设备接口
    const val ENABLE_DEVICE = "enableDevice"

    /**
     * 网络设置相关
     */
    //获取当前网络设置信息状态
    const val GET_NETWORK_SETTINGS = "getNetworkSettings"

    //设置SSID
    const val SET_SSID = "setSSID"
    //设置密码
    const val SET_PASSWORD = "setPassword"
    //设置WiFi是否可见
    const val SET_WIFI_VISIBILITY = "setWIFIVisibility"
    //设置WiFi状态
    const val SET_WIFI_STATE = "setWIFIState"
    //设置wifi合并状态
    const val SET_WIFI_COMBINE_STATE = "setWIFICombineState"

    //获取支持的信道列表
    const val GET_SUPPORT_CHANNEL_LIST = "getSupportChannelList"
    //获取WiFi频宽列表
    const val GET_SUPPORT_BANDWIDTH_LIST = "getSupportBandWidthList"

    //设置支持WiFi5
    const val SET_WIFI5_STATE = "setWIFI5State"
    //设置WiFi支持Hw硬转发
    const val SET_HW_NAT_STATE = "setHwNATState"
    //设置当前信道
    const val SET_CUR_CHANNEL = "setCurChannel"
    //设置当前信号强度
    const val SET_CUR_SIGNAL_POWER = "setCurSignalPower"
    //设置当前频宽
    const val SET_CUR_BANDWIDTH = "setCurBandwidth"

    /**
     * wifiMesh
     */
    //获取当前WiFi的mesh信息
    const val GET_WIFI_MESH_INFO = "getWIFIMeshInfo"
    //获取搜索到的MESH节点
    const val GET_SEARCHED_MESH_NODES = "getSearchedMeshNodes"
    //发送WIFImesh信息
    const val SEND_WIFI_MESH = "sendWIFIMesh"

    //设置搜索MESH模式
    const val SET_SEARCHED_MESH_MODE = "setSearchedMeshMode"
    //获取wifi的mesh网络模式
    const val GET_WIFI_MESH_MODE = "getWifiMeshMode"

    /**
     * 工具
     */

    //网络优化接口
    const val NETWORK_OPTIMIZATION = "networkOptimization"
    //恢复出厂设置接口
    const val RESET_FACTORY = "resetFactory"
    //重启设备接口
    const val REBOOT_DEVICE = "rebootDevice"

    //密码验证
    const val PASSWORD_AUTHENTICATION = "passwordAuthentication"

    /**
     * 心跳
     */
    const val HEART_BEAT_PING = "ping"
    const val HEART_BEAT_PONG = "pong"
}
