/*
 * Models a product as shown when an order is placed. A Moshi-generated adapter fills it from JSON
 * using the @Json key names, and it travels between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel walk the fields in exactly the same order. Each
 * nullable primitive, enum or list is preceded by an int flag, 0 for null and 1 for present, and
 * each list also carries its size before its elements. getDeliveryDescription turns the
 * auto-delivery flag and deadline hours into display text from string resources, and the
 * companion's create builds a filled instance for callers that need one.
 */
package com.netease.huajia.product_orders

import android.os.Parcel
import android.os.Parcelable
import app.order.file.PayType
import app.product.model.ArtworkAuthorizationScope
import app.text.TimeFormatter
import app.util2.AppContext
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.PremiumService
import com.netease.huajia.products.model.PremiumServiceConfig
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.translation.model.Translations
import i18n.language.textOrFallback
import com.netease.huajia.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter makes Moshi create a dedicated adapter class, so each constructor parameter
 * without a default must be present in the JSON.
 */
@JsonClass(generateAdapter = true)
data class ProductForOrder(
    @Json(name = "id") val productId: String,
    @Json(name = "name") val name: String,
    @Json(name = "name_translations") val nameTranslations: Translations? = null,
    @Json(name = "artwork_authority_scope") val copyrightUse: ArtworkAuthorizationScope?,
    @Json(name = "artwork_authority_scope_desc") val copyrightUseDesc: String?,
    @Json(name = "price") val price: Long?,
    @Json(name = "category") val type: ProductType,
    @Json(name = "category_desc") val typeDescription: String,
    @Json(name = "category_tip") val typeExplainTip: String?,
    @Json(name = "category_tags") val categoryTags: List<Tag>?,
    @Json(name = "delivery_delay") val deadlineHours: Long?,
    @Json(name = "delivery_delay_desc") val productAttributeTag: String?,
    @Json(name = "auto_delivery") val isAutoDelivery: Boolean?,
    @Json(name = "cover_image") val coverImage: Media,
    @Json(name = "work_step_desc") val workStepDesc: String?,
    @Json(name = "version") val previewOrderVersion: String?,
    @Json(name = "plans") val deliveryStages: List<DeliveryStage>?,
    @Json(name = "service_fee_option") val serviceFeeType: PayType?,
    @Json(name = "goods_added_service_data") val premiumService: PremiumService?,
    @Json(name = "goods_added_service_setting") val premiumServiceConfig: PremiumServiceConfig?,
    @Json(name = "artwork_files") val artworkFiles: List<Media>?,
    @Json(name = "follow_limit") val followerLimitedDM: Int? = null
) : Parcelable {

    // Auto delivery takes priority: when isAutoDelivery is true, defaultDesc is returned even if
    // deadlineHours is set, while null or false falls through to the deadline. The default
    // argument reads AppContext on every call, so the application context must already be set up.
    fun getDeliveryDescription(
        defaultDesc: String = AppContext.instance.appContext.getString(R.string.auto_delivery_desc)
    ): String {
        if (isAutoDelivery == true) {
            return defaultDesc
        }
        // An empty string, not null, signals that there is no delivery information to show.
        if (deadlineHours == null) {
            return ""
        }
        // Hours are converted to milliseconds before formatting, e.g. 48 hours gives 48 ×
        // 3,600,000 = 172,800,000 ms, which is formatted without seconds and without a zero-minute
        // part and then inserted into the deadline format string.
        return AppContext.instance.appContext.getString(
            R.string.product_delivery_deadline_format,
            TimeFormatter.formatDuration(deadlineHours * 3_600_000L, showSeconds = false, hideZeroMinutes = true)
        )
    }

    // True for any non-null value, including 0, so the limit's size is not checked here.
    fun hasFollowerLimitedDM() = followerLimitedDM != null

    // Passes the possibly null translations to textOrFallback, with the plain name as the
    // fallback.
    fun getLocalizedName() = nameTranslations.textOrFallback(name)

    companion object {
        // @JvmField exposes CREATOR as a static field, which is where the Android Parcelable
        // mechanism looks for it.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductForOrder> {
            // The reads mirror writeToParcel step for step. The !! on fields that may not be null
            // throws if the parcel does not match that layout. Enums are rebuilt with valueOf from
            // the written name, so the name must still match a constant.
            override fun createFromParcel(parcel: Parcel) = ProductForOrder(
                productId = parcel.readString()!!,
                name = parcel.readString()!!,
                nameTranslations = parcel.readParcelable(ProductForOrder::class.java.classLoader),
                copyrightUse = if (parcel.readInt() == 0) null else
                    ArtworkAuthorizationScope.valueOf(parcel.readString()!!),
                copyrightUseDesc = parcel.readString(),
                price = if (parcel.readInt() == 0) null else parcel.readLong(),
                type = parcel.readParcelable(ProductForOrder::class.java.classLoader)!!,
                typeDescription = parcel.readString()!!,
                typeExplainTip = parcel.readString(),
                categoryTags = if (parcel.readInt() == 0) null else ArrayList<Tag>().apply {
                    // The element count follows the presence flag, and exactly that many
                    // parcelables are read back.
                    repeat(parcel.readInt()) {
                        add(parcel.readParcelable(ProductForOrder::class.java.classLoader)!!)
                    }
                },
                deadlineHours = if (parcel.readInt() == 0) null else parcel.readLong(),
                productAttributeTag = parcel.readString(),
                isAutoDelivery = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                coverImage = parcel.readParcelable(ProductForOrder::class.java.classLoader)!!,
                workStepDesc = parcel.readString(),
                previewOrderVersion = parcel.readString(),
                deliveryStages = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    // Built with List(n) instead of ArrayList, but it uses the same flag, size and
                    // elements layout as the other lists.
                    parcel.readParcelable<DeliveryStage>(ProductForOrder::class.java.classLoader)!!
                },
                serviceFeeType = if (parcel.readInt() == 0) null else PayType.valueOf(parcel.readString()!!),
                premiumService = parcel.readParcelable(ProductForOrder::class.java.classLoader),
                premiumServiceConfig = parcel.readParcelable<PremiumServiceConfig>(ProductForOrder::class.java.classLoader),
                artworkFiles = if (parcel.readInt() == 0) null else ArrayList<Media>().apply {
                    // Same flag, size and elements scheme as categoryTags.
                    repeat(parcel.readInt()) {
                        add(parcel.readParcelable(ProductForOrder::class.java.classLoader)!!)
                    }
                },
                followerLimitedDM = if (parcel.readInt() == 0) null else parcel.readInt()
            )

            // Required by Parcelable.Creator to allocate typed arrays. The slots start as null.
            override fun newArray(size: Int): Array<ProductForOrder?> = arrayOfNulls(size)
        }

        // Builds an instance filled with placeholder values.
        fun create(
            productId: String = "123450",
            name: String = "productName",
            copyrightUse: ArtworkAuthorizationScope = ArtworkAuthorizationScope.ALL_COPYRIGHT,
            copyrightUseDesc: String? = "copyrightUseDesc",
            price: Long = 9990L,
            type: ProductType = ProductType.General,
            typeDescription: String = "categoryDesc",
            categoryTags: List<Tag>? = listOf(Tag(1, "Tag")),
            deadlineHours: Long = 0L,
            deadlineDurationTag: String? = "5天",
            isAutoDelivery: Boolean? = false,
            coverImage: Media = Media(""),
            workStepDesc: String = "",
            previewOrderVersion: String? = null,
            deliveryStages: List<DeliveryStage>? = emptyList(),
            serviceFeeType: PayType? = PayType.BUYER_PAY
        ) = ProductForOrder(
            productId = productId,
            name = name,
            copyrightUse = copyrightUse,
            copyrightUseDesc = copyrightUseDesc,
            price = price,
            type = type,
            typeDescription = typeDescription,
            typeExplainTip = "typeExplainTip",
            categoryTags = categoryTags,
            deadlineHours = deadlineHours,
            productAttributeTag = deadlineDurationTag,
            isAutoDelivery = isAutoDelivery,
            coverImage = coverImage,
            workStepDesc = workStepDesc,
            previewOrderVersion = previewOrderVersion,
            deliveryStages = deliveryStages,
            serviceFeeType = serviceFeeType,
            premiumService = PremiumService.createSample(),
            premiumServiceConfig = null,
            artworkFiles = null
        )
    }

    // 0 means the parcel holds no special objects such as file descriptors.
    override fun describeContents() = 0

    // run makes the parcel the receiver for every write below. The function returns Unit because
    // the last when is used as a statement.
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(productId)
        writeString(name)
        // writeParcelable records null itself, so this field and the other plain parcelables need
        // no extra presence flag.
        writeParcelable(nameTranslations, flags)
        // Enums are written by name after a flag, to pair with valueOf in createFromParcel.
        when (copyrightUse) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeString(copyrightUse.name)
            }
        }
        writeString(copyrightUseDesc)
        // Flag then value, e.g. a price of 9990 becomes 1 followed by 9990L, and a null price
        // becomes just 0.
        when (price) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeLong(price)
            }
        }
        // type must not be null because createFromParcel reads it back with !!.
        writeParcelable(type, flags)
        writeString(typeDescription)
        writeString(typeExplainTip)
        // Lists are written as a presence flag, then the size, then each element, matching the
        // repeat in createFromParcel.
        when (categoryTags) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(categoryTags.size)
                categoryTags.forEach { writeParcelable(it, flags) }
            }
        }
        when (deadlineHours) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeLong(deadlineHours)
            }
        }
        writeString(productAttributeTag)
        // A nullable Boolean takes two ints when present: true becomes 1,1 and false becomes 1,0,
        // while null becomes the single int 0.
        when (isAutoDelivery) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(if (isAutoDelivery) 1 else 0)
            }
        }
        // Must not be null, because the reader uses !!.
        writeParcelable(coverImage, flags)
        writeString(workStepDesc)
        writeString(previewOrderVersion)
        // Same layout as categoryTags, read back by List(size).
        when (deliveryStages) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(deliveryStages.size)
                deliveryStages.forEach { writeParcelable(it, flags) }
            }
        }
        // Written by enum name after a flag, then rebuilt with PayType.valueOf.
        when (serviceFeeType) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeString(serviceFeeType.name)
            }
        }
        // Both values may be null and rely on writeParcelable's own null handling, matching the
        // plain readParcelable calls without !!.
        writeParcelable(premiumService, flags)
        writeParcelable(premiumServiceConfig, flags)
        // Elements must not be null, since each one is read back with !!.
        when (artworkFiles) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(artworkFiles.size)
                artworkFiles.forEach { writeParcelable(it, flags) }
            }
        }
        // This is the last field written. A new field has to be written and read at the same
        // position on both sides, or every read after it shifts.
        when (followerLimitedDM) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(followerLimitedDM)
            }
        }
    }
}
