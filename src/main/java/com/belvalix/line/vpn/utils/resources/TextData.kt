/*
 * Models UI text as Parcelable values that can be resolved later against a Context. A value is one
 * of: a string resource with string arguments, a plural resource with a count and one argument, a
 * literal string, a concatenation of other values, or nothing. Each variant writes its fields to a
 * Parcel, and its nested Creator reads them back in the same order, so the two sides must change
 * together. Compound values store their parts through writeParcelable, so any variant, including
 * another compound, can sit inside one.
 */
package com.belvalix.line.vpn.utils.resources

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

sealed interface TextData : Parcelable {

    /**
     * count selects the plural form, and arg is the single formatting argument, held already as
     * text.
     */
    data class TextPluralRes(@PluralsRes val res: Int, val count: Int, val arg: String) :
        TextData {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field order here must match the reads in Creator: res, then count, then arg.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(res)
            dest.writeInt(count)
            dest.writeString(arg)
        }

        class Creator : Parcelable.Creator<TextPluralRes> {

            override fun createFromParcel(parcel: Parcel): TextPluralRes {
                // Kotlin evaluates arguments left to right, so the two readInt calls yield res and
                // then count; a null string read from the parcel throws here.
                return TextPluralRes(parcel.readInt(), parcel.readInt(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<out TextPluralRes?> {
                return arrayOfNulls<TextPluralRes>(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TextPluralRes> = Creator()
        }
    }

    /**
     * Arguments are stored as strings, and the class overrides equals and hashCode so the array
     * does not fall back to reference identity.
     */
    data class TextRes(
        @param:StringRes val res: Int,
        val args: Array<String> = arrayOf(),
    ) : TextData {

        // Arrays are compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as TextRes

            if (res != other.res) return false
            if (!args.contentEquals(other.args)) return false

            return true
        }

        override fun hashCode(): Int {
            // For res 5 with no args, contentHashCode of the empty array is 1, giving 5 * 31 + 1 =
            // 156; equal contents always give equal hashes, matching equals.
            return res * 31 + args.contentHashCode()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(res)
            dest.writeStringArray(args)
        }

        class Creator : Parcelable.Creator<TextRes> {

            override fun createFromParcel(parcel: Parcel): TextRes {
                // args is a non-null array, so writeToParcel writes a real array and the matching
                // createStringArray read yields one.
                return TextRes(parcel.readInt(), parcel.createStringArray()!!)
            }

            override fun newArray(size: Int): Array<out TextRes?> {
                return arrayOfNulls<TextRes>(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TextRes> = Creator()
        }
    }

    data class TextString(val message: String) : TextData {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(message)
        }

        class Creator : Parcelable.Creator<TextString> {

            override fun createFromParcel(parcel: Parcel): TextString {
                return TextString(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<out TextString?> {
                return arrayOfNulls<TextString>(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TextString> = Creator()
        }
    }

    data class CompoundTextData(val textData: Array<TextData>) : TextData {

        // Arrays are compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CompoundTextData

            if (!textData.contentEquals(other.textData)) return false

            return true
        }

        override fun hashCode(): Int {
            return textData.contentHashCode()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The element count goes first so the Creator knows how many nested values to read.
            // Each writeParcelable records the element's class name before its fields, which lets
            // mixed variants and nested compounds round-trip.
            val length = textData.size
            dest.writeInt(length)
            for (i in 0..<length) {
                dest.writeParcelable(textData[i], flags)
            }
        }

        class Creator : Parcelable.Creator<CompoundTextData> {

            override fun createFromParcel(parcel: Parcel): CompoundTextData {
                val size = parcel.readInt()
                val data = Array<TextData?>(size) {
                    // This class's loader is passed so the variant classes named in the parcel can
                    // be loaded when reading.
                    parcel.readParcelable<TextData>(
                        CompoundTextData::class.java.classLoader
                    )
                }
                // The array is built as nullable because readParcelable is typed nullable, then
                // cast to the non-null element type the constructor takes.
                @Suppress("UNCHECKED_CAST")
                return CompoundTextData(data as Array<TextData>)
            }

            override fun newArray(size: Int): Array<out CompoundTextData?> {
                return arrayOfNulls<CompoundTextData>(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CompoundTextData> = Creator()
        }
    }

    data object Empty : TextData {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes a placeholder int that the Creator reads and discards, keeping the write and
            // read sides balanced.
            dest.writeInt(1)
        }

        class Creator : Parcelable.Creator<Empty> {

            override fun createFromParcel(parcel: Parcel): Empty {
                parcel.readInt()
                // Returns the singleton, so identity checks against Empty still hold after
                // unparcelling.
                return Empty
            }

            override fun newArray(size: Int): Array<out Empty?> {
                return arrayOfNulls<Empty>(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Empty> = Creator()
    }
}
