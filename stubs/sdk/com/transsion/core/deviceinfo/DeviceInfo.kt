/*
 * Stand-in for the maker's device-info SDK, which no registry serves; the advertising service is
 * not rebuilt. getGAId returns the system property "gaid", or "" where none is set.
 */
package com.transsion.core.deviceinfo

object DeviceInfo {
    fun getGAId(): String {
        return System.getProperty("gaid", "")
    }
}
