package com.belvalix.line.vpn.utils.resources

import android.content.Context

/**
 * A Context wrapper that the resource helpers in ContextExtKt extend.
 */
interface ContextExt {
    val coreContext: Context

    fun getText(textData: TextData): String = textData.text(coreContext)
}

class ContextExtImpl(override val coreContext: Context) : ContextExt
