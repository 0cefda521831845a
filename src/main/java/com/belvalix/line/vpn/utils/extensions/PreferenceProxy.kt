/*
 * Property delegates that forward each read and write to the given getter and setter; the object
 * form also passes its class and allows null.
 */
package com.belvalix.line.vpn.utils.extensions

import kotlin.reflect.KProperty

/**
 * Delegates a property to one SharedPreferences key; every read and write goes to the preferences.
 */
class PreferenceProxy<T>(
    val key: String,
    val defaultValue: () -> T,
    val getter: (String, T) -> T,
    val setter: (String, T) -> Unit,
) {
    /**
     * defaultValue is a function called on each read, so a default is built afresh every time even
     * when the stored value is used.
     */
    operator fun getValue(thisObj: Any?, property: KProperty<*>): T = getter(key, defaultValue())

    operator fun setValue(thisObj: Any?, property: KProperty<*>, value: T) = setter(key, value)
}

class ObjectPreferenceProxy<T>(
    val name: String,
    val classOfT: Class<T>,
    val defaultValue: () -> T?,
    val getter: (String, Class<T>, T?) -> T?,
    val setter: (String, Class<T>, T?) -> Unit,
) {
    operator fun getValue(thisObj: Any?, property: KProperty<*>): T? = getter(name, classOfT, defaultValue())

    operator fun setValue(thisObj: Any?, property: KProperty<*>, value: T?) = setter(name, classOfT, value)
}
