/*
 * Hosts a Compose pay screen inside the classic View hierarchy: callers set viewModel and the two
 * click callbacks, and Content renders BaseMessage.PayPage under AppTheme with dynamic color
 * turned off. Nothing is drawn until viewModel is non-null.
 */
package com.netease.huajia.project_station_detail.employer.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import app.theme.AppTheme

class EmployerStationPayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

    /**
     * Each property is backed by mutableStateOf, so assigning it after the view is attached
     * recomposes Content with the new value.
     */
    var viewModel: MessageAdapter? by mutableStateOf(null)

    var onPayClicked: (() -> Unit)? by mutableStateOf(null)

    var onBackClicked: (() -> Unit)? by mutableStateOf(null)

    @Composable
    override fun Content() {
        AppTheme(dynamicColor = false) {
            viewModel?.let {
                BaseMessage.PayPage(
                    viewModel = it, onBackAction = onBackClicked, onPayAction = onPayClicked
                )
            }
        }
    }
}
