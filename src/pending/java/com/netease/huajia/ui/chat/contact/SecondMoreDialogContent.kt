/*
 * Supplies a composable that renders the second "more" option and runs the stored callback when
 * that option is clicked.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import dialog.SecondMoreOption
import x.M_2

class SecondMoreDialogContent(
    private val onClick:()->Unit
) {

    @Composable
    fun showMoreDialogSecond(pop: M_2, modifier: Modifier) {
        SecondMoreOption(modifier){
            onClick()

        }
    }

}
