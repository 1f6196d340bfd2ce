/*
 * Hosts a Compose filter screen for a project list. It reads a parcelled argument bundle from the
 * launching intent, seeds the view model with it, and returns the view model's current filter as a
 * parcelled result. FilterPageArgs and FilterPageResult write and read their fields in a fixed
 * order through hand-written creators, so each writer and its reader must change together. The
 * date pickers write straight into the view model's dateState, which currentFilter() reads when
 * reset or apply finishes the activity.
 */
package com.netease.huajia.ui.projects.list

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.viewModels
import be.ActivityArg
import be.ActivityContract
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import ce.HostActivity
import com.netease.huajia.R
import com.netease.huajia.lanrarex.model.ProjectFilterTag
import gf.ProjectFilterData
import jf.FilterContent
import lf.ProjectFilterViewModel
import wj.DatePickerDialog
import resource.Resource
import java.util.Date

class ProjectFilterActivity : HostActivity() {

    /**
     * Scoped to this activity by viewModels(), so the same instance serves the initialize call and
     * every Compose callback.
     */
    private val viewModel: ProjectFilterViewModel by viewModels()

    /**
     * Resolved lazily on first use in onCreate. The launching intent must carry a FilterPageArgs
     * under the "_arg" key, or the !! throws NullPointerException.
     */
    private val args: FilterPageArgs by lazy {
        intent.getParcelableExtra("_arg")!!
    }


    /**
     * Both tag lists are required, while projectFilterData may be null and is passed through as
     * null.
     */
    data class FilterPageArgs(
        val personalTypeTags: List<ProjectFilterTag>,
        val personalPreferences: List<ProjectFilterTag>,
        val projectFilterData: ProjectFilterData?
    ) : ActivityArg {
        override fun describeContents(): Int = 0
        /**
         * Each list is written as a count followed by its elements, then the nullable filter data.
         * For example, two type tags and no preferences give 2, tag, tag, 0, then the filter data.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(personalTypeTags.size)
            personalTypeTags.forEach { out.writeParcelable(it, flags) }
            out.writeInt(personalPreferences.size)
            personalPreferences.forEach { out.writeParcelable(it, flags) }
            out.writeParcelable(projectFilterData, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FilterPageArgs> = ArgsCreator()
        }

        @Suppress("DEPRECATION")
        class ArgsCreator : Parcelable.Creator<FilterPageArgs> {
            override fun createFromParcel(parcel: Parcel): FilterPageArgs {
                // Reads in exactly the order writeToParcel wrote. Each count sizes its list and
                // sets how many elements repeat reads. A null element fails the !! assertion.
                val typeTagsSize = parcel.readInt()
                val typeTags = ArrayList<ProjectFilterTag>(typeTagsSize)
                repeat(typeTagsSize) {
                    typeTags.add(parcel.readParcelable(FilterPageArgs::class.java.classLoader)!!)
                }
                val preferencesSize = parcel.readInt()
                val preferences = ArrayList<ProjectFilterTag>(preferencesSize)
                repeat(preferencesSize) {
                    preferences.add(parcel.readParcelable(FilterPageArgs::class.java.classLoader)!!)
                }
                return FilterPageArgs(
                    personalTypeTags = typeTags,
                    personalPreferences = preferences,
                    projectFilterData = parcel.readParcelable(FilterPageArgs::class.java.classLoader),
                )
            }

            /**
             * Required by Parcelable.Creator; the array starts filled with nulls.
             */
            override fun newArray(size: Int): Array<FilterPageArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Carries only the filter chosen on the screen back to the caller.
     */
    data class FilterPageResult(

        val filterData: ProjectFilterData
    ) : ActivityResult {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {

            out.writeParcelable(filterData, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FilterPageResult> = ResultCreator()
        }

        @Suppress("DEPRECATION")
        class ResultCreator : Parcelable.Creator<FilterPageResult> {
            /**
             * The filter data must be present in the parcel; a null here throws at the !!
             * assertion.
             */
            override fun createFromParcel(parcel: Parcel): FilterPageResult {
                return FilterPageResult(
                    filterData = parcel.readParcelable(FilterPageResult::class.java.classLoader)!!,
                )
            }

            override fun newArray(size: Int): Array<FilterPageResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * Binds this activity's class name to the argument and result types. It is abstract, so a
         * concrete subclass must supply the ActivityResultCallback handling the returned result.
         */
        abstract class FilterPageContract : ActivityContract<FilterPageArgs, FilterPageResult>(
            ProjectFilterActivity::class.java.name
        ), ActivityResultCallback<FilterPageResult>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContent, so the first composition already sees the state built from the
        // arguments.
        viewModel.initialize(args.personalTypeTags, args.personalPreferences, args.projectFilterData)

        setContent {
            Resource {
                // Reset clears dateState before taking currentFilter(), so its result has no
                // dates. Apply returns the filter unchanged. Both finish with RESULT_OK, while
                // back finishes without setting a result. The publish pickers call
                // setAllowedRange(true) only after show().
                FilterContent.Content(
                    viewModel = viewModel,
                    onBack = { finish() },
                    onReset = {
                        viewModel.dateState.clear()
                        val res = Intent()
                        ActivityNavigator.putResult(res, FilterPageResult(viewModel.currentFilter()))
                        setResult(RESULT_OK, res)
                        finish()
                    },
                    onApply = {
                        val res = Intent()
                        ActivityNavigator.putResult(res, FilterPageResult(viewModel.currentFilter()))
                        setResult(RESULT_OK, res)
                        finish()
                    },
                    onPickDeadlineStart = {
                        DatePickerDialog(
                            activity,
                            getString(R.string.choose_deadline),
                            viewModel.dateState.deadlineStart.value as Date?
                        ) { date ->
                            viewModel.dateState.deadlineStart.value = date
                            // A hand-picked deadline start replaces any preset by nulling
                            // deadlinePreset; the publish pickers have no preset to clear.
                            viewModel.dateState.deadlinePreset.value = null
                        }.show()
                    },
                    onPickDeadlineEnd = {
                        DatePickerDialog(
                            activity,
                            getString(R.string.choose_deadline),
                            viewModel.dateState.deadlineEnd.value as Date?
                        ) { date ->
                            viewModel.dateState.deadlineEnd.value = date
                            // The same rule holds for the deadline end, so picking either bound
                            // drops the preset.
                            viewModel.dateState.deadlinePreset.value = null
                        }.show()
                    },
                    onPickPublishStart = {
                        val dialog = DatePickerDialog(
                            activity,
                            getString(R.string.choose_publish_date),
                            viewModel.dateState.publishStart.value as Date?
                        ) { date -> viewModel.dateState.publishStart.value = date }
                        dialog.show()
                        dialog.setAllowedRange(true)
                    },
                    onPickPublishEnd = {
                        val dialog = DatePickerDialog(
                            activity,
                            getString(R.string.choose_publish_date),
                            viewModel.dateState.publishEnd.value as Date?
                        ) { date -> viewModel.dateState.publishEnd.value = date }
                        dialog.show()
                        dialog.setAllowedRange(true)
                    }
                )
            }
        }

    }
}
