/*
 * Declares the argument and result types for several activities that are named only by fully
 * qualified class-name strings, along with helpers that build intents for those activities or
 * start them through ActivityNavigator. Each args or result class implements Parcelable by hand.
 * Its writeToParcel and its CREATOR's createFromParcel must use exactly the same field order and
 * encoding, so adding or reordering a field means editing both. Booleans travel as ints 1 or 0,
 * nullable longs and nullable enums are preceded by an int presence flag, and enums travel by
 * constant name. The project and order detail entry points all pass through
 * createProjectDetailIntent, which fills ProjectDetailArgs.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.callback.ActivityCallbacks
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.nav.StringArg
import app.order.file.PayType
import com.netease.huajia.media_manager.model.Media

/**
 * project_detail 页面化路由声明。
 */
object ProjectDetailRouter {
    /**
     * Both ids are nullable, and writeString/readString carry a null through unchanged.
     * openProjectDetail fills only projectId, and openOrderDetail fills only orderId.
     */
    data class ProjectDetailArgs(
        val projectId: String?,
        val orderId: String?,
        val showBillPayDialogAfterPageLoaded: Boolean,
        val autoSendInvitationAfterPageLoaded: Boolean
    ) :
        ActivityArgs, Parcelable {
        /**
         * Returns 0 because no file descriptors are written into the parcel; the other classes
         * here do the same.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(projectId)
            dest.writeString(orderId)
            // Booleans are written as int 1 or 0 and read back as true for any nonzero int.
            dest.writeInt(if (showBillPayDialogAfterPageLoaded) 1 else 0)
            dest.writeInt(if (autoSendInvitationAfterPageLoaded) 1 else 0)
        }

        /**
         * Named CREATOR so the companion is exposed as the static creator that Parcelable
         * requires; it reads the four fields in the order writeToParcel wrote them.
         */
        companion object CREATOR : Parcelable.Creator<ProjectDetailArgs> {
            override fun createFromParcel(parcel: Parcel): ProjectDetailArgs {
                return ProjectDetailArgs(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            /**
             * Required by Parcelable.Creator; returns an array of nulls of the requested size.
             */
            override fun newArray(size: Int): Array<ProjectDetailArgs?> = arrayOfNulls(size)
        }
    }

    /**
     * Launch contract for the activity named in the string, pairing DalvoViaLaunchArgs as input
     * with DalvoViaResult as output; being abstract, it is used through a subclass.
     */
    abstract class DalvoViaPage : ExtraArgContract<DalvoViaLaunchArgs, DalvoViaResult>(
        "com.netease.huajia.project_detail.ui.DalvoViaActivity"
    ), ActivityCallbacks<DalvoViaResult>

    /**
     * Same pattern as DalvoViaPage, pairing ProjectOrderFilesSelectorLaunchArgs with
     * ProjectOrderFilesSelectorLaunchResult for the file selector activity.
     */
    abstract class ProjectOrderFilesSelectorPage : ExtraArgContract<ProjectOrderFilesSelectorLaunchArgs, ProjectOrderFilesSelectorLaunchResult>("com.netease.huajia.project_detail.ui.ProjectOrderFilesSelectorActivity"), ActivityCallbacks<ProjectOrderFilesSelectorLaunchResult>

    /**
     * orderId is non-null and is read back with !!, so a parcel holding null there throws; the
     * three flags default to false when omitted at construction.
     */
    data class ProjectOrderFilesSelectorLaunchArgs(
        /** 订单ID */
        val orderId: String,
        /** 最大选择数量 */
        val maxSelectCount: Int,
        /** 是否来自评价页 */
        val isFromReview: Boolean = false,
        /** 是否显示水印选项 */
        val showWatermarkCheckbox: Boolean = false,
        /** 是否默认勾选水印 */
        val initialSelectedWatermark: Boolean = false
    ) : ActivityArgs, Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
            dest.writeInt(maxSelectCount)
            dest.writeInt(if (isFromReview) 1 else 0)
            dest.writeInt(if (showWatermarkCheckbox) 1 else 0)
            dest.writeInt(if (initialSelectedWatermark) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<ProjectOrderFilesSelectorLaunchArgs> {
            /**
             * Reads the string, the int, then three flags, mirroring the five writes in
             * writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel): ProjectOrderFilesSelectorLaunchArgs {
                return ProjectOrderFilesSelectorLaunchArgs(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<ProjectOrderFilesSelectorLaunchArgs?> = arrayOfNulls(size)
        }
    }

    data class ProjectOrderFilesSelectorLaunchResult(
        /** 选择的文件列表 */
        val selectedOrderFiles: List<Media>,
        /** 是否选择了水印 */
        val isWatermarkSelected: Boolean
    ) : ActivityResult, Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The list is written as a count followed by each Media. For two files with the
            // watermark chosen, the parcel holds 2, media, media, 1.
            dest.writeInt(selectedOrderFiles.size)
            selectedOrderFiles.forEach { media ->
                dest.writeParcelable(media, flags)
            }
            dest.writeInt(if (isWatermarkSelected) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<ProjectOrderFilesSelectorLaunchResult> {
            override fun createFromParcel(parcel: Parcel): ProjectOrderFilesSelectorLaunchResult {
                // The count read first fixes how many Media entries follow. All of them must be
                // consumed before the watermark flag is read, or the flag would come from the
                // wrong position.
                val size = parcel.readInt()
                val files = mutableListOf<Media>()
                repeat(size) {
                    // Media is loaded with this class's class loader. The !! rejects a null entry,
                    // which writeToParcel never produces because the list is non-null.
                    files.add(parcel.readParcelable<Media>(ProjectOrderFilesSelectorLaunchResult::class.java.classLoader)!!)
                }
                return ProjectOrderFilesSelectorLaunchResult(files, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<ProjectOrderFilesSelectorLaunchResult?> = arrayOfNulls(size)
        }
    }

    /**
     * Prices are Long amounts in cents and may be null, while acceptedPayPercent is kept as a
     * string rather than a number.
     */
    data class DalvoViaLaunchArgs(
        /** 订单ID */
        val orderId: String,
        /** 订单标题 */
        val orderTitle: String,
        /** 订单封面 */
        val orderImage: Media?,
        /** 订单总金额（分） */
        val orderPriceCents: Long?,
        /** 聊天室ID */
        val contactId: String?,
        /** 有效--该订单卖家是否是当前用户 */
        val sellerIsMe: Boolean,
        /** 有效--已结算阶段名称 */
        val acceptedStageName: String?,
        /** 有效--已结算支付比例 */
        val acceptedPayPercent: String?,
        /** 有效--已结算状态显示的金额 */
        val acceptedPriceCents: Long?,
        /** 有效--未结算状态显示的金额 */
        val unacceptedPriceCents: Long?,
        /** 有效--手续费计算类型 */
        val serviceFeeType: PayType?
    ) : ActivityArgs, Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
            dest.writeString(orderTitle)
            // writeParcelable records a marker for a null cover and readParcelable returns null
            // for it, so no separate presence flag is needed here.
            dest.writeParcelable(orderImage, flags)
            // A nullable long is written as a presence int, followed by the value only when
            // present. For orderPriceCents = 12900 the parcel gets 1 then 12900, and for null it
            // gets just 0.
            if (orderPriceCents != null) {
                dest.writeInt(1)
                dest.writeLong(orderPriceCents)
            } else {
                dest.writeInt(0)
            }
            dest.writeString(contactId)
            dest.writeInt(if (sellerIsMe) 1 else 0)
            dest.writeString(acceptedStageName)
            dest.writeString(acceptedPayPercent)
            if (acceptedPriceCents != null) {
                dest.writeInt(1)
                dest.writeLong(acceptedPriceCents)
            } else {
                dest.writeInt(0)
            }
            if (unacceptedPriceCents != null) {
                dest.writeInt(1)
                dest.writeLong(unacceptedPriceCents)
            } else {
                dest.writeInt(0)
            }
            // The enum is stored by constant name, and reading calls PayType.valueOf, which throws
            // if the name matches no constant.
            if (serviceFeeType != null) {
                dest.writeInt(1)
                dest.writeString(serviceFeeType.name)
            } else {
                dest.writeInt(0)
            }
        }

        companion object CREATOR : Parcelable.Creator<DalvoViaLaunchArgs> {
            override fun createFromParcel(parcel: Parcel): DalvoViaLaunchArgs {
                // Arguments follow constructor order, which matches write order. Each presence
                // flag is read before deciding whether to read the long or string that follows it.
                return DalvoViaLaunchArgs(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable<Media>(DalvoViaLaunchArgs::class.java.classLoader),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else PayType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<DalvoViaLaunchArgs?> = arrayOfNulls(size)
        }
    }

    /**
     * Carries a single flag back from the DalvoVia activity, encoded as int 1 or 0.
     */
    data class DalvoViaResult(
        val needRefresh: Boolean,
    ) : ActivityResult, Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (needRefresh) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<DalvoViaResult> {
            override fun createFromParcel(parcel: Parcel): DalvoViaResult {
                return DalvoViaResult(parcel.readInt()!=0)
            }

            override fun newArray(size: Int): Array<DalvoViaResult?> = arrayOfNulls(size)
        }
    }

    /**
     * Builds the intent without starting it, so callers can launch it themselves. With every
     * default, both ids are null and both flags are false.
     */
    fun createProjectDetailIntent(
        context: Context,
        projectId: String? = null,
        orderId: String? = null,
        showBillPayDialogAfterPageLoaded: Boolean = false,
        autoSendInvitationAfterPageLoaded:Boolean = false
    ): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.project_detail.ui.ProjectDetailActivity",
            ProjectDetailArgs(
                projectId = projectId,
                orderId = orderId,
                showBillPayDialogAfterPageLoaded = showBillPayDialogAfterPageLoaded,
                autoSendInvitationAfterPageLoaded = autoSendInvitationAfterPageLoaded
            )
        )
    }

    /**
     * 进入项目详情页
     */
    fun openProjectDetail(
        context: Context,
        projectId: String,
        showBillPayDialogAfterPageLoaded: Boolean = false,
        autoSendInvitationAfterPageLoaded: Boolean = false
    ) {
        // Only projectId is filled here; orderId stays at its null default.
        ActivityNavigator.startActivity(
            context,
            createProjectDetailIntent(
                context,
                projectId = projectId,
                showBillPayDialogAfterPageLoaded = showBillPayDialogAfterPageLoaded,
                autoSendInvitationAfterPageLoaded = autoSendInvitationAfterPageLoaded
            )
        )
    }

    /**
     * 进入订单详情页
     */
    fun openOrderDetail(
        context: Context,
        orderId: String
    ) {
        // Only orderId is passed, which leaves projectId null and both after-load flags false.
        ActivityNavigator.startActivity(
            context,
            createProjectDetailIntent(
                context,
                orderId = orderId
            )
        )
    }

    /**
     * Wraps applyId in StringArg, so the apply detail activity receives a single string rather
     * than a dedicated args class.
     */
    fun createApplyDetailIntent(context: Context, applyId: String): Intent {
        return ActivityNavigator.createExtraIntent(context, "com.netease.huajia.project_detail.ui.ApplyDetailActivity", StringArg(applyId))
    }

    /**
     * 进入项目详情页
     */
    fun showProjectDetail(
        context: Context,
        projectId: String,
        showBillPayDialogAfterPageLoaded: Boolean = false,
        autoSendInvitationAfterPageLoaded: Boolean = false
    ) {
        // Forwards every parameter unchanged to openProjectDetail, so both functions start the
        // same intent.
        openProjectDetail(
            context,
            projectId,
            showBillPayDialogAfterPageLoaded = showBillPayDialogAfterPageLoaded,
            autoSendInvitationAfterPageLoaded = autoSendInvitationAfterPageLoaded
        )
    }

    fun openProjectDetailBasic(context: Context, projectId: String) {
        // Relies on openProjectDetail's defaults, so neither after-load action is requested.
        openProjectDetail(context, projectId)
    }

    fun openOrderAbortDetail(context: Context, abortId: String, sourcePage: AbortSourcePage) {
        // Calls ActivityNavigator.navigate directly with OrderAbortDetailArgs instead of building
        // an intent first.
        ActivityNavigator.navigate(context, "com.netease.huajia.project_detail.ui.OrderAbortDetailActivity", OrderAbortDetailArgs(abortId, sourcePage))
    }

    data class OrderAbortDetailArgs(
        val abortId: String,
        val sourcePage: AbortSourcePage
    ) : ActivityArgs, Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(abortId)
            dest.writeString(sourcePage.name)
        }

        companion object CREATOR : Parcelable.Creator<OrderAbortDetailArgs> {
            /**
             * A null string fails the !! with a NullPointerException and an unknown name makes
             * valueOf throw, so sourcePage is never null once read.
             */
            override fun createFromParcel(parcel: Parcel): OrderAbortDetailArgs =
                OrderAbortDetailArgs(
                    parcel.readString()!!,
                    parcel.readString()?.let { AbortSourcePage.valueOf(it) }!!
                )

            override fun newArray(size: Int): Array<OrderAbortDetailArgs?> = arrayOfNulls(size)
        }

    }
    /**
     * Constants are parceled by name, so a constant's name must match exactly when valueOf reads
     * it back.
     */
    enum class AbortSourcePage{
        ORDER_DETAIL_PAGE,
        CHAT_PAGE
    }
}
