/*
 * Drives a company verification form whose license image lives in authDetailLiveData of the
 * activity-scoped AuthViewModel. Images come from the gallery or camera picker. They are cleared
 * by the delete icon or by emptying them in the image viewer. Every change to that LiveData
 * redraws the preview and rechecks the submit button, as does every text edit. Submitting passes
 * the field texts to applyCompany and follows the returned resource through loading, success and
 * error. Both result launchers are registered in onCreate, before the view exists.
 */
package company.info

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import resource.Resource
import resource.ResourceStatus
import app.event.CommonEvent
import app.imageloader.ImageLoader
import app.media.picker.AppMediaPicker
import app.media2.LocalMedia
import app.media2.MediaManagement as MediaSelection
import app.res.StringRes
import app.res.ViewIds
import app.route.ImageViewerLauncher.EditableImageData
import app.route.ImageViewerLauncher.EditableImageViewerActivityBase
import app.route.ImageViewerLauncher.EditableImageViewerArgs
import app.route.ImageViewerLauncher.EditableImageViewerResult
import app.route.ImageViewerLauncher.ImageData
import app.share.ItemListDialog
import app.text3.CounterTextWatcher
import app.ui.base.BaseFragment
import app.ui.binding.EditFormBinding
import com.netease.huajia.ui.settings.auth.AuthResultFragment
import app.common.showToast
import org.greenrobot.eventbus.EventBus
import settings.auth.AuthViewModel
import ui.util.hideKeyboards
import ui.util.setOnDebouncedClick
import extensions.setupSoftInput
import extensions.hideKeyboards as hideKeyboard
import ui.util.showKeyboard
import java.io.File

class CompanyInfoFragment : BaseFragment() {
    companion object {
        fun newInstance(): CompanyInfoFragment {
            return CompanyInfoFragment()
        }
    }

    /**
     * Shared with the host activity, so a picked license outlives this fragment's view until
     * initViews resets it.
     */
    private val viewModel: AuthViewModel by activityViewModels()

    /**
     * Lazy, but first created in onCreate, where its launchers are registered.
     */
    private val imagePicker: AppMediaPicker by lazy {
        createImagePicker()
    }

    private val resultCallback: EditableImageViewerActivityBase by lazy {
        createResultCallback()
    }
    /**
     * Assigned in onCreate; launching before that throws because the lateinit is still unset.
     */
    private lateinit var imageViewerLauncher: ActivityResultLauncher<EditableImageViewerArgs>

    private lateinit var binding: EditFormBinding

    private fun createImagePicker(): AppMediaPicker = AppMediaPicker(
        coreActivity, ::onImagesPicked
    )

    /**
     * Only the first selection is kept; an empty result leaves the current license untouched.
     */
    private fun onImagesPicked(result: List<MediaSelection>) {
        val file = result.firstOrNull()?.localMedia ?: return
        viewModel.authDetailLiveData.value = file
    }

    private fun createResultCallback(): EditableImageViewerActivityBase {
        return object : EditableImageViewerActivityBase() {
            override fun onResult(result: EditableImageViewerResult?) {
                // A null result means the viewer returned no data, so only an explicitly emptied
                // image list clears the license.
                if (result != null && result.imageList.isEmpty()) {
                    viewModel.authDetailLiveData.value = null
                }
            }
        }
    }

    /**
     * Observer of authDetailLiveData: with no license it shows a flat placeholder colour and
     * fakeEditor and hides the delete icon; with one it loads the file and shows fakeVoiceIcon
     * instead.
     */
    private fun renderLicensePreview(licenseFile: LocalMedia?) {
        if (licenseFile == null) {
            ImageLoader.display(
                ColorDrawable(Color.parseColor("#F4F4F4")), binding.copyButton
            )
            binding.fakeEditor.visibility = View.VISIBLE
            binding.fakeVoiceIcon.visibility = View.GONE
        } else {
            ImageLoader.display(File(licenseFile.filePath), binding.copyButton)
            binding.fakeEditor.visibility = View.GONE
            binding.fakeVoiceIcon.visibility = View.VISIBLE
        }
        // The license is part of the submit condition, so each preview change must recheck the
        // button.
        this.updateSubmitButton()
    }

    /**
     * Labels and actions pair by index: the first label runs the gallery picker, the second the
     * camera.
     */
    fun showLicenseSourceDialog() {
        ItemListDialog(
            coreActivity, listOf(StringRes.gallery, StringRes.camera).map {
                getString(it)
            }, listOf(::onPickGalleryOption, ::onPickCameraOption)
        ).show()
    }

    private fun onPickGalleryOption() {
        imagePicker.launchPhotoPicker(autoCompress = true)
    }

    private fun onPickCameraOption() {
        imagePicker.launchCamera(autoCompress = true)
    }

    /**
     * Enabled only when a license is set, descEdit, titleEdit and valueEdit are non-empty and
     * content holds at least 20 characters; noteEdit is optional. For example, 19 characters in
     * content keep the button disabled even when everything else is filled.
     */
    fun updateSubmitButton() {
        val shouldEnable =
            viewModel.authDetailLiveData.value != null && !TextUtils.isEmpty(binding.descEdit.text) && !TextUtils.isEmpty(
                binding.titleEdit.text
            ) && !TextUtils.isEmpty(binding.valueEdit.text) && binding.content.text.length >= 20
        binding.addButton.isEnabled = shouldEnable
    }

