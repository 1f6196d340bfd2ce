/*
 * Opens the project creation or editing flow and sends the user to one route chosen by project
 * type. The launcher functions pack the type, the business employer type, any existing project
 * data and an edit flag into intent extras. onCreate reads these extras into the view model, then
 * picks the route. In edit mode the passed type decides; otherwise an existing project's stored
 * type id wins over the passed type.
 */
package com.netease.huajia.ui.projects.create

import F7.LayoutRes
import app.ui.base.BaseActivity
import Sa.ProjectType
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import bb.SessionManager
import com.netease.huajia.model.EmployerStationDetailResp
import eb.ContextToasts
import gb.BusinessPublishType
import pk.BusinessPublishRoutes
import rk.PersonalRoutes
import tk.VipRoutes

class CreateProjectActivity : BaseActivity() {

    /**
     * After starting the screen, each launcher calls onStarted on the caller if the caller is a
     * BaseActivity.
     */
    companion object Launcher {

        fun startWithType(activity: ContextToasts, type: ProjectType, businessEmployerType: BusinessPublishType? = null) {
            val intent = Intent(activity, CreateProjectActivity::class.java)
            intent.putExtras(bundleOf(
                "type" to type,
                "business_employer_type" to businessEmployerType,
            ))
            activity.startActivity(intent)
            if (activity is BaseActivity) {
                activity.onStarted()
            }

        }

        /**
         * No "type" extra is set, so the route comes only from originalData's type id; if
         * originalData is null, no route is opened.
         */
        fun startWithOriginalData(activity: ContextToasts, businessEmployerType: BusinessPublishType?, originalData: EmployerStationDetailResp?) {
            val intent = Intent(activity, CreateProjectActivity::class.java)
            intent.putExtras(bundleOf(
                "original_project_data" to originalData,
                "business_employer_type" to businessEmployerType,
            ))
            activity.startActivity(intent)
            if (activity is BaseActivity) {
                activity.onStarted()
            }
        }

        /**
         * The caller must be a BaseActivity here, so onStarted is always called.
         */
        fun startModify(activity: BaseActivity, stationDetailRes: EmployerStationDetailResp?, type: ProjectType?, businessEmployerType: BusinessPublishType) {
            val intent = Intent(activity, CreateProjectActivity::class.java)
            intent.putExtras(bundleOf(
                "original_project_data" to stationDetailRes,
                "is_modify" to true,
                "type" to type,
                "business_employer_type" to businessEmployerType,
            ))
            activity.startActivity(intent)
            activity.onStarted()
        }

    }

    private lateinit var viewModel: CreateProjectViewModel

    override fun finish() {
        super.finish()
        // onFinished runs only after the activity has been asked to finish.
        onFinished()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must be obtained before initFromIntent, which writes to it.
        viewModel = obtainViewModel(CreateProjectViewModel::class.java)
        setContentView(LayoutRes.activity_create_project)
        initFromIntent()
    }

    private fun initFromIntent() {
        // Defaults to false when there is no session or no user.
        viewModel.isPublic = SessionManager.currentSession()?.user?.isEmployer ?: false


        viewModel.isEditMode = intent.getBooleanExtra("is_modify", false)

        // A parcelable of another class casts to null, and the project id and station detail stay
        // unset.
        val originalData = intent.getParcelableExtra<Parcelable>("original_project_data") as? EmployerStationDetailResp
        if (originalData != null) {
            viewModel.projectId = originalData.project.id
            viewModel.stationDetail = originalData
        }
        val type = intent.getSerializableExtra("type") as? ProjectType
        val businessEmployerType = intent.getSerializableExtra("business_employer_type") as? BusinessPublishType
        // Edit mode ignores the stored type id and trusts the "type" extra.
        if (viewModel.isEditMode) {
            navigateByProjectType(type, businessEmployerType)
            return
        }

        // An existing project decides the type by its stored type id
        val typeId = originalData?.project?.typeId
        if (typeId != null) {
            // A type id that matches no enum entry gives null, so no route is opened.
            val projectType = ProjectType.values().firstOrNull { it.id == typeId }
            navigateByProjectType(projectType, businessEmployerType)
            return
        }
        navigateByProjectType(type, businessEmployerType)
    }

    private fun navigateByProjectType(
        type: ProjectType?,
        businessEmployerType: BusinessPublishType?
    ) {
        // A null type or any other type opens no route and leaves only the bare layout.
        when (type) {
            ProjectType.BUSINESS -> {
                // The BUSINESS route requires a non-null business employer type as a precondition.
                navigate(
                    BusinessPublishRoutes.route(businessEmployerType!!),
                    "create_business_project"
                )
            }

            ProjectType.PERSONAL -> {
                navigate(PersonalRoutes.route(), "create_personal_project")
            }

            ProjectType.VIP -> {
                navigate(VipRoutes.route(), "create_vip_project")
            }

            else -> {}
        }
    }
}
