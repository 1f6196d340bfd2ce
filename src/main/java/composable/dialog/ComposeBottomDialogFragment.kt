/*
 * Base for bottom-sheet dialogs whose body is Compose UI. A subclass supplies DialogContent, which
 * is drawn inside AppTheme below a top line, in a surface-coloured column with rounded top
 * corners. Once the view exists, the sheet's BottomSheetBehavior gets the constructor's initial
 * state and optional peek height, and, if asked, a lock against dragging. A flag written on save
 * makes an instance recreated from saved state dismiss itself in onCreate and again in
 * onViewCreated, unless a subclass overrides isRestorable to false.
 */
package composable.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import app.dialog.bottomSheetDialogTopLine
import app.theme.AppTheme
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import res.Styles
import androidx.compose.material.MaterialTheme

@Deprecated("Deprecated")
abstract class ComposeBottomDialogFragment(
    private val initBehaviorState: Int = BottomSheetBehavior.STATE_COLLAPSED,
    private val canChangeBehaviorStateByDragging: Boolean = true,
    private val dialogHeight: Int? = null
) : BottomSheetDialogFragment() {

    /**
     * When true, a dialog recreated from a bundle that holds the saved flag closes itself instead
     * of showing again.
     */
    open val isRestorable = true

    @Composable
    abstract fun ColumnScope.DialogContent()

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the style here, before the dialog is built in a later lifecycle step, applies
        // the bottom-sheet theme to it.
        setStyle(STYLE_NORMAL, Styles.BottomSheetTheme)
        dismissIfSaved(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                setupContent()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Marks the bundle so dismissIfSaved can tell a recreated instance from a fresh one, whose
        // savedInstanceState is null.
        outState.putBoolean(ever_saved, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dismissIfSaved(savedInstanceState)
        // The sheet's behavior sits on the layout params of the container that hosts the
        // ComposeView, so it is read from the parent rather than from view itself.
        val parent = view.parent as ViewGroup
        val layoutParams = parent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        if (behavior is BottomSheetBehavior<*>) {
            behavior.state = initBehaviorState
            if (!canChangeBehaviorStateByDragging) {
                behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        // do nothing
                    }

                    // Any drag start snaps the sheet back to initBehaviorState, so the user cannot
                    // move it to another state by dragging. For example, with STATE_COLLAPSED the
                    // sheet stays collapsed.
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            behavior.state = initBehaviorState
                        }
                    }

                })
            }
            if (dialogHeight != null) {
                // Peek height is the collapsed height in pixels. A null dialogHeight keeps the
                // behavior's default.
                behavior.peekHeight = dialogHeight
            }
        }
    }

    fun showIn(manager: FragmentManager) {
        super.show(manager, null)
    }

    private fun dismissIfSaved(savedInstanceState: Bundle?) {
        if (isRestorable) {
            if ((savedInstanceState?.getBoolean(ever_saved)) == true) {
                dismiss()
            }
        }
    }

    @Composable
    private fun setupContent() {
        AppTheme {
            ContentBody()
        }
    }

    @Composable
    private fun ContentBody() {
        Column(
            modifier = Modifier.background(
                color = MaterialTheme.colors.surface,
                shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            bottomSheetDialogTopLine()
            DialogContent()
        }
    }

    companion object {
        private const val ever_saved = "com.netease.huajia.composable_view.dialog.ever_saved"
    }
}
