/*
 * Holds the preview of a commission order before payment: it is parsed from JSON by Moshi's
 * generated adapters using the @Json keys, and carried between Android components as a Parcelable.
 * Each nested type writes its own fields and reads them back in its CREATOR. The outer
 * writeToParcel calls the nested writers directly, and the outer CREATOR calls the matching
 * createFromParcel, so write and read sequences must match field for field. Nullable values are
 * preceded by an int flag, 0 for null and 1 for present, and lists are written as a count followed
 * by their items.
 */
package com.netease.huajia.obbevo_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.order.file.PayType
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.coupon.model.Coupon

/**
 * Several JSON keys differ from the property names, for example "commission" fills project and
 * "pay_order" fills payAmountInfo. Only apply, stagePayOptions and privilegeCoupon may be null.
 */
@JsonClass(generateAdapter = true)
data class ProjectOrderPreviewInfo(
    @Json(name = "commission")
    val project: Commission,
    @Json(name = "apply")
    val apply: Apply?,
    @Json(name = "artist")
    val artist: BasicUser,
    @Json(name = "pay_order")
    val payAmountInfo: PayAmountInfo,
    @Json(name = "pay_methods")
    val payMethods: List<PayMethod>,
    @Json(name = "plan_pay_option")
    val stagePayOptions: List<StagePayOption>?,
    @Json(name = "account")
    val payAccount: PayAccountForOrder,
    @Json(name = "privilege")
    val privilegeCoupon: Coupon?,
) : Parcelable {
    /**
     * The "plans" key fills stages, and the "title" key fills name.
     */
    @JsonClass(generateAdapter = true)
    data class Commission(
        @Json(name = "id")
        val id: String,
        @Json(name = "title")
        val name: String,
        @Json(name = "plans")
        val stages: List<DeliveryStage>,
        @Json(name = "service_fee_option")
        val serviceFeeType: PayType?,
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * Writes id, then name, then the stage count and each stage, then a presence flag and the
         * PayType constant's name. createFromParcel reads in exactly this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
            // The count comes first so the reader can size its list and loop; with 3 stages this
            // writes 3 followed by three parcelables.
            dest.writeInt(stages.size)
            stages.forEach {
                dest.writeParcelable(it, flags)
            }
            if (serviceFeeType == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                // The enum is stored by name, so the string must still match a PayType constant
                // when valueOf reads it back.
                dest.writeString(serviceFeeType.name)
            }
        }

        companion object CREATOR : Parcelable.Creator<Commission> {
            override fun createFromParcel(parcel: Parcel): Commission {
                // The !! throws if the slot holds null; writeToParcel always writes non-null id
                // and name here.
                val id = parcel.readString()!!
                val name = parcel.readString()!!
                val count = parcel.readInt()
                val stages = ArrayList<DeliveryStage>(count)
                repeat(count) {
                    // Resolves each DeliveryStage through the class loader of this companion
                    // object's class.
                    stages.add(parcel.readParcelable(this.javaClass.classLoader)!!)
                }
                // Flag 0 means null; any other value means a name string follows.
                val serviceFeeType = if (parcel.readInt() == 0) null else {
                    PayType.valueOf(parcel.readString()!!)
                }
                return Commission(
                    id, name, stages, serviceFeeType
                )
            }

            override fun newArray(size: Int): Array<Commission?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Apply(
        @Json(name = "id")
        val id: String,
        @Json(name = "expected_start_time")
        val expectedStartTsSecs: Long,
        @Json(name = "expected_finish_time")
        val expectedFinishTsSecs: Long?,
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * The start value is always written; the finish value is written only after a flag of 1.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeLong(expectedStartTsSecs)
            if (expectedFinishTsSecs == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(expectedFinishTsSecs)
            }
        }

        companion object CREATOR : Parcelable.Creator<Apply> {
            override fun createFromParcel(parcel: Parcel): Apply {
                return Apply(
                    id = parcel.readString()!!,
                    expectedStartTsSecs = parcel.readLong(),
                    expectedFinishTsSecs = if (parcel.readInt() == 0) null else parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<Apply?> {
                return arrayOfNulls(size)
            }
        }

    }

    @JsonClass(generateAdapter = true)
    data class PayAmountInfo(
        @Json(name = "result_price")
        val artistExpectSalaryCents: Long,
        @Json(name = "pay_rate")
        val serviceFeePercents: String,
        @Json(name = "service_fee")
        val serviceFeeCents: Long,
        @Json(name = "money")
        val payAmountCents: Long,
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * Fields are written in declaration order because the reader builds the object with
         * positional arguments.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(artistExpectSalaryCents)
            dest.writeString(serviceFeePercents)
            dest.writeLong(serviceFeeCents)
            dest.writeLong(payAmountCents)
        }

        companion object CREATOR : Parcelable.Creator<PayAmountInfo> {
            override fun createFromParcel(parcel: Parcel): PayAmountInfo {
                // The arguments are positional, and three of them are longs, so swapping order on
                // either side would silently misassign amounts rather than fail.
                return PayAmountInfo(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<PayAmountInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Nested types written through writeToParcel carry no class information, because the reader
     * already knows their types. artist, payMethods items, payAccount and privilegeCoupon go
     * through writeParcelable instead, which records the class so readParcelable can rebuild it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        project.writeToParcel(dest, flags)
        if (apply == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            apply.writeToParcel(dest, flags)
        }
        dest.writeParcelable(artist, flags)
        payAmountInfo.writeToParcel(dest, flags)
        dest.writeInt(payMethods.size)
        payMethods.forEach {
            dest.writeParcelable(it, flags)
        }
        if (stagePayOptions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Inside the present branch the list size comes next, then each option's fields
            // inline.
            dest.writeInt(stagePayOptions.size)
            stagePayOptions.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        dest.writeParcelable(payAccount, flags)
        // privilegeCoupon may be null; writeParcelable records a null marker, and readParcelable
        // turns that marker back into null.
        dest.writeParcelable(privilegeCoupon, flags)
    }

    companion object CREATOR : Parcelable.Creator<ProjectOrderPreviewInfo> {
        override fun createFromParcel(parcel: Parcel): ProjectOrderPreviewInfo {
            // Kotlin evaluates named arguments in the order they are written, so this argument
            // sequence is the read sequence. Reordering the arguments would desynchronise the
            // parcel.
            return ProjectOrderPreviewInfo(
                project = Commission.createFromParcel(parcel),
                apply = if (parcel.readInt() == 0) {
                    null
                } else {
                    Apply.createFromParcel(parcel)
                },
                artist = parcel.readParcelable(this.javaClass.classLoader)!!,
                payAmountInfo = PayAmountInfo.createFromParcel(parcel),
                payMethods = mutableListOf<PayMethod>().let { list ->
                    repeat(parcel.readInt()) {
                        // Reads exactly as many PayMethod entries as the count written by
                        // writeToParcel; !! rejects a null entry.
                        list.add(parcel.readParcelable(this.javaClass.classLoader)!!)
                    }
                    list
                },
                stagePayOptions = if (parcel.readInt() == 0) {
                    null
                } else {
                    mutableListOf<StagePayOption>().let { list ->
                        repeat(parcel.readInt()) {
                            list.add(StagePayOption.createFromParcel(parcel))
                        }
                        list
                    }
                },
                payAccount = parcel.readParcelable(this.javaClass.classLoader)!!,
                privilegeCoupon = parcel.readParcelable(this.javaClass.classLoader),
            )
        }

        override fun newArray(size: Int): Array<ProjectOrderPreviewInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Several JSON keys also differ from the property names here: "name" fills title and
     * "expired_time" fills expiredTimeTsSeconds.
     */
    @JsonClass(generateAdapter = true)
    data class StagePayOption(
        @Json(name = "name")
        val title: String,
        @Json(name = "desc")
        val desc: String?,
        @Json(name = "pay_price")
        val payPriceCents: Long,
        @Json(name = "pay_rate")
        val payRate: String,    // 服务费比率
        @Json(name = "result_price")
        val priceCents: Long,   // 接单师预计收入
        @Json(name = "service_fee")
        val serviceFeeCents: Long,  // 平台服务费
        @Json(name = "value")
        val value: Int,
        @Json(name = "expired_time")
        val expiredTimeTsSeconds: Long,
    ) : Parcelable {

        /**
         * Scales expiredTimeTsSeconds by 1000 and subtracts the current wall-clock millis, so the
         * result turns negative once that moment has passed. For example, an expiry of 1,000,000
         * with a clock of 999,990,000 ms gives 10,000.
         */
        fun getRemainingMillis(): Long {
            return expiredTimeTsSeconds * 1000 - System.currentTimeMillis()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            // desc may be null; writeString accepts null, and readString returns it as null.
            dest.writeString(desc)
            dest.writeLong(payPriceCents)
            dest.writeString(payRate)
            dest.writeLong(priceCents)
            dest.writeLong(serviceFeeCents)
            dest.writeInt(value)
            dest.writeLong(expiredTimeTsSeconds)
        }

        companion object CREATOR : Parcelable.Creator<StagePayOption> {
            /**
             * The named arguments follow the writer's order of title, desc, three amounts around
             * payRate, value and expiry.
             */
            override fun createFromParcel(parcel: Parcel): StagePayOption {
                return StagePayOption(
                    title = parcel.readString()!!,
                    desc = parcel.readString(),
                    payPriceCents = parcel.readLong(),
                    payRate = parcel.readString()!!,
                    priceCents = parcel.readLong(),
                    serviceFeeCents = parcel.readLong(),
                    value = parcel.readInt(),
                    expiredTimeTsSeconds = parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<StagePayOption?> {
                return arrayOfNulls(size)
            }
        }
    }

}
