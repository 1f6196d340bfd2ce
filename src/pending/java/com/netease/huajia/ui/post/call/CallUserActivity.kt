/*
 * Lets the user pick one of the accounts they follow, with optional search, and hands that user's
 * name back to the calling screen. onCreate builds the view model, then the list and search box,
 * then the observers that feed a paged Listing into the adapter. Typed text is throttled into the
 * view model's searchKeyword. Its observer pushes the keyword into the search source and refreshes
 * the pager. start and userNameFrom share the "user_name" extra with the result set when a row is
 * tapped.
 */
package com.netease.huajia.ui.post.call

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseActivity
import com.netease.huajia.R
import com.netease.huajia.model.Following
import following.FollowingAdapter
import following.FollowingViewModel
import kotlinx.android.synthetic.main.activity_call_user.*
import listing.Listing
import util.onSingleClick
import util.setVisible

class CallUserActivity: BaseActivity() {
    private lateinit var mViewModel: FollowingViewModel
    private lateinit var mAdapter: FollowingAdapter
    private var pager: Listing<Following>? = null
    private var keyword = ""
    private var lastSearchTime = 0L
    /**
     * Id of the first row last handled, used to act only when the list's head changes.
     */
    private var lastUserId: String? = null
    private var lastQuery = ""

    private fun observeViewModel() {
        // The Listing is created once and reused, so every observer and refresh below works on the
        // same pager.
        if (pager == null) {
            pager = mViewModel.createListing()
        }
        pager?.pagedList()?.observe(this) {
            mAdapter.submitList(it)
            // Only a new first user triggers the delayed q1(0), so resubmitting a page with the
            // same head does nothing extra.
            if (it.isNotEmpty() && it[0] != null && it[0]?.id != lastUserId) {
                lastUserId = it[0]?.id
                userList.postDelayed({
                    userList.q1(0)
                }, 50)
            }
        }
        pager?.networkState()?.observe(this) {
            // Nothing to do on network state changes
        }
        pager?.emptyState()?.observe(this) {
            emptyView.setVisible(it)
            // An empty result hides the input only when no keyword was ever set; with a keyword it
            // stays so the search can be edited.
            inputGroup.setVisible(if (it) mViewModel.searchKeyword().value != null else true)
            emptyView.setTips(if (mViewModel.searchKeyword().value != null) {
                getString(R.string.search_empty)
            } else {
                getString(R.string.search_following_empty)
            })
        }
        // Each new keyword updates the search source before refreshing, so the reload uses it.
        mViewModel.searchKeyword().observe(this) {
            mViewModel.searchSource()?.updateKeyword(it)
            pager?.refreshAction()?.invoke()
        }
        // Starts the first load without waiting for a keyword.
        pager?.refreshAction()?.invoke()
    }

    private fun initViews() {
        // Tapping a user returns their name under "user_name" with RESULT_OK and closes the
        // screen.
        mAdapter = FollowingAdapter(hostContext(), onClick = {
            val intent = Intent()
            intent.putExtra("user_name", it.name)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        userList.setLayoutManager(LinearLayoutManager(this))
        userList.setAdapter(mAdapter)
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                keyword = text
                var currentTime = System.currentTimeMillis()
                // Search at most once per second; otherwise retry with the latest keyword later
                if (currentTime - lastSearchTime > 1000) {
                    lastSearchTime = currentTime
                    lastQuery = text
                    mViewModel.searchKeyword().n(text)
                } else {
                    runDelayed(1000L) {
                        currentTime = System.currentTimeMillis()
                        if (currentTime - lastSearchTime > 1000) {
                            lastSearchTime = currentTime
                            lastQuery = keyword
                            mViewModel.searchKeyword().n(keyword)
                        }
                    }
                }
            }
        })
        close.onSingleClick {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_user)
        mViewModel = createViewModel(FollowingViewModel::class.java)
        initViews()
        observeViewModel()
    }

    companion object {
        /**
         * code is the request code the caller's onActivityResult will receive back.
         */
        fun start(activity: BaseActivity, code: Int) {
            val intent = Intent(activity, CallUserActivity::class.java)
            activity.startActivityForResult(intent, code)
        }

        /**
         * Returns an empty string when there is no result intent or no name in it.
         */
        fun userNameFrom(data: Intent?): String {
            return data?.getStringExtra("user_name") ?: ""
        }
    }
}
