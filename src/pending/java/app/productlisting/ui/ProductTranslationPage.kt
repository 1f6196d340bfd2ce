/*
 * Builds a Compose screen that shows the source text of a product name or description above one
 * editable field per target language. productTranslationPage reads the scene from
 * ProductTranslationState, runs its setup once on entering composition, and passes a top bar, a
 * scrollable content column and a submit bar to AppScaffold. Each language field reads from and
 * writes to previousText of its item in state.getStates(), so edits go straight into the shared
 * state. Back, the edit link and a submit that passes validation all close the page through
 * setShowToFalse. Only the PRODUCT_NAME and PRODUCT_DESC scenes are handled; any other scene
 * throws while composing.
 */
package app.productlisting.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import product.listing.ProductTranslationState
import app.ui.spacer.DividerSpacer
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.GroupSpacer
import compose.withAlpha
import app.text2.AppCountTextField
import app.button2.appButtonLarge
import app.loading.LoadingIconSmall
import app.layout.AppScaffold
import appbar.AppCommonTopAppBar
import i18n.language.Customize
import i18n.language.LanguageOption
import app.listing.StringIds
import common.CommonStrings
import app.res2.Drawables
import app.interaction.appClickable

/**
 * Shows a header row and the source text under it. The header pairs a scene title built with the
 * Chinese language label with a tappable edit link at the far end. Tapping the link calls onClick.
 */
@Composable
private fun originTextInputBlock(
    scene: Customize,
    text: String,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) makes the title take up the free width, which pushes the edit link to the
            // end of the row.
            subTitleText(
                modifier = Modifier.weight(1f),
                scene = scene,
                text = stringResource(StringIds.languageChinese)
            )
            Row(
                modifier = Modifier.appClickable(debounceMillis = 0L, onClick = onClick),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(StringIds.editOriginText),
                    style = AppTheme.text.caption,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Icon(
                    painter = painterResource(Drawables.actionIcon),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
        }
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Unlike the name input, this field stays visible while loading, and the loading icon is drawn on
 * top of it inside the Box. Input is capped at 10000 characters, and the field is at least 132dp
 * tall.
 */
@Composable
private fun productDescriptionInput(
    text: String,
    isLoading: Boolean,
    onValueChange: (String) -> Unit
) {
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    Box {
        AppCountTextField(
            value = text,
            onValueChange = onValueChange,
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .heightIn(min = 132.dp)
                .bringIntoViewRequester(bringIntoViewRequester),
            maxLength = 10000,
            contentPadding = PaddingValues(0.dp),
            isError = false,
            borderless = true
        )
        if (isLoading) {
            LoadingIconSmall()
        }
    }
}

/**
 * While loading, the field is swapped out for the loading icon. The Box keeps a minimum height of
 * 69dp, so the section's height stays close to the same when the icon and the field trade places.
 * Names are capped at 500 characters.
 */
@Composable
private fun productNameInput(
    text: String,
    isLoading: Boolean,
    onValueChange: (String) -> Unit
) {
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(IntrinsicSize.Min)
        .heightIn(min = 69.dp)
    ) {
        if (isLoading) {
            LoadingIconSmall()
        } else {
            AppCountTextField(
                value = text,
                onValueChange = onValueChange,
                modifier = Modifier.bringIntoViewRequester(bringIntoViewRequester),
                maxLength = 500,
                contentPadding = PaddingValues(0.dp),
                isError = false,
                borderless = true
            )
        }
    }
}

/**
 * text is only passed to initForTranslatorPageLaunch. The shown content comes from the state's own
 * getters.
 */
@Composable
fun productTranslationPage(
    state: ProductTranslationState,
    text: String?,
    setShowToFalse: () -> Unit
) {
    val context = LocalContext.current
    // The scene is read again on each recomposition. The content block uses it to pick the title
    // template and the input kind for every language.
    val translatedScene = state.getTranslatedScene()
    // The Unit key makes the setup run once when the page enters composition and never on
    // recomposition. If text changes while the page is shown, the state is not set up again.
    LaunchedEffect(Unit) {
        state.initForTranslatorPageLaunch(context, text)
    }
    AppScaffold(
        topBar = {
            topAppBarContent(setShowToFalse)
        },
        bottomBar = {
            submitButtonSection(state, context, setShowToFalse)
        },
        content = { padding ->
            productTranslationContent(translatedScene, state, setShowToFalse, padding)
        }
    )
}

@Composable
private fun topAppBarContent(setShowToFalse: () -> Unit) {
    AppCommonTopAppBar(
        title = stringResource(StringIds.translationTitle),
        onBack = setShowToFalse
    )
}

