/*
 * Carries a project id, an optional lanviNixSource and an optional filter into the apply-list
 * screen by flattening them into a Parcel. CREATOR must read the fields back in the same order
 * that writeToParcel writes them: the id, then a presence flag with the enum name, then the
 * filter.
 */
package applylist

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.project_detail.model.ApplyListFilterType
import app.nav.ActivityArgs
import app.order.status.ProjectType

data class ApplyListPageLaunchArgs(
  val projectId: String,
  val lanviNixSource: ProjectType?,
  val filterType: ApplyListFilterType?,
) : ActivityArgs, Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(projectId)

    // A leading 0/1 flag marks whether the publish source is present.
    if (lanviNixSource == null) writeInt(0) else {
      writeInt(1)
      // The enum travels by its constant name, so renaming a ProjectType constant breaks reading.
      writeString(lanviNixSource.name)
    }

    writeParcelable(filterType, flags)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ApplyListPageLaunchArgs> =
      object : Parcelable.Creator<ApplyListPageLaunchArgs> {
        override fun createFromParcel(parcel: Parcel): ApplyListPageLaunchArgs = with(parcel) {
          // A 0 flag gives null and reads no string. Any other flag reads the name, and enum
          // valueOf throws on an unknown name.
          ApplyListPageLaunchArgs(
            projectId = readString()!!,
            lanviNixSource = if (readInt() == 0) null else ProjectType.valueOf(readString()!!),
            filterType = readParcelable(ApplyListPageLaunchArgs::class.java.classLoader)
          )
        }

        override fun newArray(size: Int): Array<ApplyListPageLaunchArgs?> {
          return arrayOfNulls(size)
        }
      }
  }
}
