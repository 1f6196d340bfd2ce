/*
 * Shows a confirmation screen after a listing is submitted: a scaffold with a back-arrow top bar
 * above a centered column of image, title, description and one confirm button. The public
 * composable only routes its two optional callbacks, passing onBack to the private top bar and
 * onClose to the private content. Both callbacks default to null, and the confirm button then does
 * nothing when tapped.
 */
package app.productlisting.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import app.button2.AppButtonMedium
import app.listing.StringIds
import app.listing.ProductListingViewModel as SubmitSuccessViewModel
import app.res2.DrawableRes
import app.layout.AppScaffold
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface

@Composable
fun SubmitSuccessPage(
    viewModel: SubmitSuccessViewModel = viewModel(),
    onBack: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
) {
    // The scaffold places the bar and body; each slot gets only the callback it uses.
    AppScaffold(
        topBar = { SubmitSuccessTopBar(onBack) },
        content = {
            SubmitSuccessContent(onClose = onClose)
        }
    )
}

@Composable
private fun SubmitSuccessTopBar(onBack: (() -> Unit)?) {
    AppCommonTopAppBar(
        title = "",
        navigationIcon = NavigationIcon.BACK,
        onNavigationClick = onBack,
    )
}

@Composable
private fun SubmitSuccessContent(onClose: (() -> Unit)?) {
    // A full-size box with center alignment keeps the column in the middle of the space left by
    // the top bar, both ways.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Decorative image with no content description, fixed at 122 by 80 dp regardless of
            // the drawable's own size.
            Image(
                painter = painterResource(DrawableRes.submitSuccessImage),
                contentDescription = null,
                modifier = Modifier
                    .size(width = 122.dp, height = 80.dp)
            )
            // Vertical gaps run 20 dp under the image, 8 dp between title and description, and 42
            // dp above the button.
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = stringResource(StringIds.submitSuccessTitle),
                color = AppTheme.colors.onSurface,
                style = AppTheme.text.h6
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Same base color as the title, but with the a4 alpha applied, so the description
            // reads dimmer than the title.
            Text(
                text = stringResource(StringIds.submitSuccessDescription),
                color = AppTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a4),
                style = AppTheme.text.body2
            )
            Spacer(modifier = Modifier.height(42.dp))
            // The safe call makes the click a no-op when onClose is null.
            AppButtonMedium(text = stringResource(StringIds.submitSuccessConfirm), onClick = { onClose?.invoke() })
        }
    }
}
