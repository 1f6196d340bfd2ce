/*
 * Hosts Compose UI inside a classic Android view hierarchy. View code assigns the public
 * properties, and because each one is backed by Compose state, an assignment recomposes Content,
 * which hands the current values to showIntroInfoContent inside AppTheme. Of these properties,
 * only expanded is also changed by the UI itself.
 */
package com.netease.huajia.user_detail.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import app.theme.AppTheme
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.user_detail.ui.intro.showIntroInfoContent
import user_detail.vm.IntroTranslationState

class IntroInfoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Every property starts as null, or false for expanded, until the caller assigns it, and a
     * write from view code schedules a recomposition.
     */
    var intro: String? by mutableStateOf(null)
    var onlineTimeList: List<UserDetailRouter.OnlineTimePayload>? by mutableStateOf(null)
    var preferenceTags: List<Tag>? by mutableStateOf(null)
    var refusalTags: List<Tag>? by mutableStateOf(null)
    var expanded: Boolean by mutableStateOf(false)
    var introTranslationState: IntroTranslationState? by mutableStateOf(null)

    @Composable
    override fun Content() {
        AppTheme {
            // The toggle callback flips expanded on this view, so a new value set from outside
            // replaces the state the user chose.
            showIntroInfoContent(
                intro = intro,
                onlineList = onlineTimeList,
                preferenceTags = preferenceTags,
                refusalTags = refusalTags,
                expanded = expanded,
                onToggleExpanded = { expanded = !expanded },
                introTranslationState = introTranslationState
            )
        }
    }

}
