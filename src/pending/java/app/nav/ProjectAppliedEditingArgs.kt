/*
 * Carries project and employer details into the editing screen for an applied project and writes
 * them to a Parcel by hand. Each optional enum and price is preceded by an int presence flag,
 * enums go by constant name, and booleans go as 0/1 ints. createFromParcel must read every field
 * in exactly the order writeToParcel writes it, so a change to one method needs the same change in
 * the other.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable
import project.ProjectType
import publish.BusinessPublishType

data class ProjectAppliedEditingArgs(
    val projectId: String,
    val projectType: ProjectType?,
    val businessPublishType: BusinessPublishType?,
    val projectName: String,
    val projectTags: List<String>,
    val employerName: String,
    val employerAvatar: String?,
    val employerIsCompany: Boolean,
    val projectDeadlineDate: String,
    val projectMinPriceCny: Long?,
    val projectMaxPriceCny: Long?,
    val isProjectPrivate: Boolean,
    val hasAppliedInfo: Boolean,
) : ActivityArgs, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(projectId)
        // Presence flag, then the constant name. For example, null writes only 0, while a set type
        // writes 1 and then its name.
        if (projectType == null) dest.writeInt(0) else {
            dest.writeInt(1); dest.writeString(
            projectType.name
        )
        }
        if (businessPublishType == null) dest.writeInt(0) else {
            dest.writeInt(1); dest.writeString(
            businessPublishType.name
        )
        }
        dest.writeString(projectName)
        dest.writeStringList(projectTags)
        dest.writeString(employerName)
        // The avatar is nullable but written directly, since writeString accepts null, so unlike
        // the enums and prices it has no flag.
        dest.writeString(employerAvatar)
        dest.writeInt(if (employerIsCompany) 1 else 0)
        dest.writeString(projectDeadlineDate)
        // The int flag is followed by a long. For example, a min of 100 and a max of null write 1,
        // 100, 0.
        if (projectMinPriceCny == null) dest.writeInt(0) else {
            dest.writeInt(1); dest.writeLong(
            projectMinPriceCny
        )
        }
        if (projectMaxPriceCny == null) dest.writeInt(0) else {
            dest.writeInt(1); dest.writeLong(
            projectMaxPriceCny
        )
        }
        dest.writeInt(if (isProjectPrivate) 1 else 0)
        dest.writeInt(if (hasAppliedInfo) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ProjectAppliedEditingArgs> {
        override fun createFromParcel(parcel: Parcel): ProjectAppliedEditingArgs {
            // String reads stay nullable at this point and are asserted with !! at construction,
            // so a null in any non-optional field throws there.
            val projectId = parcel.readString()
            // The flag is read before the name, and valueOf throws if the name matches no
            // constant.
            val projectType = if (parcel.readInt() == 0) null else ProjectType.valueOf(
                parcel.readString()!!
            )
            val businessPublishType =
                if (parcel.readInt() == 0) null else BusinessPublishType.valueOf(
                    parcel.readString()!!
                )
            val projectName = parcel.readString()
            // Pairs with writeStringList above, rebuilding the tag list in its original order.
            val projectTags = parcel.createStringArrayList()
            val employerName = parcel.readString()
            val employerAvatar = parcel.readString()
            val employerIsCompany = parcel.readInt() != 0
            val projectDeadlineDate = parcel.readString()
            // The condition consumes the flag before any long is read, keeping the two price
            // fields aligned with the writer.
            val projectMinPriceCny = if (parcel.readInt() == 0) null else parcel.readLong()
            val projectMaxPriceCny = if (parcel.readInt() == 0) null else parcel.readLong()
            val isProjectPrivate = parcel.readInt() != 0
            val hasAppliedInfo = parcel.readInt() != 0
            return ProjectAppliedEditingArgs(
                projectId!!,
                projectType,
                businessPublishType,
                projectName!!,
                projectTags!!,
                employerName!!,
                employerAvatar,
                employerIsCompany,
                projectDeadlineDate!!,
                projectMinPriceCny,
                projectMaxPriceCny,
                isProjectPrivate,
                hasAppliedInfo,
            )
        }
        /**
         * Allocates the typed array that the Parcelable.Creator contract asks for.
         */
        override fun newArray(size: Int): Array<ProjectAppliedEditingArgs?> {
            return arrayOfNulls(size)
        }
    }
}
