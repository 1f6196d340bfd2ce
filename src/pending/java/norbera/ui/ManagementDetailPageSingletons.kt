/*
 * Stores a single call to showBottomBar as a shared composable lambda on an object.
 */
package norbera.ui

import androidx.compose.runtime.Composable
import com.netease.huajia.physical_store.ui.showBottomBar

object ManagementDetailPageSingletons {
    val content: @Composable () -> Unit = { ManagementDetailPageContent() }
    
    @Composable
    private fun ManagementDetailPageContent() {
        showBottomBar()
    }
}
