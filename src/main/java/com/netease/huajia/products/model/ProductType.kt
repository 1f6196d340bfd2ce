/*
 * Models a product type as a sealed class with six fixed ids, each a singleton object, plus Value
 * for any other id string. Every type is Parcelable. Each singleton writes a single int marker,
 * and its own creator reads and drops that marker before returning the same object, so identity
 * checks still hold after unparcelling. Value writes its id string instead. Android finds each
 * creator through the static CREATOR field that @JvmField exposes on the concrete class.
 */
package com.netease.huajia.products.model

import adapters.Identifiable2
import android.os.Parcel
import android.os.Parcelable

/**
 * The private constructor keeps subclasses to those nested here, and the id is the only data they
 * share.
 */
sealed class ProductType private constructor(
    override val id: String,
): Identifiable2<String>, Parcelable {

    object General: ProductType("1") {
        @JvmField
        val CREATOR: Parcelable.Creator<General> = GeneralProductTypeCreator()

        /**
         * The int written here carries no data. GeneralProductTypeCreator reads it back only to
         * keep the parcel position in step, and the other singletons follow the same pattern.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    object Finished: ProductType("10") {
        @JvmField
        val CREATOR: Parcelable.Creator<Finished> = FinishedProductTypeCreator()

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    object TwentyFourHours: ProductType("7") {
        @JvmField
        val CREATOR: Parcelable.Creator<TwentyFourHours> = TwentyFourHoursProductTypeCreator()

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    object SevenDays: ProductType("8") {
        @JvmField
        val CREATOR: Parcelable.Creator<SevenDays> = SevenDaysProductTypeCreator()

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    object Roll: ProductType("9") {
        @JvmField
        val CREATOR: Parcelable.Creator<Roll> = RollProductTypeCreator()

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    object Auction: ProductType("11") {
        @JvmField
        val CREATOR: Parcelable.Creator<Auction> = AuctionProductTypeCreator()

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /*
    * 其它任意类型id
    */

    data class Value(override val id: String): ProductType(id), Parcelable {

        /**
         * Value is a data class, so two Values with the same id are equal. Value("1") is still not
         * equal to General, because General is a separate object.
         */
        @Suppress("UNCHECKED_CAST")
        object ValueProductTypeCreator: Parcelable.Creator<Value> {
            override fun createFromParcel(parcel: Parcel): Value {
                // A null string in the parcel makes the as String cast throw, so only ids written
                // by writeToParcel below come back intact.
                return Value(parcel.readString() as String)
            }

            override fun newArray(size: Int): Array<Value?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {

            /**
             * This exposes CREATOR as a static field on Value, which is where Android's Parcelable
             * lookup expects to find it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Value> = ValueProductTypeCreator
        }
    }

    /*
    * 相关creator实现。
    */

    class GeneralProductTypeCreator: Parcelable.Creator<General> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): General {
            // This discards the marker written by General.writeToParcel; without this read, the
            // next value in the parcel would be read from the wrong position.
            parcel.readInt()
            // Returns the singleton rather than a new instance, so the unparcelled value is the
            // same object as General.
            return General
        }

        override fun newArray(size: Int): Array<General?> {
            return arrayOfNulls(size)
        }
    }

    class FinishedProductTypeCreator: Parcelable.Creator<Finished> {
        override fun createFromParcel(parcel: Parcel): Finished {
            parcel.readInt()
            return Finished
        }

        override fun newArray(size: Int): Array<Finished?> {
            return arrayOfNulls(size)
        }
    }

    class TwentyFourHoursProductTypeCreator: Parcelable.Creator<TwentyFourHours> {
        override fun createFromParcel(parcel: Parcel): TwentyFourHours {
            parcel.readInt()
            return TwentyFourHours
        }

        override fun newArray(size: Int): Array<TwentyFourHours?> {
            return arrayOfNulls(size)
        }
    }

    class SevenDaysProductTypeCreator: Parcelable.Creator<SevenDays> {
        override fun createFromParcel(parcel: Parcel): SevenDays {
            parcel.readInt()
            return SevenDays
        }

        override fun newArray(size: Int): Array<SevenDays?> {
            return arrayOfNulls(size)
        }
    }

    class RollProductTypeCreator: Parcelable.Creator<Roll> {
        override fun createFromParcel(parcel: Parcel): Roll {
            parcel.readInt()
            return Roll
        }

        override fun newArray(size: Int): Array<Roll?> {
            return arrayOfNulls(size)
        }
    }

    class AuctionProductTypeCreator: Parcelable.Creator<Auction> {
        override fun createFromParcel(parcel: Parcel): Auction {
            // Same marker pattern as General: this consumes the int written by
            // Auction.writeToParcel and returns the singleton.
            parcel.readInt()
            return Auction
        }

        override fun newArray(size: Int): Array<Auction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
