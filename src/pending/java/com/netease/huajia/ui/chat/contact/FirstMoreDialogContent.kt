/*
 * Supplies a composable that renders the first "more" option and forwards its click to the stored
 * callback.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import dialog.FirstMoreOption
import x.M_2

class FirstMoreDialogContent(
    private val onClick:()->Unit
) {
    @Composable
    fun showMoreDialogFirst(pop: M_2, modifier: Modifier) {
        FirstMoreOption(modifier){
            onClick()

        }
    }
}
