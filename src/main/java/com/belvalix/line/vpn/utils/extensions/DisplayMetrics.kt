/*
 * Converts dp and sp values to pixels and back using the system Resources display metrics rather
 * than a Context's, and reads the screen size from the same place. For example, at density 2.0,
 * 16.asDp gives 32f and 48.pxAsDp gives 24f; the Int variants round to the nearest whole number.
 */
package com.belvalix.line.vpn.utils.extensions

import android.content.res.Resources
import kotlin.math.roundToInt

inline val Number.asDp: Float
	get() = this@asDp.toFloat() * Resources.getSystem().displayMetrics.density

inline val Number.asDpInt: Int
	get() = asDp.roundToInt()

inline val Number.asSp: Float
	get() = this@asSp.toFloat() * Resources.getSystem().displayMetrics.scaledDensity

inline val Number.asSpInt: Int
	get() = asSp.roundToInt()

inline val Number.pxAsDp: Float
	get() = this@pxAsDp.toFloat() / Resources.getSystem().displayMetrics.density

inline val Number.pxAsDpInt: Int
	get() = pxAsDp.roundToInt()

inline val widthPixels: Int
	get() = Resources.getSystem().displayMetrics.widthPixels

inline val heightPixels: Int
	get() = Resources.getSystem().displayMetrics.heightPixels
