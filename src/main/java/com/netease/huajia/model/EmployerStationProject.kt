/*
 * Holds one employer project as decoded from JSON by a Moshi-generated adapter, which maps
 * snake_case keys onto Kotlin properties. A few properties in the class body turn raw codes into
 * flags, enum lookups and an ID list, and they are rebuilt whenever an instance is constructed.
 * The same data can cross Android component boundaries through Parcelable. writeToParcel emits
 * every constructor field in a fixed order, and CREATOR reads them back in exactly that order, so
 * the two methods must always change together.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import app.tracking.BusinessType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import workflow.model.AccountType as PublishType

@JsonClass(generateAdapter = true)
data class EmployerStationProject(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "end_days")
    val endDays: Int,
    @Json(name = "status")
    val status: Int,
    @Json(name = "stop_recruit")
    val stopRecruitment: Int,
    @Json(name = "tip_title")
    val tipTitle: String = "",
    @Json(name = "tip_detail")
    val tipDetail: String = "",
    @Json(name = "add_time")
    val addDate: Long,
    @Json(name = "process_tip")
    val processTip: String,
    @Json(name = "demand_desc")
    val demandDesc: List<DemandDesc>,
    @Json(name = "end_date")
    val endDate: String?,
    @Json(name = "work_desc")
    val projectDesc: String?,
    @Json(name = "min_price")
    val minPrice: Long?,
    @Json(name = "max_price")
    val maxPrice: Long?,
    @Json(name = "examples")
    val examples: List<Example>,
    @Json(name = "business_type")
    val projectType: Int? = null,
    @Json(name = "employer_type")
    val businessPublishType: Int,
    @Json(name = "update_step")
    val businessStep: Int? = null,
    @Json(name = "price_type")
    val priceType: Int? = null,
    @Json(name = "sub_corp_type")
    val personalCorp: Int? = null,
    @Json(name = "is_public")
    val isPublic: Int? = null,
    // 行业类型
    @Json(name = "corp_type")
    val industryId: Int? = null,
    // 应用场景
    @Json(name = "sub_corp_tag")
    val useStatus: ProjectApplicationTag? = null,
    // 风格
    @Json(name = "style")
    val style: List<Int>? = null,
    // 色彩空间
    @Json(name = "color_type")
    val colorSpaceId: Int? = null,
    // 色彩空间：自定义
    @Json(name = "color_type_desc")
    val customColorSpaceDesc: String? = null,
    // 分辨率
    @Json(name = "size_type")
    val resolutionId: Int? = null,
    // 分辨率：自定义
    @Json(name = "size_type_desc")
    val resolutionTypeDesc: String? = null,
    // 文件类型，可多选
    @Json(name = "work_type")
    val fileTypeId: List<Int>? = null,
    @Json(name = "artist_tag")
    val artistRequirementIds: List<Int>? = null,
    // 保密要求
    @Json(name = "work_can_public")
    val confidentiality: Int? = null,
    // 签訂保密：画手签保密协议
    @Json(name = "signed_confidentiality")
    val confidentialityContractRequiredForArtist: Int? = null,
    @Json(name = "direction_option")
    val designationType: Int,
    @Json(name = "direction_option_desc")
    val designationTypeDesc: String,
    // 制作人/代理人
    @Json(name = "project_aid")
    val projectAgentId: String? = null,
    // 知识产权用途
    @Json(name = "ip_requirement")
    val intellectualPropertyIdsStr: String?
) : Parcelable {

    // Any negative day count gives true, and zero gives false. Like the other body properties, it
    // is left out of equals, hashCode and toString, which use only constructor parameters.
    val endDaysNegative = endDays < 0

    // Only the code 1 means stopped; 0, 2 or any other value reads as false.
    val recruitStopped = stopRecruitment == 1

    // Picks the first BusinessType whose id, converted with toInt, equals projectType. For
    // example, projectType 3 selects the constant whose id converts to 3. The result is null when
    // projectType is null or when no constant matches.
    val businessType = projectType?.let { type -> BusinessType.values().firstOrNull { it.id.toInt() == type } }

    // Looks up businessPublishType among the AccountType constants, which are imported under the
    // alias PublishType. An unknown code yields null instead of throwing.
    val publishType = PublishType.values().firstOrNull { it.id == businessPublishType }

    // Splits on commas and drops empty pieces, so "4,,7," gives ["4", "7"], and a null string
    // gives an empty list. The pieces stay strings and are not trimmed.
    val intellectualPropertyIds = intellectualPropertyIdsStr?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()

    // Nullable numbers and lists get a leading presence flag (0 for null, 1 for present) because
    // Parcel has no nullable writeInt or writeLong. Strings go through writeString, which records
    // null by itself.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeInt(endDays)
        dest.writeInt(status)
        dest.writeInt(stopRecruitment)
        dest.writeString(tipTitle)
        dest.writeString(tipDetail)
        dest.writeLong(addDate)
        dest.writeString(processTip)
        // Lists are length-prefixed so the reader knows how many elements follow.
        // writeSerializable accepts only Serializable values, so DemandDesc and Example must
        // support Java serialization.
        dest.writeInt(demandDesc.size)
        demandDesc.forEach {
            dest.writeSerializable(it)
        }
        dest.writeString(endDate)
        dest.writeString(projectDesc)
        // Example: a minPrice of 5000 writes the flag 1 and then the long 5000, while null writes
        // only 0. The reader consumes the long only after seeing a non-zero flag.
        if (minPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(minPrice)
        }
        if (maxPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(maxPrice)
        }
        dest.writeInt(examples.size)
        examples.forEach {
            dest.writeSerializable(it)
        }
        if (projectType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(projectType)
        }
        // businessPublishType is non-null, so it is written with no flag, and the reader does a
        // plain readInt at the same position.
        dest.writeInt(businessPublishType)
        if (businessStep == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(businessStep)
        }
        if (priceType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(priceType)
        }
        if (personalCorp == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(personalCorp)
        }
        if (isPublic == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isPublic)
        }
        if (industryId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(industryId)
        }
        // writeSerializable takes null, so useStatus needs no presence flag; the reader casts the
        // result back to a nullable ProjectApplicationTag.
        dest.writeSerializable(useStatus)
        // A null list and an empty list stay distinct. Null writes 0, while an empty list writes 1
        // and then a size of 0, and the reader rebuilds them as null and as an empty ArrayList.
        if (style == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(style.size)
            style.forEach {
                dest.writeInt(it)
            }
        }
        if (colorSpaceId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(colorSpaceId)
        }
        dest.writeString(customColorSpaceDesc)
        if (resolutionId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(resolutionId)
        }
        dest.writeString(resolutionTypeDesc)
        if (fileTypeId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(fileTypeId.size)
            fileTypeId.forEach {
                dest.writeInt(it)
            }
        }
        if (artistRequirementIds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(artistRequirementIds.size)
            artistRequirementIds.forEach {
                dest.writeInt(it)
            }
        }
        if (confidentiality == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(confidentiality)
        }
        if (confidentialityContractRequiredForArtist == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(confidentialityContractRequiredForArtist)
        }
        dest.writeInt(designationType)
        dest.writeString(designationTypeDesc)
        dest.writeString(projectAgentId)
        dest.writeString(intellectualPropertyIdsStr)
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EmployerStationProject> =
            object : Parcelable.Creator<EmployerStationProject> {

                // Values are read in exactly the order writeToParcel wrote them, because reading
                // one value too many or too few shifts every later field. The !! calls rely on
                // those strings having been written as non-null, which writeToParcel guarantees
                // for the non-null properties.
                override fun createFromParcel(`in`: Parcel): EmployerStationProject {
                    val id = `in`.readString()!!
                    val name = `in`.readString()!!
                    val endDays = `in`.readInt()
                    val status = `in`.readInt()
                    val stopRecruit = `in`.readInt()
                    val tipTitle = `in`.readString()!!
                    val tipDetail = `in`.readString()!!
                    val addTime = `in`.readLong()
                    val processTip = `in`.readString()!!
                    val demandDescSize = `in`.readInt()
                    val demandDesc = ArrayList<DemandDesc>(demandDescSize)
                    repeat(demandDescSize) {
                        demandDesc.add(`in`.readSerializable() as DemandDesc)
                    }
                    val endDate = `in`.readString()
                    val workDesc = `in`.readString()
                    // Each nullable number reads its presence flag first and reads the value only
                    // when the flag is not 0.
                    val minPrice: Long? = if (`in`.readInt() == 0) null else `in`.readLong()
                    val maxPrice: Long? = if (`in`.readInt() == 0) null else `in`.readLong()
                    val examplesSize = `in`.readInt()
                    val examples = ArrayList<Example>(examplesSize)
                    repeat(examplesSize) {
                        examples.add(`in`.readSerializable() as Example)
                    }
                    val projectType: Int? = if (`in`.readInt() == 0) null else `in`.readInt()
                    // Locals whose names differ from the properties still bind by position in the
                    // constructor call below. This one becomes businessPublishType, and
                    // supportImpAvatars becomes useStatus.
                    val businessType = `in`.readInt()
                    val projectStep: Int? = if (`in`.readInt() == 0) null else `in`.readInt()
                    val priceType: Int? = if (`in`.readInt() == 0) null else `in`.readInt()
                    val businessSubType: Int? = if (`in`.readInt() == 0) null else `in`.readInt()
                    val isPublic: Int? = if (`in`.readInt() == 0) null else `in`.readInt()
                    val industry: Int? = if (`in`.readInt() == 0) null else `in`.readInt()
                    val supportImpAvatars = `in`.readSerializable() as ProjectApplicationTag?
                    val style = if (`in`.readInt() == 0) {
                        null
                    } else {
                        val styleSize = `in`.readInt()
                        val s = ArrayList<Int>(styleSize)
                        repeat(styleSize) {
                            s.add(`in`.readInt())
                        }
                        s
                    }
                    val supportColor: Int? = if (`in`.readInt() == 0) null else `in`.readInt()
                    val supportColorType = `in`.readString()
                    val supportImpType: Int? = if (`in`.readInt() == 0) null else `in`.readInt()
                    val supportImpSizeType = `in`.readString()
                    val purposeType = if (`in`.readInt() == 0) {
                        null
                    } else {
                        val fileTypeSize = `in`.readInt()
                        val fs = ArrayList<Int>(fileTypeSize)
                        repeat(fileTypeSize) {
                            fs.add(`in`.readInt())
                        }
                        fs
                    }
                    val employStandard = if (`in`.readInt() == 0) {
                        null
                    } else {
                        val employStandardSize = `in`.readInt()
                        val es = ArrayList<Int>(employStandardSize)
                        repeat(employStandardSize) {
                            es.add(`in`.readInt())
                        }
                        es
                    }
                    val security: Int? = if (`in`.readInt() == 0) null else `in`.readInt()
                    val signSecurity: Int? = if (`in`.readInt() == 0) null else `in`.readInt()
                    val diffType = `in`.readInt()
                    val diffTypeStr = `in`.readString()!!
                    val promoter = `in`.readString()
                    val employUserTag = `in`.readString()
                    // Arguments are positional and must follow the constructor's parameter order.
                    // The body properties, such as publishType and intellectualPropertyIds, are
                    // recomputed by this call rather than read from the parcel.
                    return EmployerStationProject(
                        id,
                        name,
                        endDays,
                        status,
                        stopRecruit,
                        tipTitle,
                        tipDetail,
                        addTime,
                        processTip,
                        demandDesc,
                        endDate,
                        workDesc,
                        minPrice,
                        maxPrice,
                        examples,
                        projectType,
                        businessType,
                        projectStep,
                        priceType,
                        businessSubType,
                        isPublic,
                        industry,
                        supportImpAvatars,
                        style,
                        supportColor,
                        supportColorType,
                        supportImpType,
                        supportImpSizeType,
                        purposeType,
                        employStandard,
                        security,
                        signSecurity,
                        diffType,
                        diffTypeStr,
                        promoter,
                        employUserTag
                    )
                }

                // Returns a typed array of the requested size with every slot null.
                override fun newArray(size: Int): Array<EmployerStationProject?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
