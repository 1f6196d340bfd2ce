/*
 * Hosts the app's EmptyLayout composable inside a classic Android View and exposes each of its
 * inputs as a mutable property. Every property is Compose snapshot state, so assigning one from
 * view code recomposes Content with the new value. Content turns the drawable id into a painter
 * and passes the rest straight through under AppTheme.
 */
package com.netease.huajia.composable_view.layout

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.layout.EmptyLayout as EmptyState
import com.netease.huajia.R
import app.theme.AppTheme

class EmptyLayout : AbstractComposeView {

    /**
     * Read through painterResource on each composition, so a bad id fails while composing, not
     * when it is assigned.
     */
    var painterResId by mutableStateOf(R.drawable.empty_state)
    var title by mutableStateOf("")
    var modifier: Modifier by mutableStateOf(Modifier)
    var contentPadding by mutableStateOf(PaddingValues(horizontal = 40.dp, vertical = 0.dp))

    var description by mutableStateOf("")

    var operationButtonText by mutableStateOf("")
    /**
     * Starts as a no-op, so the button does nothing until a handler is assigned.
     */
    var onOperationClicked: () -> Unit by mutableStateOf({})

    /**
     * The generated overloads give inflation the (Context, AttributeSet) constructor it needs.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr)

    @Composable
    override fun Content() {
        AppTheme {
            EmptyState(
                title = title,
                modifier = modifier,
                painter = painterResource(id = painterResId),
                description = description,
                buttonText = operationButtonText,
                padding = contentPadding,
                onButtonClick = onOperationClicked,
            )
        }
    }
}
