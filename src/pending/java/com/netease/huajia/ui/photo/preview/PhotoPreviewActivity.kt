/*
 * Shows the photos passed to start in a full-screen pager, each with a select toggle, a page
 * counter and a strip of thumbnails of the still selected photos, and hands the selection back to
 * the caller as an activity result. Each toggle runs updateResult, which rebuilds selectedPaths
 * from the image adapter, refreshes the count and the thumbnails, and writes the shared
 * resultIntent with result_send false. The send button reuses that same list with result_send true
 * and finishes. getResultPhotos and isResultSend let the caller read that result back.
 */
package com.netease.huajia.ui.photo.preview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import app.ui.base.BaseActivity
import app.ui.base.BaseFragment
import databinding.ActivityPhotoPreviewBinding
import decoration.SpaceItemDecoration
import ui.util.dpToPx
import ext.onClick

class PhotoPreviewActivity : BaseActivity() {

    private lateinit var binding: ActivityPhotoPreviewBinding

    private lateinit var imageAdapter:ImageAdapter
    private lateinit var thumbnailAdapter: ThumbnailAdapter

    private val currentIndex = MutableLiveData<Int>().also { it.p(0) }
    private val resultCount = MutableLiveData<Int>().also { it.p(0) }

    /**
     * One intent is reused, so each setResult call replaces the last one and the most recent
     * selection is what the caller gets.
     */
    private val resultIntent = Intent()

    companion object {
        // An empty list comes back when the intent is null or has no result_photos extra.
        fun getResultPhotos(intent: Intent?):ArrayList<String>{
            return intent?.getStringArrayListExtra("result_photos") ?: ArrayList()
        }

        fun isResultSend(intent: Intent?):Boolean{
            return intent?.getBooleanExtra("result_send", false) ?: false
        }

        // When a fragment is given, it starts this screen instead of the activity, so the result
        // goes to that fragment. A null max leaves the count out of the button text.
        fun start(requestCode:Int,activity: BaseActivity, paths: List<String>,max:Int?,fragment: BaseFragment? = null,confirmButtonText:String = "发送"){
            val intent = Intent(activity, PhotoPreviewActivity::class.java)
            intent.putStringArrayListExtra("preview_paths", ArrayList(paths))
            // Stored as text because onCreate reads it with getStringExtra
            intent.putExtra("max",max?.toString())
            intent.putExtra("send",confirmButtonText)
            if (fragment == null){
                activity.startActivityForResult(intent, requestCode)
            } else {
                fragment.startActivityForResult(intent, requestCode)
            }
            activity.afterStartActivity()
        }

        private const val ITEM_SPACING = 8
    }

    /**
     * The same list object goes into the result intent and the thumbnail adapter, and it is
     * cleared and refilled in place.
     */
    private val selectedPaths = ArrayList<String>()

    // Collects the still selected photos and publishes them as the activity result
    private fun updateResult(){
        selectedPaths.clear()
        // Every preview path enters as selected, and the result list keeps only the adapter items
        // still selected, so deselecting shrinks it here. Only the thumbnail strip and the count follow
        // this list.
        selectedPaths.addAll(imageAdapter.getItems().filter { it.isSelected }.map { it.path })
        resultCount.p(selectedPaths.size)
        // Every selection change resets the send flag, so leaving without pressing send reports
        // the current selection with result_send false.
        resultIntent.putExtra("result_send",false)
        resultIntent.putStringArrayListExtra("result_photos", selectedPaths)
        setResult(Activity.RESULT_OK, resultIntent)
        thumbnailAdapter.setPaths(selectedPaths)
    }


    override fun finish() {
        super.finish()
        afterFinish()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.BLACK
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.navigationBarColor = Color.BLACK
        binding = ActivityPhotoPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This throws if the preview_paths extra is missing. start always sets it.
        val previewPaths = intent.getStringArrayListExtra("preview_paths")!!
        // A missing or non-numeric max becomes null, which hides the count.
        val max = intent.getStringExtra("max")?.toIntOrNull()
        val sendText = intent.getStringExtra("send")

        // The label is 1-based: index 0 of 5 photos shows "1/5".
        currentIndex.observe(this) { index->
            binding.indexText.text = "${index+1}/${previewPaths.size}"
        }
        // With max 9 and 3 selected, the text is sendText followed by "(3/9)". With 0 selected, it
        // is plain sendText and the button is disabled.
        resultCount.observe(this) { count->
            binding.send.text = if (count==0) sendText else sendText + ( if(max==null) "" else "(${count}/${max})")
            binding.send.isEnabled = count!=0
        }

        imageAdapter = ImageAdapter()
        binding.viewPager.adapter = imageAdapter
        binding.viewPager.c(object : ViewPager.j_2{
            override fun a(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun b(position: Int) {

            }

            // This keeps the select button, the index label, the highlighted thumbnail and the
            // strip position in step with the item at position.
            override fun c(position: Int) {
                binding.select.isSelected = imageAdapter.getItem(position).isSelected
                currentIndex.p(position)
                thumbnailAdapter.select(position)
                binding.thumbnailList.B1(position)
            }

        })
        // The new button state is written into the current page's item before the result is
        // rebuilt.
        binding.select.onClick {
            binding.select.isSelected = !binding.select.isSelected
            imageAdapter.getItem(binding.viewPager.currentItem).isSelected = binding.select.isSelected
            updateResult()
        }
        thumbnailAdapter = ThumbnailAdapter{
            binding.viewPager.M(it,true)
        }
        binding.thumbnailList.adapter = thumbnailAdapter
        binding.thumbnailList.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        // The spacing is converted from 8 dp to pixels for this context.
        binding.thumbnailList.h(SpaceItemDecoration(ITEM_SPACING.dpToPx(this)))

        binding.back.onClick {
            onBackPressed()
        }
        binding.send.onClick {
            // Sends whatever the last updateResult left in selectedPaths.
            resultIntent.putExtra("result_send",true)
            resultIntent.putStringArrayListExtra("result_photos", selectedPaths)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

        // Every photo starts out selected in both adapters.
        imageAdapter.setItems(previewPaths.map { ImageAdapter.Item(it, true) })
        thumbnailAdapter.setItems(previewPaths.map { ThumbnailAdapter.Item(it, true, false) })
        binding.viewPager.setCurrentItem(0)
        thumbnailAdapter.select(0)
        resultCount.p(previewPaths.size)
        binding.select.isSelected = imageAdapter.getItem(0).isSelected
        // Running this once at startup fills the result and the thumbnail strip with all the
        // paths. With 3 paths, the count is 3, so backing out at once still returns all three with
        // result_send false.
        updateResult()
    }


}
