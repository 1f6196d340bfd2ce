/*
 * Returns two yes/no outcomes from the apply-list screen, each stored in the Parcel as an int.
 */
package applylist

import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityResult

data class ApplyListPageLaunchResults(
  val choiceSuccessful: Boolean,
  val changedApplyMask: Boolean,
) : ActivityResult, Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    // Each Boolean is written as a 1 or 0 int, and choiceSuccessful is written first.
    writeInt(if (choiceSuccessful) 1 else 0)
    writeInt(if (changedApplyMask) 1 else 0)
    Unit
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ApplyListPageLaunchResults> =
      object : Parcelable.Creator<ApplyListPageLaunchResults> {
        override fun createFromParcel(parcel: Parcel): ApplyListPageLaunchResults = with(parcel) {
          // The reads must follow the write order. Any non-zero int counts as true, so the ints 1
          // and 0 give choiceSuccessful=true and changedApplyMask=false.
          ApplyListPageLaunchResults(
            choiceSuccessful = readInt() != 0,
            changedApplyMask = readInt() != 0,
          )
        }

        override fun newArray(size: Int): Array<ApplyListPageLaunchResults?> {
          return arrayOfNulls(size)
        }
      }
  }
}
