/*
 * Builds a face-verification screen in Compose: a themed scaffold with a back-arrow top bar over a
 * column holding an embedded camera preview and an error line. The preview is a camera view
 * clipped to a circle, handed to the view model's startAliveDetect when the embedded view is
 * created, and stacked under a full-size overlay view. Two coroutines in the page's remembered
 * scope collect view model flows to toggle the overlay and the preview. A loading dialog follows
 * the view model's loading state.
 */
package face_auth.ui

import android.content.Context
import android.graphics.Outline
import android.graphics.PixelFormat
import android.view.View
import android.view.ViewOutlineProvider
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.showLoadingDialog
import app.layout.AppScaffold
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import com.netease.nis.alivedetected.NISCameraPreview
import face.auth.vm.FaceAuthViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import res.ColorRes

@Composable
fun FaceAuthPage(
    viewModel: FaceAuthViewModel,
    onBackPressed: () -> Unit
) {
    // The collectors launched in createCameraLayout run in this scope, so they stop when the page
    // leaves composition.
    val scope = rememberCoroutineScope()

    AppTheme {
        FaceAuthContent(
            onBackPressed,
            viewModel,
            scope
        )
    }

    // Sits outside AppTheme and passes an empty message; reading loadingState here makes the page
    // recompose when it changes.
    showLoadingDialog(viewModel.loadingState.value, "")
}

@Composable
private fun FaceAuthContent(
    onBackPressed: () -> Unit,
    viewModel: FaceAuthViewModel,
    scope: CoroutineScope
) {
    AppScaffold(topBar = {
        TopBar(onBackPressed)
    }) {
        LayoutCameraPane(viewModel, scope, it)
    }
}

@Composable
private fun TopBar(onBackPressed: () -> Unit) {
    AppCommonTopAppBar(
        title = "人脸识别认证",
        navigationIcon = NavigationIcon.BACK,
        onNavigationClick = {
            invokeBack(onBackPressed)
        }
    )
}

private fun invokeBack(onBackPressed: () -> Unit) {
    onBackPressed.invoke()
}

@Composable
private fun LayoutCameraPane(
    viewModel: FaceAuthViewModel,
    scope: CoroutineScope,
    paddingValues: PaddingValues
) {
    // A fixed 108dp top offset places the camera pane; the scaffold padding passed in does not
    // affect this column.
    Column(
        Modifier
            .padding(top = 108.dp)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The box is 57.3% of the column width and, through weight(1f), takes whatever height the
        // spacer and text leave; the factory runs only when the view is first created, so
        // detection starts once per view.
        AndroidView(
            modifier = Modifier
                .fillMaxWidth(0.573f)
                .weight(1f)
            ,
            factory = { context -> createCameraLayout(scope, viewModel, context) },
        )
        Spacer(Modifier.height(32.dp))
        // A null error shows as an empty string, so the text line stays in the layout.
        Text(
            viewModel.errorMessageState.value ?: "",
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.subtitle1
        )
    }
}

private fun createCameraLayout(
    scope: CoroutineScope,
    viewModel: FaceAuthViewModel,
    context: Context,
): ConstraintLayout {
    return ConstraintLayout(context).also { layout ->
        val preview = NISCameraPreview(context).apply {
            holder.setFormat(PixelFormat.TRANSLUCENT)
        }
        preview.clipToOutline = true
        // Clips the preview to a circle centred vertically in the view
        preview.outlineProvider = object : ViewOutlineProvider() {
            // For a 600-wide, 800-high view the rounded rect spans y 100 to 700 with radius 300, a
            // circle of diameter 600 centred vertically; if height is less than width the top goes
            // negative.
            override fun getOutline(view: View?, outline: Outline?) {
                if (view != null && outline != null) {
                    outline.setRoundRect(
                        0,
                        (view.height - view.width) / 2,
                        view.width,
                        (view.height - view.width) / 2 + view.width,
                        view.width.toFloat() / 2.0f
                    )
                }
            }
        }
        viewModel.startAliveDetect(preview)
        layout.addView(
            preview, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            ).apply {
                // Width fills the parent and height follows 3:4, so 600 wide gives 800 high;
                // pinning both top and bottom centres it vertically.
                dimensionRatio = "3:4"
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )
        // Added after the preview, so this tinted view draws on top of it.
        val view = View(context)
        layout.addView(
            view, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        )
        view.setBackgroundColor(context.getColor(ColorRes.cameraOverlay))
        scope.launch {
            // Overlay shows while buttonEnabledState is true and is GONE otherwise.
            viewModel.buttonEnabledState.collect { isActive ->
                if (isActive) {
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
            }
        }
        scope.launch {
            // The preview is GONE while processing and visible otherwise.
            viewModel.processingState.collect { isProcessing ->
                if (isProcessing) {
                    preview.visibility = View.GONE
                } else {
                    preview.visibility = View.VISIBLE
                }
            }
        }
    }
}
