/*
 * Lets the user pick which kind of project to create, showing two company types or two personal
 * types depending on the isCompany flag of the DetailArguments passed in the intent. The activity
 * gets a CreateProjectSelectedViewModel, draws cards and a next-step button from its LiveData, and
 * calls submit on that view model in a coroutine when the button is pressed. Results come back on
 * the view model's uiEvent flow, which UIEventBlock turns into a launch of CreateProjectActivity
 * chosen by the current selection. Dialog visibility and loading state also live in the view
 * model. The view model field must be assigned in onCreate before setContent, getInitialData is
 * called at the end of onCreate, and an event bus message can close the activity.
 */
package com.netease.huajia.ui.projects.create.select

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import auth.AuthRouter
import app.ui.base.BaseActivity
import button.ButtonStyles
import button.PrimaryButton
import com.netease.huajia.ui.projects.create.CreateProjectActivity
import employer.EmployerType
import event.MessageEvent
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import loading.LoadingDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import project.ProjectCategory
import res.R
import router.DetailArguments
import app.layout.AppScaffold
import selector.CompanyAuthDialog
import selector.ProjectType
import selector.ProjectTypeCard
import selector.ProjectTypeCardData
import selector.RealNameAuthDialog
import theme.AppAlpha
import app.theme.AppTheme
import theme.ThemeValues
import theme.appShapes
import topbar.NavIconButton
import topbar.TopBar
import widget.GradientButton

class CreateProjectSelectorActivity : BaseActivity() {

    /**
     * Assigned in onCreate before setContent; every composable below reads it directly, so
     * touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var createProjectSelectedViewModel: CreateProjectSelectedViewModel

    /**
     * Read on first access from the intent extra under the key "_arg"; a missing intent, a missing
     * extra or a Parcelable of another type throws instead of giving null.
     */
    private val args: DetailArguments by lazy {
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as DetailArguments
    }

    /**
     * Company variant with a general card, an agent card and a next-step button whose style
     * depends on the selection. State is observed from the field while clicks go through the
     * viewModel parameter; onCreate passes the same instance, so both refer to one object.
     */
    @Composable
    private fun CreateCompanyProjectPage(viewModel: CreateProjectSelectedViewModel) {
        // observeAsState subscribes for this composition and recomposes the page when the
        // selection or fee rate changes; the value is null until the LiveData holds one.
        val selectedType = createProjectSelectedViewModel.selectedType.observeAsState()
        val businessFeeRate = createProjectSelectedViewModel.businessFeeRate.observeAsState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {
            Spacer(modifier = Modifier.height(6.dp))
            // The general card is the only company card given a fee rate, and it shows the same
            // businessFeeRate as the personal business card.
            ProjectTypeCard(
                Modifier
                    .padding(horizontal = 12.dp, vertical = 6.dp)
                    .clickable { viewModel.selectedType.q(ProjectType.COMPANY_GENERAL) },
                selectedType.value == ProjectType.COMPANY_GENERAL,
                false,
                false,
                ProjectTypeCardData(
                    ProjectType.COMPANY_GENERAL,
                    getString(R.string.project_type_company_general),
                    getString(R.string.project_type_company_general_desc),
                    listOf(
                        getString(R.string.project_type_company_general_feature_1),
                        getString(R.string.project_type_company_general_feature_2),
                        getString(R.string.project_type_company_general_feature_3)
                    ),
                    businessFeeRate.value
                )
            )
            // Differs from the general card in passing true as the first flag and in having no fee
            // rate.
            ProjectTypeCard(
                Modifier
                    .padding(horizontal = 12.dp, vertical = 6.dp)
                    .clickable { viewModel.selectedType.q(ProjectType.COMPANY_AGENT) },
                selectedType.value == ProjectType.COMPANY_AGENT,
                true,
                false,
                ProjectTypeCardData(
                    ProjectType.COMPANY_AGENT,
                    getString(R.string.project_type_company_agent),
                    getString(R.string.project_type_company_agent_desc),
                    listOf(
                        getString(R.string.project_type_company_agent_feature_1),
                        getString(R.string.project_type_company_agent_feature_2)
                    )
                )
            )
            // At most one of these two buttons appears, matching the selected company type; with
            // no selection neither is shown.
            if (selectedType.value == ProjectType.COMPANY_GENERAL) {
                PrimaryButton(
                    stringResource(R.string.next_step),
                    Modifier.padding(start = 24.dp, top = 32.dp, end = 24.dp, bottom = 0.dp)
                ) {
                    // submit runs in uiScope and its outcome is not read here; it arrives later
                    // through uiEvent, which UIEventBlock handles.
                    uiScope.launch { createProjectSelectedViewModel.submit() }
                }
            }
            if (selectedType.value == ProjectType.COMPANY_AGENT) {
                // The agent type gets a gradient-filled button built from the shared button styles
                // instead of PrimaryButton, with the same padding and label.
                GradientButton(
                    onClick = { uiScope.launch { createProjectSelectedViewModel.submit() } },
                    modifier = Modifier
                        .padding(start = 24.dp, top = 32.dp, end = 24.dp, bottom = 0.dp)
                        .fillMaxWidth(),
                    enabled = true,
                    brush = ThemeValues.colors.buttonGradient,
                    colors = ButtonStyles.colors,
                    shape = appShapes.button,
                    contentPadding = ButtonStyles.contentPadding
                ) {
                    Text(text = stringResource(R.string.next_step))
                }
            }
        }
    }

