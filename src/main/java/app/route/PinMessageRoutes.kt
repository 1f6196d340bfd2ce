/*
 * Opens the pinned-message list for a chat session and defines its Parcelable launch arguments.
 * PinMessageListArgs carries a session id, an optional note and an auto-close flag, written to and
 * read from a Parcel in the same order. PinMessageListActivityBase binds those arguments and a
 * StringResult return to the list screen's class name.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.callback.ActivityCallbacks
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ExtraArgContract
import app.nav.StringResult

object PinMessageRoutes {

    private const val PIN_MESSAGE_LIST_ACTIVITY = "com.netease.huajia.im_chat_detail.ui.pin.PinMessageListActivity"

    class PinMessageListArgs(
        val sessionId: String,
        val chatNote: String? = null,
        // 跳转操作完成后是否自动关闭
        val jumpPinMsgAutoClose: Boolean = true
    ) : ActivityArgs {

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PinMessageListArgs) return false

            if (sessionId != other.sessionId) return false
            if (chatNote != other.chatNote) return false
            if (jumpPinMsgAutoClose != other.jumpPinMsgAutoClose) return false

            return true
        }

        /**
         * Mixes the fields in declaration order with the 31 multiplier; a null chatNote
         * contributes 0.
         */
        override fun hashCode(): Int {
            var result = sessionId.hashCode()
            result = 31 * result + (chatNote?.hashCode() ?: 0)
            result = 31 * result + jumpPinMsgAutoClose.hashCode()
            return result
        }

        override fun toString(): String {
            return "PinMessageListArgs(sessionId=$sessionId, chatNote=$chatNote, jumpPinMsgAutoClose=$jumpPinMsgAutoClose)"
        }

        /**
         * The order is sessionId, chatNote, then the flag as 1 or 0. chatNote may be null and
         * reads back as null, while a null sessionId makes createFromParcel's !! throw.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(sessionId)
            parcel.writeString(chatNote)
            parcel.writeInt(if (jumpPinMsgAutoClose) 1 else 0)
        }


        companion object CREATOR : Parcelable.Creator<PinMessageListArgs> {
            override fun createFromParcel(parcel: Parcel): PinMessageListArgs {
                return PinMessageListArgs(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PinMessageListArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Binds the list screen's class name to PinMessageListArgs as input and StringResult as
     * output; it declares no members of its own.
     */
    abstract class PinMessageListActivityBase :
        ExtraArgContract<PinMessageListArgs, StringResult>(PIN_MESSAGE_LIST_ACTIVITY),
        ActivityCallbacks<StringResult> {
    }

    /**
     * 启动 Pin 列表 Activity。
     *
     * @param context 上下文
     */
    fun openPinMessageList(context: Context, sessionId: String, chatNote: String? = null) {
        // Always passes jumpPinMsgAutoClose = false, so the constructor's default of true applies
        // only where PinMessageListArgs is built directly.
        ActivityNavigator.navigate(
            context,
            PIN_MESSAGE_LIST_ACTIVITY,
            PinMessageListArgs(sessionId, chatNote, jumpPinMsgAutoClose = false)
        )
    }
}
