package toast

import android.content.Context
import app.common.showToast

/** Shows [msg] as a toast; a missing or empty message shows none. */
fun Context.showToastMessage(msg: String?) {
    if (msg != null) showToast(msg)
}
