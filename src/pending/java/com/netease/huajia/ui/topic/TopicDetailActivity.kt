/*
 * Shows one topic, picked by the "topic_id" intent extra, as a collapsing header (image, title,
 * counts, intro, follow button) above a two-tab pager of TopicPostFragment lists for "hot" and
 * "newest". onCreate styles the window, inflates the binding, passes the id to TopicViewModel,
 * wires the views in initView and then starts observing topicDetail. Every detail result goes
 * through handleTopicState into bindTopic. Follow and unfollow successes, and EventBus events of
 * type 30, call the same refreshTrigger, so the header is rebound from fresh data. binding must be
 * assigned before initView or any observer runs.
 */
package com.netease.huajia.ui.topic

import app.repository2.LoginManager
import home.ui.PageSwitcherAdapter
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import app.ui.base.BaseActivity
import com.google.android.material.appbar.AppBarLayout
import com.netease.huajia.model.Topic
import compat.EdgeToEdgeHelper
import app.ui.binding.MainActivityBinding
import app.event.CommonEvent
import org.greenrobot.eventbus.Subscribe
import app.imageloader.ImageLoader
import app.util2.InsetsUtils
import app.network.StatusCode2
import org.greenrobot.eventbus.ThreadMode
import res.DrawableRes
import app.res.StringRes
import resource.Resource
import resource.ResourceStatus
import app.route.PostEditorRouter
import app.text3.MarginImageSpan
import theme.ColorRes
import units.dpToPx
import viewmodel.TopicViewModel
import ui.util.ViewAnimations
import viewutil.onClick
import viewutil.setTabColors
import viewutil.visible
import viewutil.visibleIf

/**
 * 话题详情 Activity
 *
 * 展示话题头部信息和话题下的贴文列表，支持热门/最新两个标签页切换，
 * 以及关注、发布贴文等操作。
 */
class TopicDetailActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initView and the observers, so every handler below can use it
     * without a null check.
     */
    private lateinit var binding: MainActivityBinding

    /** MVVM ViewModel，负责话题详情/关注/取消关注等数据逻辑 */
    private val viewModel: TopicViewModel by viewModels()

    /** 贴文列表的 PageSwitcherAdapter */
    private lateinit var mPostPageAdapter: PageSwitcherAdapter

    /** AppBar 当前滚动偏移量 */
    private var scrollOffset = 0

    /**
     * Never changed in the shown code, so shouldHandleOnResumeCheck always returns false.
     */
    private var enableSlideBack = false

    /**
     * A constant true, so isEventBusEnabled always returns true and onReceiveEvent stays
     * subscribed.
     */
    private val hasTitleBar = true

    /**
     * 监听话题详情加载状态，驱动加载/成功/错误逻辑
     */
    private fun observeTopicState() {
        viewModel.topicDetail.observe(this) { handleTopicState(it) }
        // Observing first and then triggering means the LOADING state of this first load already
        // reaches handleTopicState. The follow, unfollow and event paths call the same trigger to
        // reload.
        viewModel.refreshTrigger.trigger()
    }

    /**
     * 处理话题详情加载状态：LOADING 显示加载框，SUCCESS 绑定话题数据，ERROR 时对特定错误码显示话题不存在视图
     */
    private fun handleTopicState(resource: Resource<Topic?>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                dismissLoading()
                bindTopic(resource.data)
            }
            ResourceStatus.ERROR -> {
                dismissLoading()
                // Only this one code switches to the not-exist view. Any other error just closes
                // the loading dialog and leaves the page as it was.
                if (resource.code == StatusCode2.SERVER_ERROR_MISC.id) {
                    binding.notExist.visible()
                    binding.notExist.setTips(resource.message ?: "")
                }
            }
        }
    }

    /**
     * AppBar 滚动偏移变化回调
     *
     * 当偏移量跨越阈值时执行顶部标题的显示/淡出动画
     */
    private fun onAppBarOffsetChanged(layout: AppBarLayout, offset: Int) {
        // AppBarLayout reports collapse as a negative offset, so the absolute value is the
        // distance scrolled.
        val offset = Math.abs(offset)
        // The threshold is the point where only the last 44dp of the bar remains. For example, a
        // 600px bar at density 3 gives 600 − 132 = 468px.
        val minimumHeight = binding.appBar.height - dpToPx(44, this)
        // Animations run only when the offset crosses the threshold, compared with the previous
        // offset in scrollOffset. With a 468px threshold, going from 400 to 470 slides the title
        // in, going from 470 to 460 fades it out, and going from 470 to 500 does nothing.
        if (scrollOffset < minimumHeight && offset >= minimumHeight) {
            ViewAnimations.slideIn(binding.topicTitle2, 200L)
        } else if (scrollOffset >= minimumHeight && offset < minimumHeight) {
            ViewAnimations.fadeOut(binding.topicTitle2, 200L)
        }
        scrollOffset = offset
    }

    /**
     * 返回按钮点击回调
     */
    private fun onBackClicked() {
        onBackPressed()
    }

    /**
     * 关注/取消关注按钮点击回调，根据当前话题是否已关注来执行对应操作
     */
    private fun onFocusClicked() {
        // Does nothing until topic detail has loaded. The login check runs only after that.
        val topic = viewModel.topicDetail.value?.data ?: return
        if (LoginManager.redirectToLoginIfNeeded()) return
        // A null followed counts as not followed.
        if (topic.followed == true) {
            observeUnfollowResult()
        } else {
            observeFollowResult()
        }
    }

    /**
     * 发布按钮点击回调，从话题数据中获取标题并打开贴文编辑器
     */
    private fun onPublishClicked() {
        if (LoginManager.redirectToLoginIfNeeded()) return
        val title = viewModel.topicDetail.value?.data?.title
        PostEditorRouter.openPostEditor(this, title)
    }

    /**
     * 绑定话题数据到 UI
     *
     * @param topic 话题模型，为 null 时什么也不做
     */
    private fun bindTopic(topic: Topic?) {
        // A SUCCESS result with null data leaves the header unchanged.
        topic ?: return
        ImageLoader.displayDefaults(topic.headUrl, binding.bgImage, crossFade = false)
        ImageLoader.displayDefaults(topic.headUrl, binding.topicImage, crossFade = false)
        binding.descText.text = getString(StringRes.topicTitleFormat, topic.title)
        binding.topicTitle2.text = getString(StringRes.topicTitleFormat, topic.title)
        binding.labelText.setText(topic.postCount)
        binding.titleText.setText(topic.popularity)
        binding.topicIntro.setText(topic.intro)
        // An empty intro hides the view instead of showing a blank line.
        binding.topicIntro.visibleIf(topic.intro.length > 0)
        // The selected state and the label are both derived from followed, so they always agree
        // after each rebind.
        binding.topicFocus.isSelected = topic.followed == true
        binding.topicFocus.text = getString(if (topic.followed == true) StringRes.followedLabel else StringRes.followLabel)
    }

    /**
     * 监听关注结果，成功后刷新话题数据并显示提示
     */
    private fun observeFollowResult() {
        viewModel.topicFollow.observe(this) { handleFollowResult(it) }
    }

    /**
     * 处理关注请求结果：LOADING 显示加载框，SUCCESS 刷新并提示，ERROR 显示错误 Toast
     */
    private fun handleFollowResult(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                // The loading dialog opened here is closed by the refreshed topicDetail result,
                // because its SUCCESS branch calls dismissLoading.
                viewModel.refreshTrigger.trigger()
                showToast(resource.message)
            }
            ResourceStatus.ERROR -> {
                dismissLoading()
                showToast(resource.message)
            }
        }
    }

    /**
     * 监听取消关注结果，成功后刷新话题数据并显示提示
     */
    private fun observeUnfollowResult() {
        viewModel.topicUnFollow.observe(this) { handleUnfollowResult(it) }
    }

    /**
     * 处理取消关注请求结果：LOADING 显示加载框，SUCCESS 刷新并提示，ERROR 显示错误 Toast
     */
    private fun handleUnfollowResult(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                // As in handleFollowResult, the refreshed topic closes the loading dialog and
                // flips the button back.
                viewModel.refreshTrigger.trigger()
                showToast(resource.message)
            }
            ResourceStatus.ERROR -> {
                dismissLoading()
                showToast(resource.message)
            }
        }
    }

    /**
     * 初始化 UI：设置 AppBar 监听、贴文列表 PageSwitcherAdapter（热门/最新两个标签页）、
     * ViewPager、TabLayout 以及各按钮点击监听
     */
    private fun initView() {
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, offset -> onAppBarOffsetChanged(layout, offset) })
        mPostPageAdapter = PageSwitcherAdapter(this, supportFragmentManager).apply {
            // The trailing space, at index 2 of the three characters, is the range the image span
            // replaces in the next lines.
            val sb = SpannableString("热门 ")
            val drawable = resources.getDrawable(DrawableRes.hotIcon, null)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // Range 2..3 covers only that space, so the icon appears after the two characters. It
            // has 2dp margins on each side, using bounds taken from the drawable's intrinsic size.
            sb.setSpan(MarginImageSpan(drawable, dpToPx(2, context), dpToPx(2, context)), 2, 3, 33)
            addPage(sb, TopicPostFragment::class.java, TopicPostFragment.createArguments("hot"))
            addPage("最新", TopicPostFragment::class.java, TopicPostFragment.createArguments("newest"))
        }
        binding.pager.apply {
            setAdapter(mPostPageAdapter)
            // With only two pages, this limit keeps both tab fragments alive when switching.
            setOffscreenPageLimit(3)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(p: Int, po: Float, pot: Int) {}
                // The adapter is told about each selection itself. The scroll callbacks are
                // unused.
                override fun onPageSelected(p: Int) = mPostPageAdapter.onPageSelected(p)
                override fun onPageScrollStateChanged(s: Int) {}
            })
        }
        binding.tabLayout.setupWithViewPager(binding.pager)
        binding.tabLayout.setTabColors(ColorRes.tabTextSelected, ColorRes.tabTextNormal)
        binding.back.onClick { onBackClicked() }
        binding.topicFocus.onClick { onFocusClicked() }
        binding.publish.onClick { onPublishClicked() }
        // Opens on the hot tab, index 0 in addPage order.
        binding.pager.setCurrentItem(0)
    }

    override fun shouldHandleOnResumeCheck(): Boolean = enableSlideBack

    override fun finish() {
        super.finish()
        // Runs after super.finish so the closing transition replaces the default one.
        overrideCloseAnimation()
    }

    /**
     * 本页面需要接收 EventBus 事件
     */
    override fun isEventBusEnabled(): Boolean = hasTitleBar

    /**
     * 初始化边到边显示、状态栏样式、导航栏颜色，绑定布局并初始化 TopicViewModel、
     * 视图和话题详情观察者。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.toggleEdgeToEdge(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBar))
        // XOR flips the light-status-bar bit: it clears the bit if the theme set it and sets it if
        // not.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.navigationBarColor = getColor(ColorRes.navigationBar)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        InsetsUtils.padViewFromInsets(binding.toolBar, binding.root)
        // A missing extra gives the ViewModel an empty id rather than null.
        viewModel.setTopicId(intent.getStringExtra("topic_id") ?: "")
        initView()
        observeTopicState()
    }

    /**
     * EventBus 事件接收，当收到类型为 30 的事件时，
     * 刷新话题数据和两个标签页并切换到最新标签页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        if (event.type == 30) {
            viewModel.refreshTrigger.trigger()
            // Indexes follow addPage order: 0 is hot and 1 is newest. Both lists reload, and then
            // the pager switches to newest.
            mPostPageAdapter.refreshPage(0)
            mPostPageAdapter.refreshPage(1)
            binding.pager.setCurrentItem(1)
        }
    }

    companion object
}
