/*
 * Describes an image by bitmap, drawable resource id or URL, made Parcelable through Parcelize so
 * it can travel in a Bundle.
 */
package com.belvalix.line.vpn.utils.resources

import android.graphics.Bitmap
import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

sealed interface ImageData : Parcelable {
    @Parcelize
    data class ImageBitmap(val bitmap: Bitmap) : ImageData

    @Parcelize
    data class ImageRes(@DrawableRes val res: Int) : ImageData

    @Parcelize
    data class ImageURL(val url: String) : ImageData
}
