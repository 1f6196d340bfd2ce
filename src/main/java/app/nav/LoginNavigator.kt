/*
 * Starts the login screen and defines its result contract and result type. The screen gets UnitArg
 * under "_arg". LoginContract reads a Parcelable "_result" extra, so the screen must reply through
 * ActivityNavigator.putResult with a LoginResult.
 */
package app.nav

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.ActivityResultCallback

object LoginNavigator {
    /**
     * No configIntent is passed, so only startActivity's FLAG_ACTIVITY_NEW_TASK is added, and only
     * for non-Activity contexts.
     */
    fun startLoginActivity(context: Context) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.login.LoginActivity",
            args = UnitArg,
        )
    }

    /**
     * Subclasses implement onActivityResult, which receives null when no LoginResult came back.
     */
    abstract class LoginContract : ExtraArgContract<UnitArg, LoginResult>(
        "com.netease.huajia.login.LoginActivity"
    ), ActivityResultCallback<LoginResult?>

    data class LoginResult(val success: Boolean) : ActivityResult {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A Boolean is stored as 1 or 0; createFromParcel treats any non-zero value as true.
            parcel.writeInt(if (success) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<LoginResult> {
            override fun createFromParcel(parcel: Parcel): LoginResult =
                LoginResult(parcel.readInt() != 0)

            override fun newArray(size: Int): Array<LoginResult?> = arrayOfNulls(size)
        }
    }
}
