/*
 * Wraps a Compose badge section in a classic Android View, so view-based code can set a title and
 * a list of achievement badges and have them drawn.
 */
package com.netease.huajia.ui.info.detail

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import com.netease.huajia.model.AchievementBadge
import yj.AchievementBadgeSection
import zc.AppSurface

class UserAchievementBadgeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Each property is backed by Compose state, so assigning it from outside recomposes Content;
     * both start empty (no badges, empty title) until set.
     */
    private val badgesState = mutableStateOf(emptyList<AchievementBadge>())
    var badges: List<AchievementBadge>
        get() = badgesState.value
        set(value) {
            badgesState.value = value
        }

    private val titleState = mutableStateOf("")
    var title: String
        get() = titleState.value
        set(value) {
            titleState.value = value
        }

    @Composable
    override fun Content() {
        AppSurface {
            // Reads the properties during composition, which subscribes this call to their state
            // changes.
            AchievementBadgeSection(
                title = title,
                badge = badges,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
