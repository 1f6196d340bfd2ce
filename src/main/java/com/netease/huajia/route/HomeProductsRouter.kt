/*
 * Builds the launch Intents for the product-area and product-category screens and defines the
 * Parcelable arguments those screens receive. ProductAreaLaunchArgs carries a name, an optional
 * filter and an optional ProductAreaType, and ProductCategoryArgsDM carries two label ids and a
 * ProductCategory scene. ProductAreaType is a closed set of fixed singletons plus a Value case for
 * any other id, and each case writes itself to a Parcel so it can travel inside the launch
 * arguments. Callers either take the Intent from launchProductArea or let the open functions build
 * it and start the activity in one step.
 */
package com.netease.huajia.route

import adapters.Identifiable2
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.storezone.ProductZoneFilterData
import com.netease.huajia.products.model.ProductCategory
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object HomeProductsRouter {
    /**
     * Value semantics and parceling are written by hand here: equals, hashCode and toString cover
     * the same three properties, so adding a property means updating all of them and both parcel
     * methods.
     */
    class ProductCategoryArgsDM(
        val primaryLabelId: String,
        val scene: ProductCategory,
        val secondaryLabelId: String?
    ) : ActivityArgs {
        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProductCategoryArgsDM) return false
            if (primaryLabelId != other.primaryLabelId) return false
            // Identity comparison is enough because scene is an enum constant, as its use of name
            // and valueOf below shows.
            if (scene !== other.scene) return false
            if (secondaryLabelId != other.secondaryLabelId) return false
            return true
        }

        override fun hashCode(): Int {
            var result = primaryLabelId.hashCode()
            result = 31 * result + scene.hashCode()
            // A null secondaryLabelId adds 0 to the hash, which agrees with equals treating two
            // nulls as equal.
            result = 31 * result + (secondaryLabelId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "ProductCategoryArgsDM(" +
                "primaryLabelId=$primaryLabelId, " +
                "scene=$scene, " +
                "secondaryLabelId=$secondaryLabelId)"

        /**
         * Fields are written in a fixed order that createFromParcel reads back in the same order;
         * the enum is stored by its constant name and restored with valueOf.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.primaryLabelId)
            dest.writeString(this.scene.name)
            dest.writeString(this.secondaryLabelId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductCategoryArgsDM> =
                ProductCategoryArgsDMCreator()
        }

        class ProductCategoryArgsDMCreator : Parcelable.Creator<ProductCategoryArgsDM> {
            /**
             * Reads the three strings in write order. The first two are asserted non-null, and
             * valueOf throws if the stored name matches no ProductCategory constant, while
             * secondaryLabelId may come back null.
             */
            override fun createFromParcel(source: Parcel): ProductCategoryArgsDM =
                ProductCategoryArgsDM(
            source.readString()!!,
            ProductCategory.valueOf(source.readString()!!),
            source.readString()
    )

            override fun newArray(size: Int): Array<ProductCategoryArgsDM?> = arrayOfNulls(size)
        }
    }

    /**
     * Arguments for the product-area screen; defaultFilter and type are nullable and take part in
     * equals and hashCode alongside name.
     */
    class ProductAreaLaunchArgs(
        val name: String,
        val defaultFilter: ProductZoneFilterData?,
        val type: ProductAreaType?,
    ) : ActivityArgs {
        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProductAreaLaunchArgs) return false
            if (name != other.name) return false
            if (defaultFilter != other.defaultFilter) return false
            if (type != other.type) return false
            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + (defaultFilter?.hashCode() ?: 0)
            result = 31 * result + (type?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "ProductAreaLaunchArgs(" +
                "name=$name, " +
                "defaultFilter=$defaultFilter, " +
                "type=$type)"

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.name)
            // writeParcelable records each nested value together with its class, so readParcelable
            // can find the matching CREATOR. This lets type be any ProductAreaType subclass, and a
            // null is written as a marker and read back as null.
            dest.writeParcelable(this.defaultFilter, flags)
            dest.writeParcelable(this.type, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductAreaLaunchArgs> = ProductAreaLaunchArgsCreator()
        }

        class ProductAreaLaunchArgsCreator : Parcelable.Creator<ProductAreaLaunchArgs> {
            /**
             * Reads name first, then the filter and the type in the order they were written, using
             * this class's loader to resolve their classes.
             */
            override fun createFromParcel(source: Parcel): ProductAreaLaunchArgs =
                ProductAreaLaunchArgs(
            source.readString()!!,
            source.readParcelable(ProductAreaLaunchArgs::class.java.classLoader),
            source.readParcelable(ProductAreaLaunchArgs::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<ProductAreaLaunchArgs?> = arrayOfNulls(size)
        }
    }

    /**
     * The sealed modifier and private constructor limit the cases to those declared below; each
     * fixed case passes its own id, and the Value case takes an arbitrary, possibly null, id.
     */
    sealed class ProductAreaType private constructor(
        override val id: String?,
    ) : Identifiable2<String?>, Parcelable {
        /**
         * Each singleton case defines its own equals, hashCode, toString and Parcelable creator,
         * and equality is by type, so the one instance equals only itself.
         */
        object OFFICIAL_PICK : ProductAreaType(id = "pick") {
            override fun describeContents(): Int {
                return 0
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is OFFICIAL_PICK) return false
                return true
            }

            override fun hashCode(): Int {
                return 1094916528
            }

            override fun toString(): String {
                return "OFFICIAL_PICK"
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // The written int carries no data; createFromParcel reads and discards it to keep
                // the parcel position in step, then returns the singleton, so unparceling never
                // makes a second instance.
                dest.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<OFFICIAL_PICK> = OfficialPickCreator()

            class OfficialPickCreator : Parcelable.Creator<OFFICIAL_PICK> {
                override fun createFromParcel(source: Parcel): OFFICIAL_PICK {
                    source.readInt()
                    return OFFICIAL_PICK
                }

                override fun newArray(size: Int): Array<OFFICIAL_PICK?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Same pattern as OFFICIAL_PICK with id auction: the placeholder int written here is read
         * and dropped by AuctionCreator.
         */
        object AUCTION : ProductAreaType(id = "auction") {
            override fun describeContents(): Int {
                return 0
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AUCTION) return false
                return true
            }

            override fun hashCode(): Int {
                return -915494114
            }

            override fun toString(): String {
                return "AUCTION"
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<AUCTION> = AuctionCreator()

            class AuctionCreator : Parcelable.Creator<AUCTION> {
                override fun createFromParcel(source: Parcel): AUCTION {
                    source.readInt()
                    return AUCTION
                }

                override fun newArray(size: Int): Array<AUCTION?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Id 24h; parceled like the other singletons, with one ignored int.
         */
        object IN_24_HOURS : ProductAreaType(id = "24h") {
            override fun describeContents(): Int {
                return 0
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is IN_24_HOURS) return false
                return true
            }

            override fun hashCode(): Int {
                return -155522041
            }

            override fun toString(): String {
                return "IN_24_HOURS"
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<IN_24_HOURS> = In24HoursCreator()

            class In24HoursCreator : Parcelable.Creator<IN_24_HOURS> {
                override fun createFromParcel(source: Parcel): IN_24_HOURS {
                    source.readInt()
                    return IN_24_HOURS
                }

                override fun newArray(size: Int): Array<IN_24_HOURS?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Id top; parceled like the other singletons, with one ignored int.
         */
        object TOP : ProductAreaType(id = "top") {
            override fun describeContents(): Int {
                return 0
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is TOP) return false
                return true
            }

            override fun hashCode(): Int {
                return -901956688
            }

            override fun toString(): String {
                return "TOP"
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<TOP> = TopCreator()

            class TopCreator : Parcelable.Creator<TOP> {
                override fun createFromParcel(source: Parcel): TOP {
                    source.readInt()
                    return TOP
                }

                override fun newArray(size: Int): Array<TOP?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Id newest; this is the last fixed case, after which only Value remains for ids outside
         * this set.
         */
        object NEWEST : ProductAreaType(id = "newest") {
            override fun describeContents(): Int {
                return 0
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is NEWEST) return false
                return true
            }

            override fun hashCode(): Int {
                return -1057021045
            }

            override fun toString(): String {
                return "NEWEST"
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<NEWEST> = NewestCreator()

            class NewestCreator : Parcelable.Creator<NEWEST> {
                override fun createFromParcel(source: Parcel): NEWEST {
                    source.readInt()
                    return NEWEST
                }

                override fun newArray(size: Int): Array<NEWEST?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Covers any id without a fixed case. As a data class it gets equals, hashCode and
         * toString from id, so two Values with the same id are equal, but Value("top") is not
         * equal to TOP.
         */
        data class Value(
            override val id: String?
        ) : ProductAreaType(id = id) {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // Only id is written, and writeString accepts null, so a Value with a null id
                // round-trips to a null id.
                dest.writeString(this.id)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Value> = ValueCreator()
            }

            class ValueCreator : Parcelable.Creator<Value> {
                override fun createFromParcel(source: Parcel): Value = Value(
                    source.readString()
            )

                override fun newArray(size: Int): Array<Value?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Builds the Intent without starting it and names the activity by a string, so this module has
     * no compile-time link to that class; the string must match the class's full name.
     */
    fun launchProductArea(context: Context, productAreaLaunchArgs: ProductAreaLaunchArgs): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            className = "com.netease.huajia.home_products.ui.ProductAreaActivity",
            args = productAreaLaunchArgs,
        )
    }

    fun openProductArea(context: Context, productAreaLaunchArgs: ProductAreaLaunchArgs) {
        // Delegates to launchProductArea so both paths produce the same Intent.
        ActivityNavigator.startActivity(context, launchProductArea(context, productAreaLaunchArgs))
    }

    fun openProductCategory(
        context: Context,
        primaryLabelId: String,
        scene: ProductCategory,
        secondaryLabelId: String?
    ) {
        // Wraps the three values in ProductCategoryArgsDM and starts the category screen in one
        // call, without the Intent-only variant the product area has.
        ActivityNavigator.startActivity(
            context, ActivityNavigator.createExtraIntent(
                context,
                "com.netease.huajia.home_products.ui.ProductCategoryActivityDM",
                ProductCategoryArgsDM(
                    primaryLabelId,
                    scene,
                    secondaryLabelId
                )
            )
        )
    }
}
