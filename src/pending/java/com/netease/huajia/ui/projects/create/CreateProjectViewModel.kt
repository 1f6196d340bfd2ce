/*
 * Holds the state of a project form and performs its server calls. The option lists (budget,
 * level, stage, tag, industry, order, skill, support, duration) are public ArrayLists filled by
 * callers, and the MutableLiveData fields hold the current choices. fetchStationDetail replaces
 * stationDetail, and loadStationDetail then copies its project into fields and calls
 * refreshSelections, which matches project ids against the option lists. The lists therefore have
 * to be filled before a detail is loaded, or every lookup gives null. Each network method returns
 * a new MutableLiveData that is set to loading at once and later to success or error from a
 * coroutine in viewModelScope.
 */
package com.netease.huajia.ui.projects.create

import account.AccountManager
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.netease.huajia.api.ApiException
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.model.BusinessStagesType
import com.netease.huajia.model.CreateProjectConfig
import com.netease.huajia.model.CreateProjectConfigResp
import com.netease.huajia.model.EmployerStationDetailResp
import com.netease.huajia.model.IntellectualPropertyConfig
import com.netease.huajia.model.ProjectApplicationTag
import com.netease.huajia.model.ProjectApplications
import com.netease.huajia.model.ProjectWorkAddRequest
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import core.FieldRequirement
import resource.Resource
import date.DateFormatter
import designation.DesignationType
import helper.ResourceHelper
import kotlinx.coroutines.launch
import media.MediaInfo
import media.UploadType
import publish.BusinessPublishType
import repository.ProjectRepository
import repository.StationRepository
import result.ApiError
import review.ContentChecker
import source.UploadSourceFactory
import upload.FileUploadRepository
import java.io.File
import java.util.Date

/**
 * stationRepo serves the detail and the consultation calls. repo serves the config, id creation,
 * save, publish and designation calls.
 */
