/*
 * Draws a scrollable "mine" profile page in Jetpack Compose: a Box layers a gradient header image
 * behind a scrolling column that holds the top bar, the user info, the menu groups and, while a
 * session exists, a sign-out button. Taps on menu rows pass their page key up to onPageKeyClick,
 * which launches viewModel.navigate on the page's composition-bound coroutine scope. Login state
 * comes from LoginManager.sessionStateFlow, collected both in the page and in the menu list, and
 * decides which groups and buttons appear. The sign-out dialog's visibility is a remembered
 * MutableState owned by MineSignOutButton and changed only through small helper functions.
 */
package home_mine.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import appbar.AppTopBar
import com.netease.huajia.core.model.banner.Banner
import common.CommonStrings
import app.dialog.basicAlertDialog
import app.router.HomeMineViewModel
import app.router.MineMenuItem as MinePageKey
import com.netease.huajia.R
import app.interaction.clickableHuajia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.repository2.LoginManager
import app.theme.AppTheme
import compose.withAlpha

@Composable
fun HomeMinePageDm(viewModel: HomeMineViewModel) {
    // The scope belongs to this composition, so navigation coroutines started from clicks are
    // cancelled once the page leaves composition.
    val scope = rememberCoroutineScope()
    // collectAsState recomposes the page whenever the session changes; a null value means no one
    // is signed in.
    val session = LoginManager.sessionStateFlow.collectAsState()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
    ) {
        // Drawn before the column and outside the scroll modifier, so it stays pinned at the top
        // while the content scrolls over it.
        MineTopBackground()
        // verticalScroll comes before padding, so the 112dp bottom padding becomes extra
        // scrollable space below the last element rather than a fixed inset.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 112.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            MineTopBar()
            MineUserInfo(viewModel)
            Spacer(
                modifier = Modifier.height(32.dp),
            )
            val accountPayload = viewModel.accountPayload.value
            // The entry is hidden only when isBrataBexSucceeded is true; a null payload, a null
            // account or a false flag all give true, for example before the account has loaded.
            val showBrataBex = !(accountPayload?.account?.isBrataBexSucceeded ?: false)
            val banners = emptyList<Banner>()
            // Each row click hands its page key to onPageKeyClick together with this page's scope.
            MineMenuList(
                onItemClick = { pageKey -> onPageKeyClick(scope, viewModel, pageKey) },
                showBrataBex = showBrataBex,
                banners = banners,
                onBannerSelected = { banner -> onBannerClick(banner) },
            )
            if (session.value != null) {
                MineSignOutButton(
                    modifier = Modifier.padding(top = 32.dp),
                )
            }
        }
    }
}

@Composable
private fun MineTopBackground() {
    // The 174dp band fades from the primary colour at 10% alpha at the top to transparent at the
    // bottom.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(174.dp)
            .background(
                Brush.verticalGradient(
                    0f to MaterialTheme.colors.primary.withAlpha(0.1f),
                    1f to Color.Transparent,
                ),
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The align modifier overrides the Box's TopStart alignment and puts the image in the
        // top-right corner; a null description makes accessibility services skip it.
        Image(
            painter = painterResource(R.drawable.bg_mine_top),
            contentDescription = null,
            modifier = Modifier.align(Alignment.TopEnd),
        )
    }
}

@Composable
private fun MineTopBar() {
    // A transparent container and zero elevation let the gradient background show through the bar.
    AppTopBar(
        title = {
            Text(
                text = "我的",
            )
        },
        containerColor = Color.Transparent,
        elevation = 0.dp,
    )
}

@Composable
private fun MineUserInfo(viewModel: HomeMineViewModel) {
    UserInfoLayout(
        viewModel = viewModel,
    )
}

@Composable
private fun MineMenuList(
    onItemClick: (MinePageKey) -> Unit,
    showBrataBex: Boolean = true,
    banners: List<Banner> = emptyList(),
    onBannerSelected: (Banner) -> Unit = { onBannerClick(it) },
) {
    // This is its own collection of the same flow, so the list recomposes on session changes on
    // its own.
    val session = LoginManager.sessionStateFlow.collectAsState()
    // spacedBy only adds gaps between children that are actually emitted, so a hidden group leaves
    // no empty space.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The bought and delete-account groups need a session, while the BrataBex group depends
        // only on showBrataBex; a signed-out user whose flag is not set therefore sees a single
        // group.
        if (session.value != null) {
            MineMenuGroup(
                items = listOf(
                    MineMenuItemModel(
                        icon = painterResource(R.drawable.ic_mine_bought),
                        title = stringResource(R.string.mine_bought),
                        pageKey = MinePageKey.MY_BOUGHT,
                    ),
                ),
                onItemClick = onItemClick,
            )
        }
        if (showBrataBex) {
            MineMenuGroup(
                items = listOf(
                    MineMenuItemModel(
                        icon = painterResource(R.drawable.ic_mine_identity_auth),
                        title = stringResource(R.string.mine_brata_bex),
                        pageKey = MinePageKey.ARTIST_AUTH_DM,
                    ),
                ),
                onItemClick = onItemClick,
            )
        }
        if (session.value != null) {
            MineMenuGroup(
                items = listOf(
                    MineMenuItemModel(
                        icon = painterResource(R.drawable.ic_mine_delete_account),
                        title = stringResource(R.string.mine_delete_account),
                        pageKey = MinePageKey.DELETE_ACCOUNT,
                    ),
                ),
                onItemClick = onItemClick,
            )
        }
    }
}

