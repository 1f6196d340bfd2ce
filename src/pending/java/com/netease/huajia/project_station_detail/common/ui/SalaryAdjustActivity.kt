/*
 * Shows a Compose screen where an employer or an artist proposes a new salary for a project, then
 * submits it. Launch arguments arrive as a parcelable under "_arg" and are copied into
 * SalaryViewModel by initData. The screen reads the view model's observable state and writes user
 * edits back to it. MonitorConfirmButtonEnable derives confirmEnabled from the entered amount. On
 * confirm, the amount is checked against the current price. An employer increase then opens the
 * payment activity, and every other type calls a view-model LiveData whose result shows a toast,
 * posts MessageEvent(34) and finishes.
 */
package com.netease.huajia.project_station_detail.common.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.netease.huajia.core.model.pay.PayMethod
import app.pay3.PayChannel
import adjustment.SalaryAdjustType
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import salary.SalaryViewModel
import salary.SalaryScreen
import navigation.ActivityNavigator
import androidx.compose.material.Scaffold as AppScaffold
import resource.ResourceStatus
import baseui.ContextToasts
import strings.R
import app.ui.base.BaseActivity
import base.MessageEvent
import numbers.NumberParser
import page.MaterialPage
import project.ProjectType
import topbar.AppTopBar

class SalaryAdjustActivity : BaseActivity() {

    /**
     * Lazy so the intent is read on first use, inside setContent or initData. Either missing
     * intent or missing extra throws because of the two !! operators.
     */
    private val activityArgs by lazy {
        intent!!.getParcelableExtra<SalaryAdjustArgs>("_arg")!!
    }

    private lateinit var viewModel: SalaryViewModel

    override fun isImmersive(): Boolean {
        return true
    }

    /**
     * The exit animation is played after super.finish(), so each path that closes the page,
     * including the event handler, gets it.
     */
    override fun finish() {
        super.finish()
        playExitAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before setContent so the lateinit field is initialized by the time the
        // composition lambdas read it.
        viewModel = obtainViewModel(SalaryViewModel::class.java)
        setContent {
            AppScaffold(darkTheme = false) {
                MaterialPage(topBar = {
                    AppTopBar(
                        title = stringResource(R.string.salary_adjust_title),
                        onBack = {
                            onBackPressed()
                        }
                    )
                }) {
                    SalaryScreen(
                        isEmployer = activityArgs.isEmployer,
                        salaryType = viewModel.salaryType.value,
                        salaryCents = viewModel.currentPriceState.value,
                        confirmEnabled = viewModel.confirmEnabled.value,
                        salaryState = viewModel.salaryState.value,
                        onTypeChange = {
                            viewModel.salaryType.value = it
                        },
                        onStateChange = {
                            viewModel.salaryState.value = it
                        },
                        onConfirm = {
                            confirmSalaryAdjust()
                        },
                        onRefresh = {
                            viewModel.loadInitial()
                        }
                    )
                }
            }
            // Placed inside setContent so it runs in composition and recomputes whenever
            // salaryType or amountText changes.
            MonitorConfirmButtonEnable()
        }
        // Runs after setContent is called but writes into observable state, so the values set here
        // still reach the screen.
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: MessageEvent) {
        when (event.type) {
            // Type 34 is the same value the three adjust methods post on success, so any
            // subscribed instance closes itself when an adjustment completes.
            34 -> {
                finish()
            }
        }
    }


    private fun initData() {
        viewModel.projectId = activityArgs.projectId
        viewModel.currentPriceCents = activityArgs.currentPriceCents
        viewModel.isEmployer = activityArgs.isEmployer
        viewModel.artistId = activityArgs.artistId
        viewModel.payMethod = activityArgs.payMethod
        viewModel.projectType = activityArgs.projectType
        viewModel.currentPriceState.value = activityArgs.currentPriceCents
        // The starting direction depends only on the role: employers start on EMPLOYER_INCREASE
        // and artists on ARTIST_INCREASE.
        viewModel.salaryType.value = if (activityArgs.isEmployer) {
            SalaryAdjustType.EMPLOYER_INCREASE
        } else {
            SalaryAdjustType.ARTIST_INCREASE
        }
        // The state's enabled flag is true only for an artist on a company project, and false for
        // every employer.
        viewModel.salaryState.value = viewModel.salaryState.value.copy(enabled = !activityArgs.isEmployer && activityArgs.isCompanyProject)
        // Only artists trigger the initial load here, while the screen's onRefresh callback can
        // still call loadInitial for either role.
        if (!activityArgs.isEmployer) {
            launchInitial()
        }
    }

    private fun launchInitial() {
        activityScope.launch {
            viewModel.loadInitial()
        }
    }

    //根据输入的金额，启用或禁用确认按钮
    @Composable
    private fun MonitorConfirmButtonEnable() {
        // Reading these state values inside a composable subscribes it to them, which is what
        // makes the check rerun on each edit.
        val salaryType = viewModel.salaryType.value
        val text = viewModel.salaryState.value.amountText
        val amount = NumberParser.parseLong(text)
        // Empty or unparsable text always disables confirm. For example, "0" is rejected for
        // EMPLOYER_INCREASE (0 > 0 is false) but allowed for EMPLOYER_DECREASE (0 >= 0).
        if (amount == null || text.isEmpty()) {
            viewModel.confirmEnabled.value = false
            return
        }
        viewModel.confirmEnabled.value = when (salaryType) {
            SalaryAdjustType.EMPLOYER_INCREASE -> amount > 0
            SalaryAdjustType.EMPLOYER_DECREASE -> amount >= 0
            SalaryAdjustType.ARTIST_INCREASE -> amount > 0
            SalaryAdjustType.ARTIST_DECREASE -> amount >= 0
        }
    }

