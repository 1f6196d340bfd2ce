/*
 * Bottom sheet dialog fragment base that applies a shared sheet style in onCreate, before its
 * dialog is built. It also owns a main-thread coroutine scope whose job is cancelled in onDestroy.
 */
package app.ui.base

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import su.a_2
import res.Styles

@a_2
open class BaseBottomSheet : BottomSheetDialogFragment() {

    private var job = Job()
    private var scope = CoroutineScope(Dispatchers.Main + job)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, Styles.BottomSheetTheme)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
