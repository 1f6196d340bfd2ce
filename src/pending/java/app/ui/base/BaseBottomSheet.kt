package app.ui.base

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import iw.C0_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import su.a_2
import theme.Styles

@a_2
open class BaseBottomSheet : BottomSheetDialogFragment() {

    /**
     * Cancelled in onDestroy, which ends every coroutine started in scope.
     */
    private var job = C0_2.b(null, 1, null)
    private var scope = CoroutineScope(Dispatchers.c() + job)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, Styles.bottomSheet)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
