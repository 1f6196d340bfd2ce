/*
 * Lets the user pick a followed user from a search page and hands that pick back to the caller. A
 * click packs the user's name into a fresh result intent as a StringResult with RESULT_OK and
 * closes the activity, while back goes through onBackPressed without setting a result here.
 */
package com.netease.huajia.follow_list.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.draterix.FollowingSearchPage as followingSearchPage
import app.nav.ActivityNavigator
import app.nav.StringResult
import app.theme.AppTheme
import com.netease.huajia.follow_list.model.FollowUser

class FollowingSearchActivity : AlertActivity() {

    @Composable
    private fun renderContent() {
        AppTheme {
            renderSearch()
        }
    }

    @Composable
    private fun renderSearch() {
        followingSearchPage(
            onItemClicked = this::onUserClicked,
            onBackClicked = ::goBack
        )
    }

    private fun onUserClicked(clickedUser: FollowUser) {
        val intent = Intent()
        ActivityNavigator.putResult(intent, StringResult(clickedUser.name))
        // The result is set before finish so that it is attached when the activity closes.
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun goBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            renderContent()
        }
    }
}
