/*
 * A bottom sheet offers two block choices and a cancel button. Each choice closes the sheet and
 * then runs the matching callback given to the constructor, while cancel only closes it.
 */
package app.post

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.blockui.BlockTypeItem
import app.button2.AppHollowButton as appSecondaryButtonLarge
import app.dialog.DialogDimensions
import composable.dialog.ComposeBottomDialogFragment
import common.CommonStrings

class PostChooseBlockTypeDialog(
    private val onBlockUserClick: () -> Unit,
    private val onBlockPostClick: () -> Unit
) :
    ComposeBottomDialogFragment() {

    /**
     * Dismissal is requested before the callback, so the callback runs with the sheet already
     * closing.
     */
    private fun dismissAndBlockPost() {
        dismiss()
        onBlockPostClick()
    }

    private fun dismissDialog() {
        dismiss()
    }

    private fun dismissAndBlockUser() {
        dismiss()
        onBlockUserClick()
    }

    @Composable
    override fun ColumnScope.DialogContent() {
        // The bottom padding reuses the dialog icon size as spacing.
        Column(
            modifier = Modifier.padding(top = 24.dp, bottom = DialogDimensions.iconSize)
        ) {
            // The first item leads to the user callback and the second to the post callback.
            BlockTypeItem("屏蔽此用户") {
                dismissAndBlockUser()
            }
            BlockTypeItem("屏蔽此动态") {
                dismissAndBlockPost()
            }

            Row(
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
            ) {
                appSecondaryButtonLarge(text = stringResource(CommonStrings.cancel)) {
                    dismissDialog()
                }
            }
        }
    }
}
