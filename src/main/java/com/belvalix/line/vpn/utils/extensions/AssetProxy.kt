/*
 * Property delegate that, on every read, calls the stored getter with the stored file name, class
 * and default, so the value is never cached between reads.
 */
package com.belvalix.line.vpn.utils.extensions

import kotlin.reflect.KProperty

class AssetProxy<T : Any>(
    val fileName: String,
    val classOfT: Class<T>,
    val defaultValue: T?,
    val getter: (String, Class<T>, T?) -> T?,
) {
    operator fun getValue(thisObj: Any?, property: KProperty<*>): T? {
        return getter(fileName, classOfT, defaultValue)
    }
}
