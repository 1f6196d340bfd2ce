/*
 * Presents an order-import selector dialog and turns a confirmed order into a launch of a detail
 * screen. In onCreate, one lazily built object is registered as both the contract and the
 * callback, and the composed dialog then launches through it. When the detail screen reports an
 * update, its publish-limit flag is copied into a parcelable SelectorResult and returned with
 * RESULT_OK, and the activity finishes. Dismissing the dialog finishes without setting a result.
 */
package com.netease.huajia.physical_store.ui

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.nav.UnitArg
import app.nordanex.ImportOrdersViewModel
import norbera.ui.PhysicalOrdersImportSelectorDialog as importSelectorDialog
import res.ColorRes
import app.route.NorbeRaRoutes
import app.theme.AppTheme
import app.util2.InsetsUtils

class PhysicalOrdersImportSelectorActivity : AlertActivity() {
    private val viewModel by viewModels<ImportOrdersViewModel>()

    /**
     * Assigned only in onCreate. A confirm click that reached the dialog before then would throw,
     * because the property is lateinit.
     */
    private lateinit var managementLauncher: ActivityResultLauncher<NorbeRaRoutes.NordaNexArgs>
    /**
     * Lazy, so both arguments of registerForActivityResult receive the very same instance.
     */
    private val detailCallback by lazy { createResultCallback() }

    /**
     * 创建选择器结果回调
     */
    private fun createResultCallback(): NorbeRaRoutes.NordaNexDetailActivityBase {
        return object : NorbeRaRoutes.NordaNexDetailActivityBase() {
            override fun onActivityResult(result: NorbeRaRoutes.NordaNexDetailResult?) {
                // A null result, or one whose hasUpdated is false, does nothing, so the selector
                // stays open for another choice.
                result?.takeIf { it.hasUpdated }?.let {
                    // Passed as true because takeIf has already filtered out any other value.
                    setSelectorResult(
                        hasUpdated = true,
                        limitedByMaxPublishCounts = it.limitedByMaxPublishCounts
                    )
                    // Finishing after setResult delivers RESULT_OK and the extras to the caller.
                    finish()
                }
            }
        }
    }

    /**
     * 设置选择器结果
     */
    private fun setSelectorResult(hasUpdated: Boolean, limitedByMaxPublishCounts: Boolean) {
        val intent = Intent().apply {
            ActivityNavigator.putResult(this, SelectorResult(
                hasUpdated = hasUpdated,
                limitedByMaxPublishCounts = limitedByMaxPublishCounts
            ))
        }
        setResult(RESULT_OK, intent)
    }

    /**
     * SelectorResult 契约类
     */
    abstract class SelectorResultBase : ExtraArgContract<UnitArg, SelectorResult>(PhysicalOrdersImportSelectorActivity::class.java.name),
        ActivityResultCallback<SelectorResult?>

    data class SelectorResult(
        val hasUpdated: Boolean,
        val limitedByMaxPublishCounts: Boolean
    ) : ActivityResult {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Booleans are written as 1 or 0, in the order createFromParcel reads them. Any change
            // to this order must be mirrored there.
            dest.writeInt(if (hasUpdated) 1 else 0)
            dest.writeInt(if (limitedByMaxPublishCounts) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<SelectorResult> {
            override fun createFromParcel(parcel: Parcel): SelectorResult {
                // Any nonzero int decodes as true. For example, a written 1, 0 reads back as
                // hasUpdated true and limitedByMaxPublishCounts false.
                return SelectorResult(
                    hasUpdated = parcel.readInt() != 0,
                    limitedByMaxPublishCounts = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SelectorResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 构建选择器内容
     */
    @Composable
    private fun BuildSelectorContent() {
        AppTheme {
            BuildSelectorBody()
        }
    }

    /**
     * 构建选择器主体内容
     */
    @Composable
    private fun BuildSelectorBody() {
        // Confirm opens the detail screen for the chosen order. Dismiss finishes with no setResult
        // call, so the caller gets RESULT_CANCELED.
        importSelectorDialog(
            onConfirmClicked = { order ->
                managementLauncher.launch(NorbeRaRoutes.NordaNexDetailArgsForOrder(order))
            },
            onDismissed = {
                finish()
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBarBackground))

        // The same object is both the contract and the callback, because
        // NordaNexDetailActivityBase provides both roles; it must be registered before
        // the activity is started.
        managementLauncher = registerForActivityResult(detailCallback, detailCallback)

        // Content is set after the launcher is registered, so the launcher already exists when the
        // dialog can first use it.
        setContent { BuildSelectorContent() }
    }
}
