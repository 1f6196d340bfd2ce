/*
 * Lets the user edit a text intro. onActivityCreated sets up the status bar handling, gets
 * IntroViewModel, fills the field from load(), and then binds the listeners. Confirm saves the
 * trimmed text and follows the returned status: it shows progress while loading, toasts on error,
 * and on success goes back, refreshes the user detail and posts a UserEvent.
 */
package com.netease.huajia.ui.modify.intro

import am.ModifyIntroBinding
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kf.R
import p30.setDebouncedClick
import ui.util.hideKeyboard
import app.ui.base.BaseFragment
import t00.UserEvent
import t10.ComposeContents
import y20.TextLimitWatcher
import resource.Status
import mb0.c_2
import s10.IntroViewModel

class ModifyIntroFragment : BaseFragment() {

    //<editor-fold desc="依附于宿主activity的实例">

    private lateinit var binding: ModifyIntroBinding
    /**
     * Assigned in onActivityCreated, so reading it before then throws.
     */
    lateinit var viewModel: IntroViewModel

    //</editor-fold>
    //<editor-fold desc="private方法">

    private fun setupStatusBar() {
        //需要从activity那里切换会draw划过状态栏模式
        if (arguments?.getBoolean("need_change_extend_to_status_bar") == true) {
            //处理状态栏问题
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                // The observer is added after the fragment has already been created, so the
                // lifecycle replays onCreate to it at once. The host window then stops drawing
                // behind the system bars.
                override fun onCreate(owner: LifecycleOwner) {
                    WindowCompat.setDecorFitsSystemWindows(hostActivity().window, true)
                }

                // Turns edge-to-edge drawing back on for the host when this fragment is destroyed.
                override fun onDestroy(owner: LifecycleOwner) {
                    WindowCompat.setDecorFitsSystemWindows(hostActivity().window, false)
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment

        binding = ModifyIntroBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onBackPressed(): Boolean {
        // The keyboard is hidden before the default back handling runs.
        hideKeyboard(binding.intro)
        return super.onBackPressed()
    }

    @SuppressLint("SetTextI18n")
    fun bindListeners() {
        val et = binding.intro
        val counter = binding.counter
        // The callback enables the counter while the text is shorter than 100 characters and
        // disables it otherwise. For example, 99 characters leaves it enabled and 100 disables it.
        et.addTextChangedListener(TextLimitWatcher(100, counter) {
            if (it.length < 100) {
                binding.counter.isEnabled = true
            }
            else binding.counter.isEnabled = false
        })
        binding.back.setDebouncedClick {
            hostActivity().onBackPressed()
        }
        binding.confirm.setDebouncedClick {
            val intro = binding.intro.text.toString().trim()
            // Each click starts a new save and adds a new observer tied to the view lifecycle.
            viewModel.save(intro.toString()).observe(viewLifecycleOwner) {
                when (it.status()) {
                    Status.SUCCESS -> {
                        hideProgress()
                        showToast(getString(R.string.modify_success))
                        hostActivity().onBackPressed()
                        // The refresh and the UserEvent(0) post run after the host has been asked
                        // to go back.
                        viewModel.userDetail().refresh()
                        c_2.c().l(UserEvent(0))
                    }
                    Status.ERROR -> {
                        hideProgress()
                        showErrorToast(it.message())
                    }
                    Status.LOADING -> {
                        showProgress()
                    }
                    else -> {}
                }

            }
        }
        // Tapping the background hides the keyboard.
        binding.parent.setDebouncedClick {
            hideKeyboard(binding.intro)
        }
        binding.composeView.setContent(ComposeContents.content)

    }
    //</editor-fold>
    //<editor-fold desc="Android生命周期">

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // binding already exists here because onCreateView runs first.
        setupStatusBar()
        // The view model must be set before load() and bindListeners, since both use it.
        viewModel = obtainViewModel(IntroViewModel::class.java)
        viewModel.load().observe(viewLifecycleOwner) {
            // Null data or a null intro is passed through to setText as null.
            binding.intro.setText(it?.data?.intro)
        }
        bindListeners()
    }

    //</editor-fold>
    //<editor-fold desc="伴随对象">
    companion object {
    }
    //</editor-fold>
}