    private fun confirmSalaryAdjust() {
        val type = viewModel.salaryType.value
        val currentPrice = viewModel.currentPriceCents
        // The !! relies on confirm being enabled only after MonitorConfirmButtonEnable has parsed
        // this same text successfully.
        val newPrice = NumberParser.parseLong(viewModel.salaryState.value.amountText)!!
        // The new price must move strictly in the chosen direction. For example, with currentPrice
        // 50000, an increase to 50000 or a decrease to 50000 shows a toast and returns without
        // submitting.
        when {
            (type == SalaryAdjustType.ARTIST_INCREASE || type == SalaryAdjustType.EMPLOYER_INCREASE) && newPrice <= currentPrice -> {
                showToast(getString(R.string.salary_increase_invalid))
                return
            }

            (type == SalaryAdjustType.ARTIST_DECREASE || type == SalaryAdjustType.EMPLOYER_DECREASE) && newPrice >= currentPrice -> {
                showToast(getString(R.string.salary_decrease_invalid))
                return
            }
        }
        when (type) {
            SalaryAdjustType.EMPLOYER_INCREASE -> {
                // An employer increase is not settled here. The payment activity receives the pay
                // method, ids and both prices, and it throws if payMethod is null.
                EmployerNegotiationPayActivity.startCreatePay(
                    this, viewModel.payMethod!!, viewModel.projectId, viewModel.artistId, currentPrice, newPrice
                )
            }

            SalaryAdjustType.EMPLOYER_DECREASE -> {
                adjustEmployerDecrease(newPrice)
            }

            SalaryAdjustType.ARTIST_INCREASE -> {
                adjustArtistIncrease(newPrice)
            }

            SalaryAdjustType.ARTIST_DECREASE -> {
                adjustArtistDecrease(newPrice)
            }
        }
    }

    private fun adjustArtistDecrease(targetSalaryCents: Long) {
        // Balance payment uses a dedicated view-model call. Any other channel, or a null
        // payMethod, goes to adjustByPayWhenNull with the adjustment type.
        when (viewModel.payMethod?.channel) {
            PayChannel.BALANCE_PAY -> {
                viewModel.artistDecreaseByBalance(targetSalaryCents)
            }

            else -> {
                viewModel.adjustByPayWhenNull(targetSalaryCents, SalaryAdjustType.ARTIST_DECREASE)
            }
        }.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    showToast(getString(R.string.salary_artist_decrease_success))
                    // Posting 34 notifies every subscriber before this page finishes itself.
                    EventBus.getDefault().post(MessageEvent(34))
                    finish()
                }

                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showErrorToast(it.message)
                }

                else -> {}
            }
        }
    }

    /**
     * Follows the same channel split and result handling as adjustArtistDecrease, differing only
     * in the view-model call and the success text.
     */
    private fun adjustArtistIncrease(targetSalaryCents: Long) {
        when (viewModel.payMethod?.channel) {
            PayChannel.BALANCE_PAY -> {
                viewModel.artistIncreaseByBalance(targetSalaryCents)
            }

            else -> {
                viewModel.adjustByPayWhenNull(targetSalaryCents, SalaryAdjustType.ARTIST_INCREASE)
            }
        }.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    showToast(getString(R.string.salary_artist_increase_success))
                    EventBus.getDefault().post(MessageEvent(34))
                    finish()
                }

                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showErrorToast(it.message)
                }

                else -> {}
            }
        }
    }

    /**
     * Follows the same pattern for the employer lowering the salary. Employer raises never reach
     * here because they go to the payment activity.
     */
    private fun adjustEmployerDecrease(targetSalaryCents: Long) {
        when (viewModel.payMethod?.channel) {
            PayChannel.BALANCE_PAY -> {
                viewModel.employerDecreaseByBalance(targetSalaryCents)
            }

            else -> {
                viewModel.adjustByPayWhenNull(targetSalaryCents, SalaryAdjustType.EMPLOYER_DECREASE)
            }
        }.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    showToast(getString(R.string.salary_employer_decrease_success))
                    EventBus.getDefault().post(MessageEvent(34))
                    finish()
                }

                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showErrorToast(it.message)
                }

                else -> {}
            }
        }
    }

    companion object {
        /**
         * Packs the arguments positionally into SalaryAdjustArgs, so their order must match that
         * class's constructor. The result is read back as activityArgs.
         */
        fun start(
            activity: ContextToasts,
            projectId: String,
            projectType: ProjectType?,
            currentPriceCents: Long,
            isEmployer: Boolean,
            artistId: String,
            payMethod: PayMethod,
            isCompanyProject: Boolean
        ) {
            ActivityNavigator.launch(
                activity,
                SalaryAdjustActivity::class.java.name,
                SalaryAdjustArgs(
                    projectId,
                    projectType,
                    currentPriceCents,
                    isEmployer,
                    artistId,
                    payMethod,
                    isCompanyProject
                )
            )
        }
    }
}
