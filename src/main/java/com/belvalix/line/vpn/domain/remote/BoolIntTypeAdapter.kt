/*
 * Gson adapter letting nullable Boolean fields take number and string forms.
 */
package com.belvalix.line.vpn.domain.remote

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a boolean written as 0/1, "0"/"1" or true/false; writes true/false.
 */
class BoolIntTypeAdapter : TypeAdapter<Boolean?>() {
    override fun write(out: JsonWriter, value: Boolean?) {
        out.value(value)
    }

    /**
     * Other strings, e.g. "yes" or "2", read as false; an object or array makes nextString throw.
     */
    override fun read(reader: JsonReader): Boolean? = when (reader.peek()) {
        JsonToken.NULL -> null.also { reader.nextNull() }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        // Nonzero whole numbers such as 2 are true; a fraction like 1.5 makes nextInt throw.
        JsonToken.NUMBER -> reader.nextInt() != 0
        else -> reader.nextString().let { it == "1" || it.equals("true", ignoreCase = true) }
    }
}
