/*
 * Serializable base type that the response payloads extend.
 */
package com.transsion.iot.communication.packet.resp

import java.io.Serializable

open class BaseResult : Serializable {
    /**
     * Data-class subclasses generate their own toString, which replaces this fixed placeholder.
     */
    override fun toString(): String {
        return "{}"
    }
}
