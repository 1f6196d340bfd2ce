/*
 * Shows a user's followed list and fans list as two tabs in a pager, opening on the tab the caller
 * chose. start() packs default_tab, user_id and user_name into the intent. onCreate reads them
 * back, gives the id to the view model before the pager is built, and then wires up the pager, tab
 * strip, title and back button. Enter and exit animations play right after starting and after
 * finishing.
 */
package com.netease.huajia.ui.info.follow

import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.netease.huajia.R
import ck.UserDetailPagerAdapter
import cm.onDebouncedClick
import cm.setTabColors
import kotlinx.android.synthetic.main.activity_user_follow.*
import app.ui.base.BaseActivity
import zj.FansFragment
import zj.FollowedFragment
import zj.UserFollowViewModel

class UserFollowActivity : BaseActivity() {


    companion object {
        fun start(
            activity: BaseActivity,
            defaultTab: Int,
            userId: String,
            userName: String,
        ) {

            val intent = Intent(activity, UserFollowActivity::class.java)
            // These extra keys must match the ones read back in onCreate.
            intent.putExtra("default_tab", defaultTab)
            intent.putExtra("user_id", userId)
            intent.putExtra("user_name", userName)
            activity.startActivity(intent)
            activity.playEnterAnimation()
        }
    }

    /**
     * Plays the exit animation on each call to finish, matching the playEnterAnimation call in
     * start.
     */
    override fun finish() {
        super.finish()
        playExitAnimation()
    }

    private lateinit var mViewModel: UserFollowViewModel
    private lateinit var mPageAdapter: UserDetailPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_follow)
        mViewModel = getViewModel(UserFollowViewModel::class.java)
        // The !! throws if the activity was started without user_id; start always supplies it.
        val userId = intent.getStringExtra("user_id")!!
        // The id is set before the pager and its pages are created.
        mViewModel.setUserId(userId)
        // Defaults to 0, which is the followed page, when the extra is absent.
        val defaultTab = intent.getIntExtra("default_tab", 0)
        val userName = intent.getStringExtra("user_name")
        mPageAdapter = UserDetailPagerAdapter(this, supportFragmentManager)
        // The order in which pages are added fixes their positions: 0 is followed and 1 is fans,
        // and default_tab indexes into this order.
        mPageAdapter.addPage("已关注", FollowedFragment::class.java)
        mPageAdapter.addPage("粉丝", FansFragment::class.java)
        viewPager.adapter = mPageAdapter
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate them.
        viewPager.offscreenPageLimit = 2
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(position: Int) {
                mPageAdapter.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }

        })

        // After setup, the tab strip takes its titles from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setTabColors(R.color.color_2A2B2D, R.color.color_93989E)
        titleName.text = userName
        // Set after the adapter and tabs are in place so the tab strip follows. ViewPager clamps
        // out-of-range values, so a default_tab of 5 opens the fans page.
        viewPager.currentItem = defaultTab
        back.onDebouncedClick {
            onBackPressed()
        }
    }

}