    /**
     * Personal variant with a general card priced by generalFeeRate, a business card priced by
     * businessFeeRate, a next-step button and a link pinned to the bottom that opens the company
     * authentication dialog.
     */
    @Composable
    private fun CreatePersonalProjectPage(viewModel: CreateProjectSelectedViewModel) {
        val selectedType = createProjectSelectedViewModel.selectedType.observeAsState()
        val generalFeeRate = createProjectSelectedViewModel.generalFeeRate.observeAsState()
        val businessFeeRate = createProjectSelectedViewModel.businessFeeRate.observeAsState()
        // The Box lets the company link sit over the bottom of the scrolling column instead of
        // taking a place in its flow.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState(), enabled = true)
            ) {
                Spacer(modifier = Modifier.height(6.dp))
                ProjectTypeCard(
                    Modifier
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                        .clickable { viewModel.selectedType.q(ProjectType.PERSONAL_GENERAL) },
                    selectedType.value == ProjectType.PERSONAL_GENERAL,
                    false,
                    false,
                    ProjectTypeCardData(
                        ProjectType.PERSONAL_GENERAL,
                        getString(R.string.project_type_personal_general),
                        features = listOf(
                            getString(R.string.project_type_personal_general_feature_1),
                            getString(R.string.project_type_personal_general_feature_2)
                        ),
                        feeRate = generalFeeRate.value
                    )
                )
                // The only card here with true as the second flag; it reuses the business fee rate
                // also shown on the company general card.
                ProjectTypeCard(
                    Modifier
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                        .clickable { viewModel.selectedType.q(ProjectType.PERSONAL_BUSINESS) },
                    selectedType.value == ProjectType.PERSONAL_BUSINESS,
                    false,
                    true,
                    ProjectTypeCardData(
                        ProjectType.PERSONAL_BUSINESS,
                        getString(R.string.project_type_personal_business),
                        getString(R.string.project_type_personal_business_desc),
                        listOf(
                            getString(R.string.project_type_personal_business_feature_1),
                            getString(R.string.project_type_personal_business_feature_2),
                            getString(R.string.project_type_personal_business_feature_3)
                        ),
                        businessFeeRate.value
                    )
                )
                // Unlike the company page, this button is shown whichever card is selected.
                PrimaryButton(
                    stringResource(R.string.next_step),
                    Modifier.padding(start = 24.dp, top = 32.dp, end = 24.dp, bottom = 0.dp)
                ) {
                    uiScope.launch { createProjectSelectedViewModel.submit() }
                }
            }
            // Opens the company authentication dialog
            Text(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 28.dp)
                    .clickable { createProjectSelectedViewModel.companyAuthDialogVisible.value = true },
                text = stringResource(R.string.company_auth_entry),
                style = ThemeValues.typography.body2.copy(
                    color = MaterialTheme.colors.i().copy(alpha = AppAlpha.secondary)
                )
            )
        }
    }

    /**
     * The auth dialogs receive the view model's visibility holders themselves, not a snapshot of
     * their values; confirming either one opens AuthRouter with the matching auth type.
     */
    @Composable
    private fun DialogUIBlock() {
        CompanyAuthDialog(createProjectSelectedViewModel.companyAuthDialogVisible, {
            AuthRouter.start(this, AuthRouter.Type.COMPANY_AUTH)
        })
        RealNameAuthDialog(
            createProjectSelectedViewModel.realNameAuthDialogVisible,
            createProjectSelectedViewModel.realNameAuthMessage.value,
            { AuthRouter.start(this, AuthRouter.Type.REAL_NAME_AUTH) }
        )
        // Gets the current loading value each time this block composes.
        LoadingDialog(createProjectSelectedViewModel.loading.value)
    }

    @Composable
    private fun UIEventBlock() {
        // Keyed on Unit, so the collector starts once when this block enters composition and stays
        // active until it leaves; recompositions do not restart it.
        LaunchedEffect(Unit) {
            // Events of any other type on the flow are dropped before the when.
            createProjectSelectedViewModel.uiEvent.filterIsInstance<BaseMessage>().collect { event ->
                when (event) {
                    is BaseMessage.NextStep -> {
                        // The destination comes from the selection at the moment the event
                        // arrives, not from when submit was called. For example COMPANY_GENERAL
                        // opens the creator with category BUSINESS and employer COMPANY, while
                        // PERSONAL_BUSINESS uses BUSINESS with employer PERSONAL; a null selection
                        // starts nothing.
                        when (createProjectSelectedViewModel.selectedType.value) {
                            ProjectType.PERSONAL_GENERAL -> CreateProjectActivity.start(
                                this@CreateProjectSelectorActivity,
                                ProjectCategory.PERSONAL
                            )
                            ProjectType.PERSONAL_BUSINESS -> CreateProjectActivity.startWithEmployer(
                                this@CreateProjectSelectorActivity,
                                ProjectCategory.BUSINESS,
                                EmployerType.PERSONAL
                            )
                            ProjectType.COMPANY_GENERAL -> CreateProjectActivity.startWithEmployer(
                                this@CreateProjectSelectorActivity,
                                ProjectCategory.BUSINESS,
                                EmployerType.COMPANY
                            )
                            ProjectType.COMPANY_AGENT -> CreateProjectActivity.start(
                                this@CreateProjectSelectorActivity,
                                ProjectCategory.VIP
                            )
                            else -> {}
                        }
                    }
                    is BaseMessage.OpenCreatePage -> {
                        // Here the view model supplies the launch parameters and extras, which are
                        // passed on unchanged whatever type is selected.
                        CreateProjectActivity.startWithExtras(
                            baseActivity,
                            event.params,
                            event.extras
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Starts the view model's initial load at the end of onCreate; no result is read here.
     */
    private fun bindViewModel() {
        this.createProjectSelectedViewModel.getInitialData()
    }

    /**
     * Returns true so the base activity's event bus handling applies to this activity, alongside
     * the subscriber method below.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this activity, so the selection and
        // dialog state survive configuration changes.
        createProjectSelectedViewModel =
            ViewModelProvider(this).get(CreateProjectSelectedViewModel::class.java)
        // The scaffolded page, the dialogs and the event collector are siblings inside one theme,
        // so the dialogs and collector stay present whichever page is shown.
        setContent {
            AppTheme(darkTheme = false) {
                // The title follows the same isCompany flag that picks the page below.
                AppScaffold(
                    topBar = {
                        TopBar(
                            title = if (args.isCompany) {
                                stringResource(R.string.create_company_project_title)
                            } else {
                                stringResource(R.string.create_personal_project_title)
                            },
                            navIcon = NavIconButton.BACK,
                            onNavClick = { onBackPressed() },
                            elevation = 0.dp
                        )
                    }
                ) {
                    // Preselects the default type of the page being shown
                    if (args.isCompany) {
                        // This runs during composition, so it executes again each time this
                        // content recomposes; it only sets a type while none is selected yet.
                        if (createProjectSelectedViewModel.selectedType.value == null) {
                            createProjectSelectedViewModel.selectedType.q(ProjectType.COMPANY_GENERAL)
                        }
                        CreateCompanyProjectPage(createProjectSelectedViewModel)
                    } else {
                        if (createProjectSelectedViewModel.selectedType.value == null) {
                            createProjectSelectedViewModel.selectedType.q(ProjectType.PERSONAL_GENERAL)
                        }
                        CreatePersonalProjectPage(createProjectSelectedViewModel)
                    }
                }
                DialogUIBlock()
                UIEventBlock()
            }
        }
        bindViewModel()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finish is called there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: MessageEvent) {
        // Any other event type is ignored; a match closes this selector.
        if (event.type == 13) {
            finish()
        }
    }
}
