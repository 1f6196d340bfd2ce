/*
 * Hosts the nameValueRowMedium composable inside AppTheme as a classic Android View. Each public
 * property is backed by a Compose MutableState, so setting it from view code triggers
 * recomposition with the new value instead of needing a manual redraw. Content reads those
 * properties on every composition and passes them straight through, including both click
 * callbacks.
 */
package com.netease.huajia.composable_view.layout

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import composables.nameValueRowMedium
import app.theme.AppTheme

class NameValueRowMedium protected constructor() : AbstractComposeView(null, null) {
    /**
     * These states start with empty or neutral values until the properties are set.
     */
    private var nameState: MutableState<String> = mutableStateOf("")
    /**
     * Null is forwarded unchanged as the selected value.
     */
    private var selectedState: MutableState<String?> = mutableStateOf(null)
    private var modifierState: MutableState<Modifier> = mutableStateOf(Modifier)
    private var contentPaddingState: MutableState<PaddingValues> = mutableStateOf(PaddingValues())
    private var hintState: MutableState<String> = mutableStateOf("")
    private var selectEnabledState: MutableState<Boolean> = mutableStateOf(true)
    private var showTipIconState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Nullable and null by default, so no tip click handler is passed until one is assigned.
     */
    private var onTipClickedState: MutableState<(() -> Unit)?> = mutableStateOf(null)
    /**
     * Defaults to a no-op, so a select click before assignment does nothing.
     */
    private var onSelectClickedState: MutableState<() -> Unit> = mutableStateOf({})

    @Composable
    override fun Content() {
        // Reading the properties inside Content is what subscribes this composition to each state.
        AppTheme {
            nameValueRowMedium(
                name = name,
                selected = selected,
                modifier = modifier,
                contentPadding = contentPadding,
                hint = hint,
                selectEnabled = selectEnabled,
                showTipIcon = showTipIcon,
                onTipClicked = onTipClicked,
                onSelectClicked = onSelectClicked
            )
        }
    }


    /**
     * Every property below follows the same pattern: the getter reads and the setter writes its
     * state's value, with no validation or copying.
     */
    var name: String
        get() = nameState.value
        set(value) {
            nameState.value = value
        }

    var hint: String
        get() = hintState.value
        set(value) {
            hintState.value = value
        }

    var selected: String?
        get() = selectedState.value
        set(value) {
            selectedState.value = value
        }


    /**
     * This Modifier is handed to the composable and does not change the host View's own layout
     * parameters.
     */
    var modifier: Modifier
        get() = modifierState.value
        set(value) {
            modifierState.value = value
        }

    var contentPadding: PaddingValues
        get() = contentPaddingState.value
        set(value) {
            contentPaddingState.value = value
        }

    var selectEnabled: Boolean
        get() = selectEnabledState.value
        set(value) {
            selectEnabledState.value = value
        }

    var showTipIcon: Boolean
        get() = showTipIconState.value
        set(value) {
            showTipIconState.value = value
        }

    var onTipClicked: (() -> Unit)?
        get() = onTipClickedState.value
        set(value) {
            onTipClickedState.value = value
        }

    /**
     * Replacing the lambda also goes through state, so the next composition uses the new handler.
     */
    var onSelectClicked: () -> Unit
        get() = onSelectClickedState.value
        set(value) {
            onSelectClickedState.value = value
        }
}