class CreateProjectViewModel(
    val repo: ProjectRepository,
    private val stationRepo: StationRepository
) : BaseViewModel() {
    companion object

    /**
     * Set in refreshSelections to true only when privateService is 1. It keeps its default when
     * that method returns early.
     */
    var isPrivate: Boolean = true

    val filteredSupports = MutableLiveData<List<CreateProjectConfig>>()

    val selectedDuration = MutableLiveData<CreateProjectConfig?>()

    val imageListLive = MutableLiveData<List<String>>()

    val designationTypeLive = MutableLiveData<DesignationType?>()

    /** Whether an attachment is required */
    val isRequired = MutableLiveData<Boolean?>()

    /**
     * Budget options. The last entry is the custom one, and loadStationDetail appends the price
     * range to its name.
     */
    val categoryConfigs = ArrayList<CreateProjectConfig>()
    val selectedCategory = MutableLiveData<CreateProjectConfig?>()

    /**
     * Matched against levelConfigId in loadStationDetail. The match is published through
     * selectedIndustry, whose id is then sent to saveProject as standard.
     */
    val levelConfigs = ArrayList<CreateProjectConfig>()

    /** List of IP related entries */
    val intellectualPropertyConfigs = ArrayList<IntellectualPropertyConfig>()

    /**
     * refreshSelections picks the first entry whose stage count equals the number of plans, or 1
     * when there are no plans.
     */
    val businessStagesTypes: ArrayList<BusinessStagesType> = ArrayList()

    val selectedStage = MutableLiveData<Int?>()

    /**
     * Matched against the project's stageConfigId, and the result is published through
     * selectedLevel.
     */
    val stageConfigs = ArrayList<CreateProjectConfig>()

    /** Application categories and items. */
    val applications = ArrayList<ProjectApplications>()

    /**
     * Filtered by the project's tagConfigIds into filteredTagConfigs.
     */
    val tagConfigs = ArrayList<CreateProjectConfig>()

    /**
     * Matched by industryId into selectedStageConfig. The last entry gets the industry remark
     * appended to its name.
     */
    val industryConfigs = ArrayList<CreateProjectConfig>()

    /**
     * Matched by orderTypeId into selectedTagConfig. The last entry gets the order type remark
     * appended to its name.
     */
    val orderConfigs = ArrayList<CreateProjectConfig>()

    /**
     * Filtered by skillIds into filteredConfigs.
     */
    val skillConfigs = ArrayList<CreateProjectConfig>()

    val supportConfigs = ArrayList<CreateProjectConfig>()

    /**
     * When this list is empty, refreshSelections stops before setting duration, attachment
     * requirement and designation type.
     */
    val durationConfigs = ArrayList<CreateProjectConfig>()

    val selectedLevel = MutableLiveData<CreateProjectConfig?>()

    /**
     * Current selected application tag.
     * */
    val selectedTag = MutableLiveData<ProjectApplicationTag?>()

    val filteredTagConfigs = MutableLiveData<List<CreateProjectConfig>>()

    val selectedIndustry = MutableLiveData<CreateProjectConfig?>()

    val selectedStagesType = MutableLiveData<BusinessStagesType?>()

    val selectedStageConfig = MutableLiveData<CreateProjectConfig?>()

    val selectedTagConfig = MutableLiveData<CreateProjectConfig?>()

    val filteredConfigs = MutableLiveData<List<CreateProjectConfig>>()

    /**
     * True only when the loaded durationId is 2. It is passed to saveProject unchanged.
     */
    var isClosed = false

    var selectedId: Int? = null

    /** Extra text shown for the last industry option */
    var extraInfo: String? = null

    /** Extra text shown for the last order type option */
    var secondaryDetail: String? = null

    /**
     * Taken from the loaded detail. createPersonalProject requests a new id only while this is
     * null, and the publish and designation calls send whatever it holds.
     */
    var projectId: String? = null

    var isPublic: Boolean = false

    /** Indicates if this is editing mode. */
    var isEditMode: Boolean = false

    /**
     * The project id inside it is the key for the next fetchStationDetail, and the response then
     * replaces it.
     */
    var stationDetail: EmployerStationDetailResp? = null

    /**
     * Retrieves configuration information for creating a project.
     */
    fun fetchProjectConfig(): LiveData<Resource<CreateProjectConfigResp>> {

        return ResourceHelper.request(this) {
            repo.fetchCreateProjectConfig()
        }
    }

    /**
     * Initializes all selections based on project details.
     */
    private fun refreshSelections() {

        val project = stationDetail?.project
        // In edit mode the stage is always 1, whatever stage the project reports.
        selectedStage.value = if (isEditMode) {
            1
        } else {
            project?.stage
        }
        // stage type whose stage count matches the plans
        var selectedStageType = businessStagesTypes.firstOrNull {
            // With no plans, only a type that has exactly one stage matches. No match publishes
            // null.
            it.stages.size == (stationDetail?.plans?.size ?: 1)
        }
        val plans = stationDetail?.plans
        // Overwrites the shared stage objects in place, so the names stay changed for any later
        // reader of businessStagesTypes. When plans has fewer entries than stages, get(index)
        // throws; when plans is null the names are left as they are.
        selectedStageType?.stages?.forEachIndexed { index, stage ->
            stage.name = plans?.get(index)?.name?.toString() ?: stage.name
            if (plans?.get(index) != null) {
                stage.description = plans[index].description
            }
        }
        selectedStagesType.value = selectedStageType
        // For a new (non-edit) project that is not at stage 3, everything below keeps its previous
        // values.
        if (project?.stage != 3 && !isEditMode) {
            return
        }
        val level = stageConfigs.firstOrNull {
            it.id == project?.stageConfigId
        }
        selectedLevel.value = level
        // Application tag
        val lastTag = applications.flatMap {
            it.tags
        }.firstOrNull {
            it.id == project?.applicationTag?.id
        }
        selectedTag.value = lastTag
        // Null id lists become empty, so the filtered LiveData is set to an empty list instead of
        // keeping old values.
        val tags = project?.tagConfigIds ?: emptyList()
        val cfs = tagConfigs.filter {
            it.id in tags
        }
        filteredTagConfigs.value = cfs
        // Industry; the last option carries a custom text
        val industryConfig = industryConfigs.firstOrNull {
            it.id == project?.industryId
        }
        // Only the last industry option gets the remark appended. Its name is changed on the
        // shared config object; a remark appended by an earlier call is replaced.
        if (industryConfig != null && industryConfig.id == industryConfigs.last().id) {
            // Example: name "Other A" with extraInfo "A" and new remark "B" gives "Other" after
            // stripping " A", then "Other B". Storing the remark afterwards lets the next call
            // strip it again.
            industryConfig.name = labelWith(industryConfig.name, extraInfo, project?.industryRemark)
            extraInfo = project?.industryRemark
        }
        selectedStageConfig.value = industryConfig
        // Order type; the last option carries a custom text
        val orderConfig = orderConfigs.firstOrNull {
            it.id == project?.orderTypeId
        }

        if (orderConfig != null && orderConfig.id == orderConfigs.last().id) {
            orderConfig.name = labelWith(orderConfig.name, secondaryDetail, project?.orderTypeRemark)
            secondaryDetail = project?.orderTypeRemark
        }

        selectedTagConfig.value = orderConfig
        val skills = project?.skillIds ?: emptyList()
        val skillList = skillConfigs.filter {
            it.id in skills
        }
        filteredConfigs.value = skillList
        isPrivate = project?.privateService == 1
        val supports = project?.supportIds ?: emptyList<Int>()
        val supportedCfs = supportConfigs.filter {
            it.id in supports
        }
        filteredSupports.value = supportedCfs

        if (durationConfigs.isEmpty()) {
            return
        }

        // An unknown or missing durationId falls back to the first duration option.
        val duration = durationConfigs.firstOrNull {
            it.id == project?.durationId
        } ?: durationConfigs[0]

        selectedDuration.value = duration
        // Is attachment required
        isRequired.value = project?.attachmentRequirement == FieldRequirement.REQUIRED.code
        // Writes designationType, which updateDesignationStage sends. loadStationDetail writes
        // designationTypeLive instead. An unknown id gives REGULAR.
        designationType.value = DesignationType.values().firstOrNull {
            it.getId() == project?.designationTypeId
        } ?: DesignationType.REGULAR
    }

    var remark: String? = null
        private set

    val startDate = MutableLiveData<Date?>()

    val selectedConfig = MutableLiveData<CreateProjectConfig?>()

    /** Specific budget range. */
    var budgetRange: Pair<Long, Long>? = null

    val exampleTitles = MutableLiveData<List<String>?>()

    /**
     * Starts as REGULAR. refreshSelections changes it, and updateDesignationStage reads it.
     */
    var designationType = MutableLiveData(DesignationType.REGULAR)
        private set

    /**
     * Must run after stationDetail is set. It ends with refreshSelections, so the basic fields and
     * the matched selections are refreshed together.
     */
    fun loadStationDetail() {

        val project = stationDetail?.project
        projectId = project?.projectId
        projectDesc = project?.description
        projectCategory = project?.category
        // Examples without a url become empty strings. The list itself is null when the project or
        // its examples are missing.
        exampleTitles.value = project?.examples?.map {
            it.url ?: ""
        }
        startDate.value = DateFormatter.parse(project?.startDate, "yyyy-MM-dd")
        // Remarks
        remark = project?.remark
        // Budget category; the last option carries the price range
        var budget = categoryConfigs.firstOrNull {
            it.id == project?.budgetConfigId
        }

        // oldRange is built before budgetRange is replaced, so the earlier suffix can be stripped.
        // Example: min 100, max 300 appends "100-300元/张". A missing price becomes 0.
        if (budget != null && budget.id == categoryConfigs.last().id) {
            val oldRange = budgetRange?.let { "${it.first}-${it.second}元/张" }
            budgetRange = Pair(
                first = project?.minPrice ?: 0L,
                second = project?.maxPrice ?: 0L,
            )
            budget.name = labelWith(budget.name, oldRange, budgetRange?.let { "${it.first}-${it.second}元/张" })
        }

        selectedConfig.value = budget
        val levelConfig = levelConfigs.firstOrNull {
            it.id == project?.levelConfigId
        }

        selectedIndustry.value = levelConfig

        isClosed = project?.durationId == 2
        designationTypeLive.value = DesignationType.values().firstOrNull {
            it.getId() == project?.designationTypeId
        } ?: DesignationType.REGULAR

        val images = project?.images
        // An empty or missing image list leaves the current images in place.
        if (!images.isNullOrEmpty()) {
            imageListLive.value = images
        }
        refreshSelections()
    }

    /** Fetches the details of the selected project. */
    fun fetchStationDetail(): MutableLiveData<Resource<EmployerStationDetailResp>> {
        val liveData = MutableLiveData<Resource<EmployerStationDetailResp>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            try {
                // Uses the project id of the previous detail. loadStationDetail runs before
                // success is posted, so observers of the result find the selections already
                // filled. Only ApiException is turned into an error.
                stationDetail = stationRepo.getStationDetail(stationDetail?.project?.projectId)
                loadStationDetail()
                liveData.value = Resource.success(stationDetail)
            } catch (e: ApiException) {
                liveData.value = Resource.error(e.message)
            }
        }
        return liveData
    }

    fun submitConsultation(
        userName: String, contact: String,
        content: String
    ): MutableLiveData<Resource<String>> {
        val liveData = MutableLiveData<Resource<String>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            try {
                // Sends the consultation under the current project id, which may be null.
                stationRepo.postVip(stationDetail?.project?.projectId, userName, contact, content)
                liveData.value = Resource.success()
            } catch (e: ApiException) {
                liveData.value = Resource.error(e.message)
            }
        }
        return liveData
    }

    /**
     * Serialized by Moshi with the key work_url. publishBusinessProject wraps each image string in
     * one.
     */
    @JsonClass(generateAdapter = true)
    data class UploadWorkInfo(
        @Json(name = "work_url")
        val url: String
    )

    /** Project creation. */
    fun createPersonalProject(
        projectName: String, projectDesc: String, imageList: List<String>, designationType: DesignationType
    ): MutableLiveData<Resource<Any>> {
        /**
         * Steps run in order, and any failure posts an error and ends the coroutine, so later
         * steps do not run. The designationType and projectDesc parameters shadow the properties
         * of the same names, and the parameter values are what gets saved.
         */
        val liveData = MutableLiveData<Resource<Any>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {

            // Step 1: create project id from server
            try {
                // An id kept from an earlier attempt is reused, so a retry after a later failure
                // does not request another id.
                if (projectId == null) {
                    val response = repo.createProjectId(
                        listOf(
                            AccountManager.session.loginInfo.user.id,
                            AccountManager.session.loginInfo.user.accountId
                        )
                    )
                    projectId = response?.projectId
                    if (projectId == null) {
                        liveData.value = Resource.error("Failed to create project")
                        return@launch
                    }
                }
            } catch (e: ApiException) {
                liveData.value = Resource.error(e.message)
                return@launch
            }

            // Step 2: check content
            val checkResult = ContentChecker.check(projectId!!, imageListLive.value ?: emptyList())
            if (checkResult is ApiError) {
                liveData.value = Resource.error(checkResult.message)
                return@launch
            }
            // Step 3: upload project attachment; paths that are no local files come from the examples
            val imageUploadResponse = imageList.map { path ->
                val file = File(path)
                // A path that is not an existing file is looked up among the loaded examples by
                // url. With no match, name and url are empty and size is null.
                val info = if (!file.isFile || !file.exists()) {
                    val exampleList = (stationDetail?.project)?.examples
                    val example = exampleList?.find { example ->
                        example.url == path
                    }
                    ProjectWorkAddRequest(
                        example?.name ?: "",
                        example?.size,
                        example?.url ?: "",
                        1,
                    )
                } else {
                    // The extension comes from the path, for example "png" for "/a/b.png". An
                    // empty result falls back to "jpeg".
                    val type = MimeTypeMap.getFileExtensionFromUrl(path).let {
                        if (TextUtils.isEmpty(it)) {
                            "jpeg"
                        } else {
                            it
                        }
                    }
                    try {
                        // The upload name is the current milliseconds followed by the extension,
                        // and the size is the local file length.
                        val name = "${System.currentTimeMillis()}.$type"
                        val size = file.length()
                        val resp = FileUploadRepository.upload(
                            MediaInfo(
                                path,
                                name,
                                size,
                                UploadSourceFactory.create(file),
                            ),
                            false,
                            true,
                            UploadType.DEPRECATED_PROJECT_PUBLISH
                        )
                        ProjectWorkAddRequest(
                            name,
                            size,
                            resp.url,
                            1,
                        )
                    } catch (e: UploadException) {
                        // map is inline, so return@launch ends the whole coroutine and leaves the
                        // remaining paths unprocessed.
                        liveData.value = Resource.error(e.message)
                        return@launch
                    }
                }
                info
            }
            // The request list is turned into a JSON string with a Moshi adapter for a list of
            // ProjectWorkAddRequest.
            val type = Types.newParameterizedType(
                MutableList::class.java, ProjectWorkAddRequest::class.java
            )
            val adapter = Moshi.Builder().build().adapter<List<ProjectWorkAddRequest>>(type)
            val images = adapter.toJson(imageUploadResponse.toMutableList())

            // Step 4: save the project
            try {
                val lanviNixTime = DateFormatter.format(startDate.value, "yyyy-MM-dd")
                // The matched level option's id, or 0 when none is selected. The budget option id
                // likewise falls back to 0.
                val standard = selectedIndustry.value?.id ?: 0
                repo.saveProject(
                    projectId!!,
                    projectName,
                    projectDesc,
                    selectedConfig.value?.id ?: 0,
                    budgetRange?.first,
                    budgetRange?.second,
                    lanviNixTime,
                    standard,
                    isClosed,
                    images,
                    designationType,
                    listOf(
                        AccountManager.session.loginInfo.user.id,
                        AccountManager.session.loginInfo.user.accountId
                    )
                )
                liveData.value = Resource.success()
            } catch (e: ApiException) {
                liveData.value = Resource.error(e.message)
            }
        }
        return liveData
    }

    /**
     * Both are set only by loadStationDetail.
     */
    var projectDesc: String? = null
        private set
    var projectCategory: String? = null
        private set

    /**
     * A null name becomes the text "null" through the string template.
     */
    private fun labelWith(name: String?, oldSuffix: String?, newSuffix: String?): String {
        // The old suffix is removed together with its leading space, and only when it ends the
        // name.
        val base = if (oldSuffix != null) "$name".removeSuffix(" $oldSuffix") else "$name"
        // A null new suffix leaves just the stripped name. Example: "Custom" with new suffix "B"
        // gives "Custom B".
        return if (newSuffix != null) "$base $newSuffix" else base
    }

    fun publishBusinessProject(
        businessPublishType: BusinessPublishType,
        agentId: String?,
        projectName: String, proejctDesc: String,
        imageList: List<String>
    ): MutableLiveData<Resource<String>> {
        val liveData = MutableLiveData<Resource<String>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            try {
                val type = Types.newParameterizedType(
                    MutableList::class.java, UploadWorkInfo::class.java
                )
                val adapter =
                    Moshi.Builder().build().adapter<List<UploadWorkInfo>>(type)
                // Each image string becomes a work_url entry, and the list is sent as one JSON
                // string. The repository's returned id is posted on success.
                val picsJson = adapter.toJson(imageList.map { UploadWorkInfo(it) })
                val id = repo.publishBusinessProject(
                    businessPublishType, agentId, projectName, proejctDesc, picsJson
                )
                liveData.value = Resource.success(id)
            } catch (e: ApiException) {
                liveData.value = Resource.error(e.message)
            }
        }
        return liveData
    }

    fun updateDesignationStage(): MutableLiveData<Resource<Any>> {
        val liveData = MutableLiveData<Resource<Any>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            try {
                // Sends the current projectId and designation value, either of which may be null.
                repo.updateDesignationStage(projectId, designationType.value)
                liveData.value = Resource.success()
            } catch (e: ApiException) {
                liveData.value = Resource.error(e.message)
            }
        }
        return liveData
    }

    fun publishProject(businessPublishType: BusinessPublishType): MutableLiveData<Resource<String>> {
        val liveData = MutableLiveData<Resource<String>>()
        liveData.value = Resource.loading()
        viewModelScope.launch {
            try {
                repo.publishProject(businessPublishType, projectId)
                // Success carries the local projectId, not a value from the response.
                liveData.value = Resource.success(projectId)
            } catch (e: ApiException) {
                liveData.value = Resource.error(e.message)
            }
        }
        return liveData
    }
}
