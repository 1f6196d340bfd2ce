/*
 * Holds three shared composables: a padded section-title item and a 20dp full-width spacer item,
 * both for lazy lists, and a plain root that shows HomeMinePage.
 */
package home_mine.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.home_mine.R

private object HomeMinePageSingletons {
    /**
     * The title string is looked up with stringResource during composition, so it follows the
     * current locale.
     */
    val lambda: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(
            Modifier.padding(start = 16.dp, top = 30.dp, end = 16.dp, bottom = 10.dp),
            stringResource(R.string.section_title),
        )
    }

    val lambda2: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.fillMaxWidth().height(20.dp))
    }

    /**
     * The Box paints the theme background color behind HomeMinePage, so any area the page leaves
     * transparent shows that color.
     */
    val lambda3: @Composable () -> Unit = {
        Box(modifier = Modifier.background(MaterialTheme.colorScheme.background)) {
            HomeMinePage()
        }
    }
}
