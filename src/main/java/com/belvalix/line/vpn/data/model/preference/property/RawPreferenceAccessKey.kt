/*
 * Holds a non-nullable preference key's name, reflected type and non-null default value.
 */
package com.belvalix.line.vpn.data.model.preference.property

import java.lang.reflect.Type

internal data class RawPreferenceAccessKey<T : Any>(

    override val key: String,
    override val type: Type,
    override val defaultValue: T,

) : PreferenceAccessKey<T>