@Composable
private fun submitButtonSection(
    state: ProductTranslationState,
    context: Context,
    setShowToFalse: () -> Unit
) {
    Column(modifier = Modifier.background(MaterialTheme.colorScheme.surface)) {
        DividerSpacer()
        appButtonLarge(
            text = stringResource(CommonStrings.submit),
            modifier = Modifier.padding(12.dp),
            onClick = { onSubmitClick(state, context, setShowToFalse) }
        )
    }
}

/**
 * Closes the page only when validateAllFilled returns true. On false, the page stays open and the
 * entered text is kept.
 */
private fun onSubmitClick(
    state: ProductTranslationState,
    context: Context,
    setShowToFalse: () -> Unit
) {
    if (state.validateAllFilled(context)) {
        setShowToFalse()
    }
}

@Composable
private fun productTranslationContent(
    translatedScene: Customize,
    state: ProductTranslationState,
    setShowToFalse: () -> Unit,
    padding: androidx.compose.foundation.layout.PaddingValues
) {
    // The scroll state is remembered here, so the scroll position lasts across recompositions of
    // the content.
    Column(
        modifier = Modifier
            .padding(padding)
            .verticalScroll(rememberScrollState())
    ) {
        // If getDisplayedText returns null, an empty string is shown. The edit link closes the
        // page the same way the back action does.
        originTextInputBlock(scene = translatedScene, text = state.getDisplayedText() ?: "", onClick = setShowToFalse)
        FilledWeakSpacer()
        // A spacer already follows the source block, so only entries after the first get their own
        // separating spacer. For example, three language entries add two spacers inside the loop.
        state.getStates().forEachIndexed { index, translationState ->
            if (index > 0) {
                FilledWeakSpacer()
            }
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(horizontal = 12.dp, vertical = 16.dp)
            ) {
                // English, Japanese and Chinese get localized labels. The other four languages
                // show their raw id. Because the when covers every listed option, adding a
                // LanguageOption value makes this stop compiling until it is handled.
                val label = when (translationState.targetLanguage) {
                    LanguageOption.ENGLISH -> stringResource(StringIds.languageEnglish)
                    LanguageOption.JAPANESE -> stringResource(StringIds.languageJapanese)
                    LanguageOption.CHINESE -> stringResource(StringIds.languageChinese)
                    LanguageOption.KOREAN,
                    LanguageOption.VIETNAMESE,
                    LanguageOption.TRADITIONAL_CHINESE,
                    LanguageOption.THAI -> translationState.targetLanguage.id
                }
                subTitleText(scene = translatedScene, text = label)
                GroupSpacer()
                Box(
                    modifier = Modifier
                        .background(AppTheme.colors.background.input, RoundedCornerShape(4.dp))
                        .padding(8.dp)
                ) {
                    // The same scene applies to every entry, so all language fields on one page
                    // are the same kind. Each onValueChange writes straight into that entry's
                    // previousText.
                    when (translatedScene) {
                        Customize.PRODUCT_NAME ->
                            productNameInput(
                                text = translationState.previousText,
                                isLoading = translationState.isLoading,
                                onValueChange = { translationState.previousText = it }
                            )
                        Customize.PRODUCT_DESC ->
                            productDescriptionInput(
                                text = translationState.previousText,
                                isLoading = translationState.isLoading,
                                onValueChange = { translationState.previousText = it }
                            )
                        // These scenes have no input layout on this page. If the state reports one
                        // of them, composition fails with this exception.
                        Customize.IM_MESSAGE,
                        Customize.USER_INTRO,
                        Customize.ORDER_REVIEW_OVS,
                        Customize.PRODUCT_INQUIRY_DESC -> throw IllegalStateException("Unexpected scene: $translatedScene")
                    }
                }
            }
        }
    }
}

/**
 * Inserts text into the scene's title template, so the same language label reads as a name title
 * or a description title. modifier defaults to none, and only the header row passes a weight.
 */
@Composable
private fun subTitleText(modifier: Modifier = Modifier, scene: Customize, text: String) {
    val t: String = when (scene) {
        Customize.PRODUCT_NAME -> stringResource(StringIds.productNameTitle, text)
        Customize.PRODUCT_DESC -> stringResource(StringIds.productDescTitle, text)
        Customize.IM_MESSAGE,
        Customize.USER_INTRO,
        Customize.ORDER_REVIEW_OVS,
        Customize.PRODUCT_INQUIRY_DESC -> throw IllegalStateException("Unexpected scene: $scene")
    }
    Text(
        text = t,
        modifier = modifier,
        style = AppTheme.text.caption,
        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.textOnBackground)
    )
}
