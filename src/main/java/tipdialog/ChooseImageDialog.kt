/*
 * Shows a bottom-sheet dialog where the user picks one of three image sources and confirms with a
 * button. ChooseImageDialog keeps the current pick as remembered state and draws one DialogItem
 * row per source, and that state decides which row looks selected. Pressing the bottom button
 * hands the pick to onNextStepClick. The overlay mode changes only the title text. The caller
 * drives showing and hiding through shouldShow, and the close icon and outside dismissal both call
 * setShouldShowToFalse.
 */
package tipdialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import appbar.AppTopBar
import app.button2.AppCloseIcon
import app.button2.AppButtonSmall
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import com.netease.huajia.R
import app.router.HomeMineViewModel.OverlayMode
import app.ui.spacer.WeakSpacer
import app.theme.AppTheme

/**
 * cancelable is passed as dismissOnClickOutside, so with the default false a tap outside the sheet
 * does not close it; the close icon still does.
 */
@Composable
fun ChooseImageDialog(chooseUsage: OverlayMode,shouldShow:Boolean,setShouldShowToFalse:()->Unit,cancelable:Boolean = false,onNextStepClick:(ImageSource)->Unit){
    // remember keeps the pick across recompositions, starting at ALBUM; the effect below restores
    // ALBUM on each reopening, so an earlier pick is not carried over.
    var usage by remember {
        mutableStateOf(ImageSource.ALBUM)
    }
    // reset the selection every time the dialog is shown again
    LaunchedEffect(shouldShow) {
        // The effect restarts whenever shouldShow changes, but only a change to true resets the
        // pick, so closing keeps the old value until the next opening.
        if (shouldShow) usage = ImageSource.ALBUM
    }
    // The dialog cannot change shouldShow itself; the caller must set it to false from
    // setShouldShowToFalse, or the sheet stays shown.
    BottomSheetDialog(
        show = shouldShow,
        onDismiss = setShouldShowToFalse,
        dismissOnClickOutside = cancelable,
        content = {
            BottomSheetDialogScaffold(
                topBar = {
                    AppTopBar(
                        title = {
                            Text(text = when(chooseUsage){
                                // The when has no else branch and is used as a value, so adding an
                                // OverlayMode value stops this from compiling until a title branch
                                // is added.
                                OverlayMode.WATERMARK -> "\u4efb\u610f\u9009\u62e9\u4e00\u5f20\u56fe\u7247\u6dfb\u52a0\u6c34\u5370"
                                OverlayMode.ANNOTATION -> "\u4efb\u610f\u9009\u62e9\u4e00\u5f20\u56fe\u7247\u6dfb\u52a0\u6807\u6ce8"
                            },
                                color = MaterialTheme.colors.onBackground,
                                style = AppTheme.text.subtitle1)
                        },
                        actions = {
                            AppCloseIcon(onClick = setShouldShowToFalse)
                        },
                        containerColor = Color.Transparent,
                        elevation = 0.dp
                    )
                },
                bottomBar = {
                    Column {
                        WeakSpacer()
                        AppButtonSmall(text = "\u4e0b\u4e00\u6b65",
                            modifier = Modifier
                                .padding(start = 12.dp,end = 12.dp, top = 12.dp, bottom = 8.dp)
                        ){
                            // Reads usage at click time, so the last tapped row is reported; with
                            // no tap since opening, ALBUM is passed.
                            onNextStepClick(usage)
                        }
                    }
                }
            ) {
                Column {
                    // Each row compares its own source with usage, so exactly one row is
                    // highlighted; tapping sets usage, which recomposes all three rows.
                    DialogItem(
                        title = "\u7cfb\u7edf\u76f8\u518c",
                        normalIcon = R.drawable.ic_album_normal,
                        selectedIcon = R.drawable.ic_album_selected,
                        selected = ImageSource.ALBUM == usage,
                        modifier = Modifier.padding(top = 16.dp),
                        onClick = {
                            usage = ImageSource.ALBUM
                        }
                    )
                    DialogItem(
                        title = "\u6211\u7684\u7a3f\u4ef6",
                        normalIcon = R.drawable.ic_project_normal,
                        selectedIcon = R.drawable.ic_project_selected,
                        selected = ImageSource.PROJECT == usage,
                        modifier = Modifier.padding(top = 16.dp),
                        onClick = {
                            usage = ImageSource.PROJECT
                        }
                    )
                    // Only this last row adds bottom padding, which separates the list from the
                    // button bar.
                    DialogItem(
                        title = "\u6211\u7684\u4f5c\u54c1",
                        normalIcon = R.drawable.ic_work_normal,
                        selectedIcon = R.drawable.ic_work_selected,
                        selected = ImageSource.WORK == usage,
                        modifier = Modifier.padding(top = 16.dp, bottom = 24.dp),
                        onClick = {
                            usage = ImageSource.WORK
                        }
                    )
                }
            }
        },
    )
}

/**
 * Draws a 64dp rounded, bordered, clickable row whose Box children stack in order: the background
 * goes under the title at the start and the icon at the end.
 */
@Composable
private fun DialogItem(title: String,normalIcon: Int,selectedIcon: Int,selected: Boolean,modifier: Modifier,onClick:()->Unit){
    Box(modifier = modifier
        .padding(start = 16.dp, end = 16.dp)
        .fillMaxWidth()
        .height(64.dp)
        .clip(RoundedCornerShape(8.dp))
        .border(
            width = 0.5.dp,
            color = if(selected){
                MaterialTheme.colors.primary
            }else{
                // The unselected border is onSurface faded to the theme's placeholder alpha, a
                // weaker outline than the primary-colored selected one.
                AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder)
            },
            shape = RoundedCornerShape(8.dp)
        )
        .clickable(onClick = onClick)){
        // selected items get an image background, the others a plain fill
        if(selected){
            // Crop fills the whole row without stretching and trims the overflow, and the Box clip
            // keeps the image inside the rounded corners.
            Image(
                painter = painterResource(id = R.drawable.bg_choose_image_item_selected),
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }else{
            Box(modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background))
        }
        Text(
            text = title,
            modifier = Modifier
                .padding(start = 12.dp)
                .align(Alignment.CenterStart),
            color = if(selected){
                MaterialTheme.colors.primary
            }else{
                MaterialTheme.colors.onBackground
            },
            style = AppTheme.text.body2
        )
        // fillMaxHeight makes the icon as tall as the 64dp row, and the drawable swaps along with
        // the selection.
        Image(
            painter = painterResource(id = if(selected) selectedIcon else normalIcon),
            contentDescription = "",
            modifier = Modifier
                .fillMaxHeight()
                .align(Alignment.CenterEnd)
        )
    }
}
