/*
 * Extension helpers on ContextExt that route unit conversion, resource lookup, clipboard, toasts,
 * sharing and text styling through its coreContext. Context.ext builds a new ContextExtImpl on
 * each read, so callers can reach these helpers from any Context. Both accent helpers copy the
 * full text into a SpannableStringBuilder, style only the first occurrence of the accent part, and
 * return an immutable SpannedString. Failures are quiet: copyText does nothing without a clipboard
 * service, and shareText passes launch errors to onError.
 */
package com.belvalix.line.vpn.utils.resources

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.util.TypedValue
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * Screen density scale factor, which dpToPx uses as the multiplier for dp values.
 */
val ContextExt.dpi: Float get() = coreContext.resources.displayMetrics.density

/**
 * Converts dp to pixels, so 10 at density 2.0 gives 20.0.
 */
fun ContextExt.dpToPx(dp: Number): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), coreContext.resources.displayMetrics
)

/**
 * Converts sp to pixels, so the result also scales with the user's font size.
 */
fun ContextExt.spToPx(sp: Number): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), coreContext.resources.displayMetrics
)

val Context.ext: ContextExtImpl get() = ContextExtImpl(this)

/**
 * Stores the text as a plain-text clip under the label "Copied Text".
 */
fun ContextExt.copyText(text: String) {
    // If no ClipboardManager is available, the elvis operator returns early and nothing is copied.
    ContextCompat.getSystemService(coreContext, ClipboardManager::class.java)
        ?.setPrimaryClip(ClipData.newPlainText("Copied Text", text)) ?: return
}

fun ContextExt.getTextWithAccent(
    fullText: String,
    accentPart: String,
    accentStyle: Int,
    color: Int? = null
): SpannedString {
    // indexOf finds only the first match, so "Tap here" with accent "here" gives start 4 and
    // styles characters 4 to 8.
    val start = fullText.indexOf(accentPart)
    val builder = SpannableStringBuilder()
    builder.append(fullText)
    // TextAppearanceSpan reads the accentStyle style resource, so accentStyle must be a style id,
    // not a Typeface constant.
    builder.setSpan(
        TextAppearanceSpan(coreContext, accentStyle),
        start,
        start + accentPart.length,
        0
    )
    if (color != null) builder.setSpan(ForegroundColorSpan(color), start, start + accentPart.length, 0)
    return SpannedString(builder)
}

/**
 * Each span is added only when its argument is non-null, so passing only color leaves size and
 * weight unchanged.
 */
fun ContextExt.getTextWithAccent(
    fullText: TextData,
    accentPart: TextData,
    color: Int? = null,
    fontSize: Int? = null,
    textStyle: Int? = null
): SpannedString {
    val full = getText(fullText)
    val highlight = getText(accentPart)
    val start = full.indexOf(highlight)
    val builder = SpannableStringBuilder()
    builder.append(full)
    if (color != null) builder.setSpan(
        ForegroundColorSpan(color),
        start,
        start + highlight.length,
        0
    )
    // AbsoluteSizeSpan built this way treats fontSize as pixels, not dp or sp.
    if (fontSize != null) builder.setSpan(AbsoluteSizeSpan(fontSize), start, start + highlight.length, 0)
    // textStyle takes Typeface style constants such as bold or italic.
    if (textStyle != null) builder.setSpan(StyleSpan(textStyle), start, start + highlight.length, 0)
    return SpannedString(builder)
}

fun ContextExt.toast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(coreContext, text, duration).show()
}

/**
 * Int text is passed to the makeText overload that takes a string resource id.
 */
fun ContextExt.toast(text: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(coreContext, text, duration).show()
}

fun ContextExt.toast(text: TextData, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(coreContext, getText(text), duration).show()
}

fun ContextExt.drawable(@DrawableRes drawableRes: Int): Drawable? =
    ContextCompat.getDrawable(coreContext, drawableRes)

@ColorInt
fun ContextExt.color(@ColorRes colorRes: Int): Int = ContextCompat.getColor(coreContext, colorRes)

fun ContextExt.string(@StringRes stringRes: Int): String = coreContext.getString(stringRes)

fun ContextExt.string(@StringRes stringRes: Int, vararg args: Any): String =
    coreContext.getString(stringRes, *args)

fun ContextExt.icon(@DrawableRes drawableRes: Int): Icon = Icon.createWithResource(coreContext, drawableRes)

val ContextExt.notificationManager: NotificationManagerCompat
    get() = NotificationManagerCompat.from(coreContext)

/**
 * Wraps an ACTION_SEND text intent in a system chooser.
 */
fun ContextExt.shareText(text: String, onError: (Throwable) -> Unit = {}) {
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, text)
        type = "text/plain"
    }

    val shareIntent = Intent.createChooser(sendIntent, "Share SpaceVPN Invite Url")

    // startActivity errors, such as no matching activity, go to onError, and the default lambda
    // ignores them.
    try {
        coreContext.startActivity(shareIntent)
    } catch (e: Throwable) {
        onError(e)
    }
}
