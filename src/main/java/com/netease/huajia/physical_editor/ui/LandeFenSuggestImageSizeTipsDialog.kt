/*
 * Shows an alert dialog with a fixed title, the caller's tip text, one confirm button and the
 * shared icon, but only while shouldShow is true. Confirming and dismissing both just set that
 * state to false, so the caller's state alone decides whether the dialog is on screen.
 */
package com.netease.huajia.physical_editor.ui

import app.dialog.basicAlertDialog
import editorres.Strings as AppStrings
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString

@Composable
fun LandeFenSuggestImageSizeTipsDialog(shouldShow: MutableState<Boolean>, tipsText: String) {
    // The icon slot is the shared lambda from LandeFenSuggestTipsDialogComposables, keeping
    // the image and its padding in one place.
    if (shouldShow.value) basicAlertDialog(
        title = stringResource(AppStrings.suggestImageSizeTipsTitle),
        description = AnnotatedString(tipsText),
        positiveText = stringResource(AppStrings.suggestImageSizeTipsConfirm),
        content = LandeFenSuggestTipsDialogComposables.iconLambda,
        onPositiveClicked = {
            hideOnConfirm(shouldShow)
        },
        onDismiss = {
            hideOnDismiss(shouldShow)
        }
    )
}

/**
 * Does the same as hideOnConfirm: it only clears the flag and tells the caller nothing else.
 */
private fun hideOnDismiss(shouldShow: MutableState<Boolean>) {
    shouldShow.value = false
}

private fun hideOnConfirm(shouldShow: MutableState<Boolean>) {
    shouldShow.value = false
}
