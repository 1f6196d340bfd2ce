/*
 * Offers a bottom sheet where the user chooses between blocking a user and blocking a product, or
 * cancels. Visibility comes from the caller's shouldShow flag, and every action hides the sheet
 * through setShouldShowToFalse, so the caller owns that state and decides what each block choice
 * leads to.
 */
package product.block

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.blockui.BlockTypeItem
import app.dialog.DialogDimensions
import app.dialog.bottomSheetDialog
import app.button2.appSecondaryButtonLarge
import app.productdetail.ProductDetailStrings
import app.text.CommonStrings

@Composable
fun showChooseBlockTypeDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    onBlockUserClick: () -> Unit,
    onBlockProductClick: () -> Unit,
) {
    bottomSheetDialog(
        shouldShow, setShouldShowToFalse,
    ) {
        // Navigation bar padding keeps the cancel button clear of the system navigation area; the
        // bottom gap comes from the shared dialog dimensions.
        Column(modifier = Modifier
            .navigationBarsPadding()
            .padding(top = 24.dp, bottom = DialogDimensions.bottomPadding)) {
            // Each option hides the sheet first and then runs its callback, so the sheet closes
            // whatever follow-up the caller starts.
            BlockTypeItem.content(stringResource(ProductDetailStrings.blockUser)) {
                setShouldShowToFalse()
                onBlockUserClick()
            }
            BlockTypeItem.content(stringResource(ProductDetailStrings.blockProduct)) {
                setShouldShowToFalse()
                onBlockProductClick()
            }
            Row(modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)) {
                // Cancel only hides the sheet; neither block callback runs.
                appSecondaryButtonLarge(stringResource(CommonStrings.cancel)) {
                    setShouldShowToFalse()
                }
            }
        }
    }
}