@Composable
private fun MineMenuGroup(
    items: List<MineMenuItemModel>,
    onItemClick: (MinePageKey) -> Unit,
) {
    // clip comes before background so the surface fill gets the 12dp rounded corners, and the
    // padding after it insets the rows inside that fill.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 2.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Each row's lambda captures its own item, so a tap forwards that item's pageKey.
        items.forEach { item ->
            MineMenuItem(
                item = item,
                onClick = { onItemClick(item.pageKey) },
            )
        }
    }
}

@Composable
private fun MineMenuItem(
    item: MineMenuItemModel,
    onClick: () -> Unit,
) {
    // clickableHuajia comes after the size modifiers, so the whole 56dp-high, full-width row is
    // the touch target; every row passes the same string key.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickableHuajia("overseaMine.click", onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = item.icon,
            contentDescription = "",
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colors.onSurface,
        )
        // weight(1f) gives the title all the width the two icons leave, which keeps the arrow at
        // the end; long titles are cut to one line with an ellipsis.
        Text(
            text = item.title,
            modifier = Modifier
                .padding(start = 8.dp)
                .weight(1f),
            color = MaterialTheme.colors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.body1,
        )
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = "",
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
        )
    }
}

@Composable
private fun MineSignOutButton(modifier: Modifier = Modifier) {
    // remember keeps the flag across recompositions. It resets when the button leaves composition,
    // for example when the session becomes null and the page stops emitting it.
    val signOutDialogShown = remember { mutableStateOf(false) }
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // Modifier order matters here: the outer 12dp padding is not clickable, the clip and
        // border draw a pill shape (50 percent corners), and the inner 16x8dp padding is inside
        // both the border and the click area.
        Text(
            text = stringResource(R.string.mine_sign_out),
            modifier = Modifier
                .widthIn(min = 208.dp)
                .padding(horizontal = 12.dp)
                .clip(RoundedCornerShape(50))
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                    shape = RoundedCornerShape(50),
                )
                .clickableHuajia(
                    "overseaMine.signOut",
                    onClick = { showSignOutDialog(signOutDialogShown) },
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            textAlign = TextAlign.Center,
            style = AppTheme.text.button,
        )
    }

    // The dialog is composed only while the flag is true, and both dismissing and confirming set
    // it back to false.
    if (isSignOutDialogShown(signOutDialogShown)) {
        basicAlertDialog(
            title = stringResource(R.string.mine_sign_out_dialog_title),
            onDismiss = { hideSignOutDialog(signOutDialogShown) },
            positiveText = stringResource(CommonStrings.confirm),
            onPositiveClicked = { confirmSignOut(signOutDialogShown) },
            negativeText = stringResource(CommonStrings.cancel),
        )
    }
}

private fun showSignOutDialog(signOutDialogShown: MutableState<Boolean>) {
    setSignOutDialogShown(signOutDialogShown, true)
}

private fun hideSignOutDialog(signOutDialogShown: MutableState<Boolean>) {
    setSignOutDialogShown(signOutDialogShown, false)
}

/**
 * logout is called first, and only after it returns is the dialog hidden.
 */
private fun confirmSignOut(signOutDialogShown: MutableState<Boolean>) {
    LoginManager.logout()
    setSignOutDialogShown(signOutDialogShown, false)
}

private fun setSignOutDialogShown(
    signOutDialogShown: MutableState<Boolean>,
    isShown: Boolean,
) {
    // This is the one write to the flag, and it triggers recomposition of MineSignOutButton.
    signOutDialogShown.value = isShown
}

private fun isSignOutDialogShown(signOutDialogShown: MutableState<Boolean>): Boolean {
    return signOutDialogShown.value
}

private fun onBannerClick(banner: Banner) = Unit

/**
 * Each click starts a new coroutine, so several quick taps start several navigate calls.
 */
private fun onPageKeyClick(
    scope: CoroutineScope,
    viewModel: HomeMineViewModel,
    pageKey: MinePageKey,
) {
    scope.launch {
        viewModel.navigate(pageKey)
    }
}
