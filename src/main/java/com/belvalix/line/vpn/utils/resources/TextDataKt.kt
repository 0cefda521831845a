/*
 * Builds TextData values from resource ids, strings and arguments, and joins them with +. It also
 * resolves any TextData to a String against a Context, recursing through compound values.
 */
@file:JvmName("TextDataKt")

package com.belvalix.line.vpn.utils.resources

import android.content.Context
import android.widget.TextView
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/**
 * Each argument is converted with toString before storing, so the resource format receives only
 * strings; for example, 3 becomes "3".
 */
fun @receiver:StringRes Int.textData(vararg args: Any) =
    TextData.TextRes(this, args = args.map { it.toString() }.toTypedArray())

fun String.getTextData() = TextData.TextString(this)

fun @receiver:StringRes Int.getTextData() = TextData.TextRes(this)

/**
 * arg defaults to count, so pluralTextData(2) picks the form for 2 and formats it with "2".
 */
fun @receiver:PluralsRes Int.pluralTextData(count: Int, arg: Any = count): TextData.TextPluralRes =
    TextData.TextPluralRes(this, count, arg.toString())

/**
 * Chaining nests the values: a + b + c builds Compound(Compound(a, b), c), which text flattens by
 * recursion.
 */
operator fun TextData.plus(textData: TextData): TextData.CompoundTextData {
    return TextData.CompoundTextData(arrayOf(this, textData))
}

operator fun TextData.plus(text: String): TextData.CompoundTextData {
    return plus(text.getTextData())
}

/**
 * Empty resolves to the empty string, and compound parts are joined with no separator.
 */
fun TextData.text(context: Context): String {
    return when (this) {
        is TextData.CompoundTextData -> this.textData.joinToString(separator = "") {
            it.text(
                context
            )
        }

        is TextData.Empty -> ""

        is TextData.TextPluralRes -> context.resources.getQuantityString(res, count, arg)

        is TextData.TextRes -> context.getString(res, *args)

        is TextData.TextString -> message
    }
}

fun TextView.setText(textData: TextData) {
    this.text = textData.text(context)
}
