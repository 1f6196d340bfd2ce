/*
 * Shows a group picker dialog and returns the groups the user chose to the caller. The caller
 * passes an Args parcel under the "_arg" extra. onCreate hands its scene and the pre-selected
 * group ids to the view model before the Compose content is set. When the user confirms or
 * cancels, the activity turns the chosen ids back into group objects, wraps them in a Result, sets
 * it as RESULT_OK and finishes. Args and Result each write and read a fixed parcel layout, so
 * their writeToParcel and CREATOR must stay in step.
 */
package com.netease.huajia.feed_base.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.alert.AlertActivity
import app.callback.ActivityCallbacks
import com.netease.huajia.route.FeedEditorRouter.AlteVan
import app.feed2.AlteVanSelectorDialog
import app.feed2.FeedType
import feed.group.AlteVanSelectorViewModel
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.theme.AppTheme
import androidx.core.view.WindowCompat
import app.common.showToast

class AlteVanSelectorActivity : AlertActivity() {
    /**
     * A null selectedGroups means the user cancelled, while an empty list means they confirmed
     * with nothing chosen.
     */
    class Result(val selectedGroups: List<AlteVan>?) : ActivityResult {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> =
                object : Parcelable.Creator<Result> {
                    @Suppress("UNCHECKED_CAST")
                    override fun createFromParcel(parcel: Parcel): Result {
                        // Reads the flag that writeToParcel writes first, so the read order must
                        // match the write order exactly.
                        val isNull = parcel.readInt() == 0

                        return if (isNull) {
                            Result(null)
                        } else {
                            val size = parcel.readInt()
                            val groups = mutableListOf<AlteVan?>()
                            repeat(size) {
                                groups.add(parcel.readParcelable(Result::class.java.classLoader))
                            }
                            // The cast assumes every parceled item read back as non-null.
                            Result(groups as List<AlteVan>)
                        }
                    }

                    override fun newArray(size: Int): Array<Result?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Result) return false

            if (selectedGroups != other.selectedGroups) return false

            return true
        }

