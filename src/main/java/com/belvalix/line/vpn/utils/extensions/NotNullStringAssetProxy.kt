/*
 * Property delegate that calls getter with the file name and default on every read, caching
 * nothing.
 */
package com.belvalix.line.vpn.utils.extensions

import kotlin.reflect.KProperty

class NotNullStringAssetProxy(
    val fileName: String,
    val defaultValue: String,
    val getter: (fileName: String, defaultValue: String) -> String
) {
    operator fun getValue(thisObj: Any?, property: KProperty<*>): String {
        return getter(fileName, defaultValue)
    }
}
