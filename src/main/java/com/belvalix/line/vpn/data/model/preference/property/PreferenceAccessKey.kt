package com.belvalix.line.vpn.data.model.preference.property

import java.lang.reflect.Type

/**
 * A stored value with a non-null default.
 */
interface PreferenceAccessKey<T> {
    val key: String
    val type: Type
    val defaultValue: T
}

/**
 * A stored value that is null while nothing is stored.
 */
interface NullablePreferenceAccessKey<T> {
    val key: String
    val type: Type
}
