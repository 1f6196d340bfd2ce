/*
 * Shows a modal alert with an optional title, image, linked description, up to two buttons and a
 * close icon, and builds a remote image painter sized for that image. Only the image and
 * description scroll, and the title stays above them. The button row is pinned to the bottom of
 * the rounded surface, and its measured height is fed back through shared state as bottom padding
 * on the content column. That feedback takes one layout pass, then a recomposition.
 */
package app.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import coil.compose.rememberAsyncImagePainter
import compose.paddingAllInt
import app.image2.ImageUrlBuilder
import app.res2.DrawableRes
import kotlin.math.roundToInt

/**
 * Fixed 110×110 dp image box; the painter helper below requests the image at four times this size.
 */
private val imageWidth = 110.dp
private val imageHeight = 110.dp

/**
 * Each side is 110 × 4 = 440, so the URL asks for at most 440×440 and passes null as the last
 * builder argument; Coil remembers the painter per call site.
 */
@Composable
public fun defaultRemoteImagePainterForImageAlert(imageUrl: String): Painter {
  // request the image at 4x its display size
  val url = ImageUrlBuilder.buildImageUrl(imageUrl = imageUrl, maxWidth = (imageWidth.value * 4).roundToInt(), maxHeight = (imageHeight.value * 4).roundToInt(), null)
  return rememberAsyncImagePainter(model = url)
}

@Composable
public fun ImageAlertDialog(title: String = "", description: AnnotatedString = AnnotatedString(""), painter: Painter? = null,
                            onDescriptionLinkClick: (index: Int) -> Unit = {}, textButtonText: String = "", secondaryText: String = "",
                            onTextButtonClick: () -> Unit = {}, onCtaClick: () -> Unit = {}, orientation: Orientation = Orientation.HORIZONTAL,
                            onDismiss: () -> Unit = {}, dismissOnBackPress: Boolean = true, dismissOnClickOutside: Boolean = true,
                            showCloseIcon: Boolean = false) {
  // With usePlatformDefaultWidth off, the full-width Box below sets the dialog's width, inset by
  // paddingAllInt(48), instead of the platform's default dialog width.
  Dialog(
    onDismissRequest = { onDismiss() },
    properties = DialogProperties(
      dismissOnBackPress = dismissOnBackPress,
      dismissOnClickOutside = dismissOnClickOutside,
      securePolicy = SecureFlagPolicy.Inherit,
      usePlatformDefaultWidth = false
    )
  ) {
    Box(Modifier.fillMaxWidth().paddingAllInt(48)) {
      Box(
        Modifier
          .background(MaterialTheme.colors.surface, RoundedCornerShape(16.dp))
          .padding(start = 0.dp, top = 32.dp, end = 0.dp, bottom = 24.dp)
      ) {
        // height of the buttons pinned to the bottom, kept free below the content
        val buttonsHeight = remember { mutableStateOf(0.dp) }
        // The bottom padding starts at 0 dp, so on the first frame the content can sit under the
        // buttons until onGloballyPositioned stores their height and the column recomposes.
        Column(Modifier.padding(bottom = buttonsHeight.value)) {
          if (title.isNotEmpty()) {
            alertTitleLayout(message = title)
          }
          // The 16 dp gap appears only when both a title and an image are shown.
          if (title.isNotEmpty() && painter != null) {
            Spacer(modifier = Modifier.height(16.dp))
          }
          Column(Modifier.verticalScroll(rememberScrollState())) {
            // fillMaxWidth and then requiredWidth gives a 110 dp image centred in a full-width
            // slot.
            if (painter != null) {
              Image(
                painter = painter,
                contentDescription = "",
                modifier = Modifier.fillMaxWidth().requiredWidth(imageWidth).height(imageHeight)
              )
            }
            // For example, a title with a description gets a 16 dp gap, but a description alone
            // gets none.
            if ((title.isNotEmpty() || painter != null) && description.isNotEmpty()) {
              Spacer(modifier = Modifier.height(16.dp))
            }
            if (description.isNotEmpty()) {
              alertDescriptionLayout(message = description, onLinkClick = onDescriptionLinkClick)
            }
          }
        }
        val density = LocalDensity.current
        // isBlank means whitespace-only text gives no button, while the title and description use
        // isNotEmpty, so a title of " " is still laid out.
        val positiveButton: (@Composable () -> Unit)? = if (!textButtonText.isBlank()) {
          { positionButton(text = textButtonText, show = true, onClick = { onTextButtonClick() }) }
        } else {
          null
        }
        // The secondary button calls onCtaClick, not onTextButtonClick.
        val negativeButton: (@Composable () -> Unit)? = if (!secondaryText.isBlank()) {
          { negativeButton(text = secondaryText, show = true, onClick = { onCtaClick() }) }
        } else {
          null
        }
        alertButtonsLayout(
          Modifier
            .align(Alignment.BottomCenter)
            .onGloballyPositioned {
              // The pixel height is converted to dp with the current density, and writing the
              // state recomposes the padded column.
              buttonsHeight.value = with(density) { it.size.height.toDp() }
            },
          positiveButton,
          negativeButton,
          orientation
        )
      }
      // The close icon is drawn after the surface, so it sits on top at the outer Box's top-start.
      // Padding comes before clickable, so the 16 dp margin isn't tappable, and a tap calls the
      // same onDismiss as a back-press or outside dismissal.
      if (showCloseIcon) {
        Image(
          painter = painterResource(DrawableRes.closeIcon),
          contentDescription = "",
          modifier = Modifier.padding(16.dp).clickable { onDismiss() }
        )
      }
    }
  }
}
