/*
 * Opens the MyProjectSubmissionsActivity screen and defines the launch data for the project
 * submission activity. createCommissionForSubmissionEditing copies a CommissionDetail and an
 * optional invitation into a snapshot that goes into ProjectSubmissionArgs beside an optional
 * ProjectSubmission. Each parcelable type writes itself to an Android Parcel field by field, and
 * its CREATOR must read the same fields back in exactly that order. Nullable numbers, enums and
 * nested objects are preceded by an int flag: 0 means null with nothing after it, and 1 means the
 * value follows. Enums travel as their name, and lists as a count followed by each element.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.callback.ActivityCallbacks
import app.license.CopyrightUsage
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.nav.UnitArg
import app.order.file.PayType
import app.order.status.PriceType
import app.order.status.ProjectType
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.projects.model.CommissionDetail
import com.netease.huajia.projects.model.CommissionInvitation

object SubmissionNavigator {

    /**
     * The submission activity's launch argument, serialized by hand. A field added, removed or
     * reordered must change writeToParcel and CREATOR at the same position, or every later read
     * lands on the wrong bytes.
     */
    data class ProjectSubmissionArgs(
        val projectId: String,
        val commission: CommissionForSubmissionEditing?,
        val submissionToModify: ProjectSubmission?,
        val anonymousTimes: Int?,
        val anonymousTimesLimitMax: Int?,
        val submissionDescInputMax: Int?,
        val walletBindTip: String = "",
        val privilegeId: String?,
        val privilegeCouponName: String?,
        val actualSalaryCents: Long?,
    ) : ActivityArgs, Parcelable {

        /**
         * Returning 0 declares that the parcel holds no file descriptors.
         */
        override fun describeContents(): Int = 0

        /**
         * Write order: projectId, commission, submissionToModify, the three optional ints, the
         * three strings, then the salary.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(projectId)
            // With flag 1, the nested commission writes its own fields right after the flag.
            // CREATOR then hands those bytes to the nested creator.
            if (commission == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                commission.writeToParcel(parcel, flags)
            }
            if (submissionToModify == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                submissionToModify.writeToParcel(parcel, flags)
            }
            // A nullable Int cannot be written directly, so a presence flag comes first. For
            // example, anonymousTimes = 3 writes 1 then 3, while null writes only 0.
            if (anonymousTimes == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(anonymousTimes)
            }
            if (anonymousTimesLimitMax == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(anonymousTimesLimitMax)
            }
            if (submissionDescInputMax == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(submissionDescInputMax)
            }
            // Strings need no flag because writeString stores null itself. walletBindTip is
            // non-null with a default of "", so its read uses !!.
            parcel.writeString(walletBindTip)
            parcel.writeString(privilegeId)
            parcel.writeString(privilegeCouponName)
            // The flag is written as an int but the value as a long, and the reader must match
            // both widths.
            if (actualSalaryCents == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(actualSalaryCents)
            }
        }

        companion object {
            @JvmField
            val CREATOR =
                object : Parcelable.Creator<ProjectSubmissionArgs> {
                    override fun createFromParcel(parcel: Parcel): ProjectSubmissionArgs {
                        // projectId is a non-null String, so the !! matches what writeToParcel
                        // always stores first.
                        val projectId = parcel.readString()!!
                        // A nonzero flag passes the parcel to the nested creator, which consumes
                        // exactly the fields that CommissionForSubmissionEditing.writeToParcel
                        // wrote.
                        val commission =
                            if (parcel.readInt() != 0)
                                CommissionForSubmissionEditing.CREATOR.createFromParcel(parcel)
                            else null
                        val submissionToModify =
                            if (parcel.readInt() != 0) ProjectSubmission.CREATOR.createFromParcel(parcel)
                            else null
                        // The flag must be read before the value. Reading in the other order would
                        // take the flag as the count and shift every field after it.
                        val anonymousTimes = if (parcel.readInt() != 0) parcel.readInt() else null
                        val anonymousTimesLimitMax =
                            if (parcel.readInt() != 0) parcel.readInt() else null
                        val submissionDescInputMax =
                            if (parcel.readInt() != 0) parcel.readInt() else null
                        val walletBindTip = parcel.readString()!!
                        val privilegeId = parcel.readString()
                        val privilegeCouponName = parcel.readString()
                        // The salary is the last field written, so it is also the last read.
                        val actualSalaryCents = if (parcel.readInt() != 0) parcel.readLong() else null
                        return ProjectSubmissionArgs(
                            projectId = projectId,
                            commission = commission,
                            submissionToModify = submissionToModify,
                            anonymousTimes = anonymousTimes,
                            anonymousTimesLimitMax = anonymousTimesLimitMax,
                            submissionDescInputMax = submissionDescInputMax,
                            walletBindTip = walletBindTip,
                            privilegeId = privilegeId,
                            privilegeCouponName = privilegeCouponName,
                            actualSalaryCents = actualSalaryCents,
                        )
                    }

                    // The framework uses this to build typed arrays, and each slot starts as null.
                    override fun newArray(size: Int): Array<ProjectSubmissionArgs?> =
                        arrayOfNulls(size)
                }
        }
    }

    /**
     * The submissions list takes no payload, so UnitArg is passed.
     */
    fun openMyProjectSubmissions(context: Context) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.solvenor.ui.MyProjectSubmissionsActivity",
            UnitArg,
        )
    }

    /**
     * Copies the fields of a CommissionDetail into a parcelable snapshot for the editing screen.
     * The deadline is multiplied by 1000, so 90 seconds becomes 90000 milliseconds. A null
     * invitation gives a null snapshot invitation, and applyPriceText is passed through unchanged.
     */
    fun createCommissionForSubmissionEditing(
        commission: CommissionDetail,
        invitation: CommissionInvitation?,
        applyPriceText: String?,
    ): CommissionForSubmissionEditing {
        return CommissionForSubmissionEditing(
            id = commission.id,
            name = commission.name,
            minBudgetCents = commission.minBudgetCents,
            maxBudgetCents = commission.maxBudgetCents,
            // the commission's deadline is given in seconds
            deadlineTsMillis = commission.deadlineTsSecs * 1000,
            artworkScope = commission.artworkAuthorityScope,
            artworkAuthorizationScopeDescription = commission.artworkAuthorityScopeDesc,
            deliveryStages = commission.deliveryStages,
            publishSource = commission.publishSource,
            invitation = invitation?.let {
                // Arguments are positional, so their order must match the Invitation constructor:
                // price type, paid cents, description.
                CommissionForSubmissionEditing.Invitation(
                    it.invitationPriceType,
                    it.paidPriceCents,
                    it.paidPriceDescription,
                )
            },
            serviceFeeType = commission.serviceFeeType,
            applyPriceText = applyPriceText,
        )
    }

    /**
     * The commission data the submission screen needs. It travels inside ProjectSubmissionArgs and
     * uses the same flag-and-order parcel layout.
     */
    data class CommissionForSubmissionEditing(
        val id: String,
        val name: String,
        val minBudgetCents: Long,
        val maxBudgetCents: Long,
        val deadlineTsMillis: Long,
        val artworkScope: CopyrightUsage?,
        val artworkAuthorizationScopeDescription: String,
        val deliveryStages: List<DeliveryStage>,
        val publishSource: ProjectType?,
        val invitation: Invitation?,
        val serviceFeeType: PayType?,
        val applyPriceText: String?,
    ) : Parcelable {

        /**
         * Every field can be null, so each one is written with its own flag or as a nullable
         * string.
         */
        data class Invitation(
            val invitationPriceType: PriceType?,
            val paidPriceCents: Long?,
            val paidPriceDescription: String?,
        ) : Parcelable {

            override fun describeContents(): Int = 0

            /**
             * Layout: price-type flag, optional name, paid-cents flag, optional long, description
             * string.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (invitationPriceType == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // The enum is stored by name. On read, PriceType.valueOf throws
                    // IllegalArgumentException if no constant has that name.
                    parcel.writeString(invitationPriceType.name)
                }
                if (paidPriceCents == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeLong(paidPriceCents)
                }
                parcel.writeString(paidPriceDescription)
            }

            companion object {
                @JvmField
                val CREATOR =
                    object : Parcelable.Creator<Invitation> {
                        // Reads the flags and values in the same order writeToParcel wrote them.
                        override fun createFromParcel(parcel: Parcel): Invitation {
                            val invitationPriceType =
                                if (parcel.readInt() != 0) PriceType.valueOf(parcel.readString()!!)
                                else null
                            val paidPriceCents =
                                if (parcel.readInt() != 0) parcel.readLong() else null
                            val paidPriceDescription = parcel.readString()
                            return Invitation(
                                invitationPriceType = invitationPriceType,
                                paidPriceCents = paidPriceCents,
                                paidPriceDescription = paidPriceDescription,
                            )
                        }

                        override fun newArray(size: Int): Array<Invitation?> =
                            arrayOfNulls(size)
                    }
            }
        }

        override fun describeContents(): Int = 0

        /**
         * The non-null id, name, two budgets and deadline come first with no flags. Flagged
         * optional fields follow.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(name)
            parcel.writeLong(minBudgetCents)
            parcel.writeLong(maxBudgetCents)
            parcel.writeLong(deadlineTsMillis)
            if (artworkScope == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(artworkScope.name)
            }
            parcel.writeString(artworkAuthorizationScopeDescription)
            // The count goes first so that the reader knows how many elements to read.
            // writeParcelable stores each element's class name with its contents, so
            // readParcelable can find the matching creator.
            parcel.writeInt(deliveryStages.size)
            deliveryStages.forEach { parcel.writeParcelable(it, flags) }
            if (publishSource == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(publishSource.name)
            }
            if (invitation == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                invitation.writeToParcel(parcel, flags)
            }
            if (serviceFeeType == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(serviceFeeType.name)
            }
            parcel.writeString(applyPriceText)
        }

        companion object {
            @JvmField
            val CREATOR =
                object : Parcelable.Creator<CommissionForSubmissionEditing> {
                    // The unchecked cast suppressed here is the deliveryStages cast below. It
                    // turns a List<DeliveryStage?> into a List<DeliveryStage> without checking
                    // each element at runtime.
                    @Suppress("UNCHECKED_CAST")
                    override fun createFromParcel(parcel: Parcel): CommissionForSubmissionEditing {
                        val id = parcel.readString()!!
                        val name = parcel.readString()!!
                        val minBudgetCents = parcel.readLong()
                        val maxBudgetCents = parcel.readLong()
                        val deadlineTsMillis = parcel.readLong()
                        val artworkScope =
                            if (parcel.readInt() != 0) CopyrightUsage.valueOf(parcel.readString()!!)
                            else null
                        val artworkAuthorizationScopeDescription = parcel.readString()!!
                        // Reads the count, then that many elements. For a count of 2,
                        // readParcelable runs twice, using this class's class loader to resolve
                        // DeliveryStage.
                        val deliveryStages =
                            buildList<DeliveryStage?> {
                                repeat(parcel.readInt()) {
                                    add(parcel.readParcelable<DeliveryStage>(
                                        CommissionForSubmissionEditing::class.java.classLoader
                                    ))
                                }
                            }
                        // Each flagged enum is read as a name and turned back with valueOf, in the
                        // same order as the writes.
                        val publishSource =
                            if (parcel.readInt() != 0) ProjectType.valueOf(parcel.readString()!!)
                            else null
                        val invitation =
                            if (parcel.readInt() != 0) Invitation.CREATOR.createFromParcel(parcel)
                            else null
                        val serviceFeeType =
                            if (parcel.readInt() != 0) PayType.valueOf(parcel.readString()!!)
                            else null
                        // applyPriceText was written last as a nullable string, so it is read last
                        // without !!.
                        val applyPriceText = parcel.readString()
                        return CommissionForSubmissionEditing(
                            id = id,
                            name = name,
                            minBudgetCents = minBudgetCents,
                            maxBudgetCents = maxBudgetCents,
                            deadlineTsMillis = deadlineTsMillis,
                            artworkScope = artworkScope,
                            artworkAuthorizationScopeDescription = artworkAuthorizationScopeDescription,
                            deliveryStages = deliveryStages as List<DeliveryStage>,
                            publishSource = publishSource,
                            invitation = invitation,
                            serviceFeeType = serviceFeeType,
                            applyPriceText = applyPriceText,
                        )
                    }

                    // Returns an all-null array of the requested size, as the Creator contract
                    // requires.
                    override fun newArray(size: Int): Array<CommissionForSubmissionEditing?> =
                        arrayOfNulls(size)
                }
        }
    }

    /**
     * An existing submission. Its start time is in seconds, unlike the commission deadline, which
     * the snapshot keeps in milliseconds.
     */
    data class ProjectSubmission(
        val id: String,
        val expectedBudgetCents: Long,
        val finishDaysNum: String,
        val description: String,
        val artworks: List<Artwork>,
        val expectedStartTsSecs: Long,
        val isAnonymous: Boolean,
    ) : ActivityArgs, Parcelable {

        override fun describeContents(): Int = 0

        /**
         * No field is nullable, so no presence flags are written. The artworks list uses the same
         * count-then-elements layout as deliveryStages.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeLong(expectedBudgetCents)
            parcel.writeString(finishDaysNum)
            parcel.writeString(description)
            parcel.writeInt(artworks.size)
            artworks.forEach { parcel.writeParcelable(it, flags) }
            parcel.writeLong(expectedStartTsSecs)
            // Parcel has no direct boolean write used here, so the flag is stored as 1 or 0. The
            // reader treats any nonzero value as true.
            parcel.writeInt(if (isAnonymous) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR =
                object : Parcelable.Creator<ProjectSubmission> {
                    // The suppressed cast turns the List<Artwork?> built below into a
                    // List<Artwork> without checking each element.
                    @Suppress("UNCHECKED_CAST")
                    override fun createFromParcel(parcel: Parcel): ProjectSubmission {
                        val id = parcel.readString()!!
                        val expectedBudgetCents = parcel.readLong()
                        val finishDaysNum = parcel.readString()!!
                        val description = parcel.readString()!!
                        // Reads the artwork count, then that many parcelables, resolving Artwork
                        // through ProjectSubmission's class loader.
                        val artworks =
                            buildList<Artwork?> {
                                repeat(parcel.readInt()) {
                                    add(parcel.readParcelable<Artwork>(
                                        ProjectSubmission::class.java.classLoader
                                    ))
                                }
                            }
                        // The start time follows the artworks, mirroring the write order.
                        val expectedStartTsSecs = parcel.readLong()
                        val isAnonymous = parcel.readInt() != 0
                        return ProjectSubmission(
                            id = id,
                            expectedBudgetCents = expectedBudgetCents,
                            finishDaysNum = finishDaysNum,
                            description = description,
                            artworks = artworks as List<Artwork>,
                            expectedStartTsSecs = expectedStartTsSecs,
                            isAnonymous = isAnonymous,
                        )
                    }

                    override fun newArray(size: Int): Array<ProjectSubmission?> =
                        arrayOfNulls(size)
                }
        }
    }

    /**
     * Binds the submission activity's class name to ProjectSubmissionArgs as its input and
     * BooleanResult as its output. Subclasses also take on the ActivityCallbacks members for that
     * result type.
     */
    abstract class ProjectSubmissionActivityBase :
        ExtraArgContract<ProjectSubmissionArgs, BooleanResult>(
            "com.netease.huajia.solvenor.ProjectSubmissionActivity"
        ), ActivityCallbacks<BooleanResult>
}
