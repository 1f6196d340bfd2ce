/*
 * Shows a screen for editing a profile link, with a top bar that offers a submit action and a body
 * that loads configuration before showing an editable field. The page, top bar and body all read
 * the same view model. That view model holds the shared loadState, link, errorMessage and
 * maxLength. Loading runs through the loadable wrapper, which calls loadConfig and writes each
 * state change back into the view model. The submit action and the field only appear once
 * loadState is LOADED.
 */
package user_detail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import appbar.AppCommonTopAppBar
import app.button2.AppTextButton
import com.netease.huajia.R as CommonR
import app.loadable.LoadState
import app.layout.AppLoadable as AppLoadableStateful
import app.layout.AppScaffold
import app.text2.AppTextField as appTextField
import app.theme.AppTheme
import com.netease.huajia.R
import compose.withAlpha
import user_detail.vm.ProfileLinkEditingViewModel

/**
 * The default viewModel() instance is passed to both the top bar and the body, so the submit
 * button and the text field act on the same link and load state.
 */
@Composable
fun ProfileLinkEditingPage(
    onBackClicked: () -> Unit,
    viewModel: ProfileLinkEditingViewModel = viewModel()
) {
    AppScaffold(
        topBar = {
            ProfileLinkEditingContent(
                onBackClicked = onBackClicked,
                viewModel = viewModel
            )
        },
        content = {
            ProfileLinkEditingBody(viewModel = viewModel)
        }
    )
}

@Composable
private fun ProfileLinkEditingContent(
    onBackClicked: () -> Unit,
    viewModel: ProfileLinkEditingViewModel
) {
    AppCommonTopAppBar(
        title = stringResource(R.string.profile_link_editing_title),
        onNavigationClick = onBackClicked,
        actions = { TopAppBarContent(viewModel) }
    )
}

@Composable
private fun TopAppBarContent(viewModel: ProfileLinkEditingViewModel) {
    // The submit button exists only in the LOADED state, so submit cannot be triggered while
    // loading or after a load error.
    if (viewModel.loadState == LoadState.LOADED) {
        AppTextButton(stringResource(CommonR.string.submit), onClick = {
            viewModel.submit()
        })
    }
}

@Composable
private fun ProfileLinkEditingBody(
    viewModel: ProfileLinkEditingViewModel
) {
    // The wrapper is given loadConfig as its load action and a setter that writes back into
    // viewModel.loadState, so the view model stays the single owner of the state that the top bar
    // also checks.
    AppLoadableStateful(
        state = viewModel.loadState,
        errorWithRetryText = viewModel.errorMessage,
        performLoad = viewModel::loadConfig,
        updateState = { viewModel.loadState = it }
    ) {
        ProfileLinkEditingFields(viewModel)
    }
}

@Composable
private fun ProfileLinkEditingFields(viewModel: ProfileLinkEditingViewModel) {
    // This early return keeps the field out of the composition unless the state is LOADED,
    // whatever the wrapper decides to render.
    if (viewModel.loadState != LoadState.LOADED) return
    Column {
        // The field is controlled: it displays viewModel.link and stores each edit back into it.
        appTextField(
            viewModel.link,
            onValueChange = { viewModel.link = it },
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(12.dp),
            leadingIcon = ProfileLinkComposables.pageContent,
            backgroundColor = MaterialTheme.colors.surface
        )
        // The length hint is drawn only when maxLength is non-null, with that number formatted
        // into the hint string.
        viewModel.maxLength?.let {
            Text(
                stringResource(R.string.profile_link_length_hint, it),
                modifier = Modifier.padding(vertical = 8.dp, horizontal = 12.dp),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = MaterialTheme.typography.body2
            )
        }
    }
}