        override fun hashCode(): Int {
            // A cancelled result hashes to 0.
            return selectedGroups?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Result(selectedGroups=$selectedGroups)"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // 0 marks a null list, 1 is followed by the size and the items
            if (selectedGroups == null) {
                dest.writeInt(0)
                return
            } else {
                dest.writeInt(1)
            }

            dest.writeInt(selectedGroups.size)
            for (group in selectedGroups) {
                dest.writeParcelable(group, flags)
            }
        }
    }

    /**
     * The scene travels as its enum name, followed by the list size and then each group.
     */
    class Args(val scene: FeedType, val preSelectedGroups: List<AlteVan>) : ActivityArgs {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Args) return false

            if (scene != other.scene) return false
            if (preSelectedGroups != other.preSelectedGroups) return false

            return true
        }

        override fun hashCode(): Int {
            var result = scene.hashCode()
            // Folds both fields in with the usual 31 multiplier, so any two Args that are equal
            // also share a hash.
            result = 31 * result + preSelectedGroups.hashCode()
            return result
        }

        override fun toString(): String {
            return "Args(scene=$scene, preSelectedGroups=$preSelectedGroups)"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(scene.name)
            dest.writeInt(preSelectedGroups.size)
            for (group in preSelectedGroups) {
                dest.writeParcelable(group, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Args> =
                object : Parcelable.Creator<Args> {
                    @Suppress("UNCHECKED_CAST")
                    override fun createFromParcel(parcel: Parcel): Args {
                        // Throws if the string is null or is not a FeedType constant name, so the
                        // sender and receiver must share the same enum.
                        val scene = FeedType.valueOf(parcel.readString()!!)
                        val size = parcel.readInt()
                        val groups = mutableListOf<AlteVan?>()
                        repeat(size) {
                            groups.add(parcel.readParcelable(Args::class.java.classLoader))
                        }
                        return Args(scene = scene, preSelectedGroups = groups as List<AlteVan>)
                    }

                    override fun newArray(size: Int): Array<Args?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Binds Args and Result to this activity by its class name, so callers can start it and get a
     * typed result back.
     */
    abstract class AlteVanSelectorRoute :
        ExtraArgContract<Args, Result>(AlteVanSelectorActivity::class.java.name),
        ActivityCallbacks<Result>

    private val viewModel: AlteVanSelectorViewModel by viewModels()

    /**
     * Parsed on first access, which happens in onCreate, and parsed only once after that.
     */
    private val args: Args by lazy { parseArgs() }

    private fun parseArgs(): Args {
        // Both the intent and the extra must be present, otherwise this throws during onCreate.
        return intent!!.getParcelableExtra("_arg")!!
    }

    @Composable
    private fun renderContent() {
        AppTheme {
            renderGroupPicker()
        }

        // The Unit key starts this collector once when the content is first composed. It stays
        // active until the content leaves composition, so toasts keep showing for the dialog's
        // whole life.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when (event) {
                    is AlteVanSelectorViewModel.UiEvent.Toast ->
                        showToast(event.msg)
                }
            }
        }
    }

    @Composable
    private fun renderGroupPicker() {
        val groups = viewModel.feedGroupsState.collectAsLazyPagingItems()

        val preSelectedGroups = viewModel.preSelectedGroupIds

        // The subscribe toggle is given to the dialog only in the SUBSCRIBE scene, and other
        // scenes receive null.
        val onSubscribeChanged: ((String, Boolean) -> Unit)? =
            if (viewModel.scene == FeedType.SUBSCRIBE) {
                this::onSubscribeChanged
            } else {
                null
            }

        AlteVanSelectorDialog(
            show = true,
            groups = groups,
            preSelectedGroupIds = preSelectedGroups,
            scene = viewModel.scene,
            onSubscribeChanged = onSubscribeChanged,
            onConfirm = { ids -> onConfirm(groups, ids) },
            onNegativeClick = { onCancel(groups) },
        )
    }

    private fun onSubscribeChanged(groupId: String, subscribe: Boolean) {
        // The flag is inverted because the dialog reports the desired state, while the view model
        // expects the current one. For example, subscribe = true means the group is currently not
        // followed.
        viewModel.toggleFollowGroup(groupId, currentlyFollowed = !subscribe)
    }

    private fun onConfirm(groups: LazyPagingItems<AlteVan>, selectedGroupIds: List<String>) {
        finishWithResult(groups, selectedGroupIds)
        finish()
    }

    private fun onCancel(groups: LazyPagingItems<AlteVan>) {
        // A null id list yields Result(null), and the result is still sent as RESULT_OK, so
        // callers must check for null to detect a cancel.
        finishWithResult(groups, null)
        finish()
    }

    private fun finishWithResult(groups: LazyPagingItems<AlteVan>, selectedGroupIds: List<String>?) {
        // Maps each selected id to the first loaded group with that id
        val selectedGroups =
            selectedGroupIds?.let { ids ->
                val result = mutableListOf<AlteVan>()
                // The output follows the order of ids, and only groups already loaded into the
                // paging list can match. For example, ids ["a","c"] with "a" and "b" loaded give
                // [a], silently dropping "c". Repeating an id in the list repeats its group in the
                // output.
                ids.forEach { id ->
                    for (index in 0 until groups.itemCount) {
                        val group = groups[index]
                        if (group != null && group.id == id) {
                            result.add(group)
                            break
                        }
                    }
                }
                result
            }

        val resultData = Intent()
        // The result is stored in a new Intent through the navigator and sent back with setResult.
        // The following finish() in onConfirm or onCancel then delivers it.
        ActivityNavigator.putResult(resultData, Result(selectedGroups))
        setResult(RESULT_OK, resultData)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off system window fitting so the content can draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Runs before setContent so the scene and pre-selected ids are already set when the first
        // composition reads them.
        viewModel.open(args.scene, args.preSelectedGroups.map { it.id })

        setContent(content = { renderContent() })
    }
}
