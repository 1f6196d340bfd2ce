/*
 * Carries an optional account action and a required onboarding step as activity launch arguments,
 * flattened into a Parcel and rebuilt by the nested creator. writeToParcel writes a presence flag,
 * then the action name if there is one, then the step name. createFromParcel must read these back
 * in exactly that order.
 */
package merchant.onboarding

import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs

data class OpenAlipayIncomeActivityLaunchArgs(
    val pageTypeForEditableStep: AccountAction? = null,
    val step: EditableStep
) : ActivityArgs {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag lets a null action round-trip: a null action writes 0 and then only the step
        // name, so the reader skips the action string.
        if (pageTypeForEditableStep == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(this.pageTypeForEditableStep.name)
        }
        dest.writeString(this.step.name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OpenAlipayIncomeActivityLaunchArgs> = LaunchArgsCreator()
    }

    class LaunchArgsCreator : Parcelable.Creator<OpenAlipayIncomeActivityLaunchArgs> {
        /**
         * A name that is not a constant makes valueOf throw here.
         */
        override fun createFromParcel(
            parcel: Parcel
        ): OpenAlipayIncomeActivityLaunchArgs = OpenAlipayIncomeActivityLaunchArgs(
            if (parcel.readInt() == 0) null else AccountAction.valueOf(parcel.readString()!!),
            EditableStep.valueOf(parcel.readString()!!)
        )


        override fun newArray(size: Int): Array<OpenAlipayIncomeActivityLaunchArgs?> = arrayOfNulls(size)
    }
}
