/*
 * Shows the identity-authentication Compose page and reloads account details through its view
 * model when a shared flag stream emits true. The flag collection runs on the inherited
 * coroutineScope.
 */
package com.netease.huajia.home_mine

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import kotlinx.coroutines.launch
import app.repository2.FlagHolder
import app.router.IdentityAuthViewModel
import zenteria.identityAuthPage

class IdentityAuthActivity : AlertActivity() {

    private val viewModel: IdentityAuthViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // The lambda lets the page close this activity by calling finish().
            identityAuthPage({ finish() })
        }

        // Reload the account detail whenever the shared flag emits true
        coroutineScope.launch {
            FlagHolder.getFlags().collect { flag ->
                if (flag) {
                    viewModel.loadAccountDetail()
                }
            }
        }
    }

}
