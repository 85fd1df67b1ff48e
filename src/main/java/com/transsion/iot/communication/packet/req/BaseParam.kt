/*
 * Empty open Serializable base class that each parameter class beside it extends.
 */
package com.transsion.iot.communication.packet.req

import java.io.Serializable

open class BaseParam : Serializable {
}