    /**
     * The value is ignored; each watcher callback just re-runs the whole check.
     */
    private fun onCompanyNameChanged(value: String) {
        this.updateSubmitButton()
    }

    private fun onHeaderNameChanged(value: String) {
        this.updateSubmitButton()
    }

    private fun onHeaderPhoneChanged(value: String) {
        this.updateSubmitButton()
    }

    private fun onCompanyIntroChanged(value: String) {
        this.updateSubmitButton()
    }

    private fun onBackPressedAction() {
        this.handleBackPressed()
    }

    private fun onSubmitClick() {
        binding.content.hideKeyboard()
        submitCompanyInfo()
    }

    /**
     * Clearing the LiveData triggers renderLicensePreview, which restores the placeholder and
     * disables submit.
     */
    private fun onLicenseDeleteClick() {
        viewModel.authDetailLiveData.value = null
    }

    /**
     * With no license set, a tap starts picking one; otherwise it opens the current file in the
     * editable viewer at position 0.
     */
    private fun onLicenseClick() {
        val licenseFile = viewModel.authDetailLiveData.value
        if (licenseFile == null) {
            showLicenseSourceDialog()
        } else {
            val holder = EditableImageData(imageData = ImageData(file = File(licenseFile.filePath)))
            imageViewerLauncher.launch(
                EditableImageViewerArgs(
                    initialPosition = 0,
                    imageList = listOf(holder),
                )
            )
        }
    }

    private fun hideKeyboardOnTitleTap() {
        hideKeyboards(
            binding.descEdit,
            binding.titleEdit,
            binding.valueEdit,
            binding.noteEdit,
            binding.content
        )
    }

    private fun hideKeyboardOnParentTap() {
        hideKeyboards(
            binding.descEdit,
            binding.titleEdit,
            binding.valueEdit,
            binding.noteEdit,
            binding.content
        )
    }

    /**
     * Reads all five fields at tap time; content's text goes to applyCompany as the second
     * argument and noteEdit's as the last.
     */
    fun submitCompanyInfo() {
        val title = binding.descEdit.text.toString()
        val price = binding.titleEdit.text.toString()
        val quantity = binding.valueEdit.text.toString()
        val desc = binding.noteEdit.text.toString()
        val qualification = binding.content.text.toString()

        // Each submit observes a fresh LiveData tied to viewLifecycleOwner, so its observer ends
        // with the view.
        viewModel.applyCompany(title, qualification, price, quantity, desc)
            .observe(viewLifecycleOwner, ::handleSubmitResult)
    }

    private fun handleSubmitResult(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoadingBlocked()
            }

            ResourceStatus.SUCCESS -> {
                dismissLoading()
                // Notifies EventBus subscribers before navigating to the result screen.
                EventBus.getDefault().post(CommonEvent(1))
                this.startFragment(
                    AuthResultFragment.newInstance("", -1),
                    "submit_result",
                    ViewIds.fragmentContainer
                )
            }

            ResourceStatus.ERROR -> {
                dismissLoading()
                toast(resource.message)
            }
        }
    }

    /**
     * Returns true to mark the back press handled and closes the whole host activity rather than
     * popping this fragment.
     */
    override fun handleBackPressed(): Boolean {
        this.coreActivity?.finish()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = EditFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("")
    fun initViews() {
        binding.descEdit.addTextChangedListener(
            CounterTextWatcher(onWordsChanged = ::onCompanyNameChanged)
        )
        binding.titleEdit.addTextChangedListener(
            CounterTextWatcher(onWordsChanged = ::onHeaderNameChanged)
        )
        binding.valueEdit.addTextChangedListener(
            CounterTextWatcher(onWordsChanged = ::onHeaderPhoneChanged)
        )
        // content also drives the counter shown in voiceText, with a limit of 100.
        binding.content.addTextChangedListener(
            CounterTextWatcher(100, binding.voiceText, onWordsChanged = ::onCompanyIntroChanged)
        )
        binding.content.setupSoftInput()
        binding.back.setOnDebouncedClick { onBackPressedAction() }
        binding.addButton.setOnDebouncedClick { onSubmitClick() }
        binding.fakeVoiceIcon.setOnDebouncedClick { onLicenseDeleteClick() }
        binding.copyButton.setOnDebouncedClick { onLicenseClick() }
        binding.toolbar.setOnDebouncedClick { hideKeyboardOnTitleTap() }
        binding.tagsEdit.setOnDebouncedClick { hideKeyboardOnParentTap() }
        // Resets any license left in the shared view model. Through the observer registered in
        // onActivityCreated, this also gives the first preview render and submit check.
        viewModel.authDetailLiveData.value = null
        updateSubmitButton()
        showKeyboard(coreActivity, binding.descEdit)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered before initViews so that its reset to null reaches renderLicensePreview.
        viewModel.authDetailLiveData.observe(viewLifecycleOwner, ::renderLicensePreview)
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Activity Result API needs registration before the fragment starts; resultCallback
        // serves as both contract and callback.
        imagePicker.registerLaunchers(this)
        imageViewerLauncher = registerForActivityResult(resultCallback, resultCallback)
    }
}
