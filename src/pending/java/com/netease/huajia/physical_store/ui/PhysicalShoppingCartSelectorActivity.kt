/*
 * Shows a shopping-cart goods selector dialog. Picking goods launches a detail screen through a
 * launcher registered in onCreate, with one lazily created object serving as both the contract and
 * the result callback. An updated result from that screen is repackaged as a parcelable
 * PhysicalShoppingCartSelectorResult and returned with RESULT_OK, and the activity finishes.
 * Dismissing the dialog only finishes.
 */
package com.netease.huajia.physical_store.ui

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nordanex.ShoppingCartSelectorViewModel
import norbera.ui.PhysicalShoppingCartSelectorDialog
import res.ColorRes
import app.route.NorbeRaRoutes
import app.theme.AppTheme
import app.util2.InsetsUtils

class PhysicalShoppingCartSelectorActivity : AlertActivity() {
    private val viewModel by viewModels<ShoppingCartSelectorViewModel>()

    /**
     * Valid only after onCreate registers it. The goods-selected lambda reads it, so it must not
     * run earlier.
     */
    private lateinit var managementLauncher: ActivityResultLauncher<NorbeRaRoutes.NordaNexArgs>
    private val resultCallback by lazy { createResultCallback() }

    /**
     * 创建选择器结果回调
     */
    private fun createResultCallback(): NorbeRaRoutes.NordaNexDetailActivityBase {
        return object : NorbeRaRoutes.NordaNexDetailActivityBase() {
            override fun onActivityResult(result: NorbeRaRoutes.NordaNexDetailResult?) {
                // Results that are null or not updated are ignored and the dialog stays shown.
                // Only an updated result ends the activity.
                result?.takeIf { it.hasUpdated }?.let {
                    setResultFromSelector(
                        hasUpdated = true,
                        limitedByMaxPublishCounts = it.limitedByMaxPublishCounts
                    )
                    // setResult has already run, so finishing here returns the packed flags to the
                    // caller.
                    finish()
                }
            }
        }
    }

    /**
     * 设置选择器结果
     */
    private fun setResultFromSelector(hasUpdated: Boolean, limitedByMaxPublishCounts: Boolean) {
        val intent = Intent().apply {
            ActivityNavigator.putResult(this, PhysicalShoppingCartSelectorResult(
                hasUpdated = hasUpdated,
                limitedByMaxPublishCounts = limitedByMaxPublishCounts
            ))
        }
        setResult(RESULT_OK, intent)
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
        // Dismissing finishes without a result, which the caller receives as RESULT_CANCELED.
        PhysicalShoppingCartSelectorDialog(
            onGoodsSelected = { goods ->
                managementLauncher.launch(NordaNexDetailActivity.CreateArgs(goods))
            },
            onDismiss = {
                finish()
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBarBackground))

        // Runs during creation, before the activity starts, which registerForActivityResult
        // requires. It also runs before setContent gives the dialog a way to call the launcher.
        managementLauncher = registerForActivityResult(resultCallback, resultCallback)

        setContent { BuildSelectorContent() }
    }

    /**
     * 选择器结果
     */
    data class PhysicalShoppingCartSelectorResult(
        val hasUpdated: Boolean,
        val limitedByMaxPublishCounts: Boolean
    ) : ActivityResult {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The write order must match createFromParcel: hasUpdated first, then
            // limitedByMaxPublishCounts, each as 1 or 0.
            dest.writeInt(if (hasUpdated) 1 else 0)
            dest.writeInt(if (limitedByMaxPublishCounts) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<PhysicalShoppingCartSelectorResult> {
            override fun createFromParcel(parcel: Parcel): PhysicalShoppingCartSelectorResult {
                // A nonzero int decodes as true. For example, a written 0, 1 reads back as
                // hasUpdated false and limitedByMaxPublishCounts true.
                return PhysicalShoppingCartSelectorResult(
                    hasUpdated = parcel.readInt() != 0,
                    limitedByMaxPublishCounts = parcel.readInt() != 0
                )
            }

            /**
             * Required by the Creator interface. Returns an array of nulls of the requested size.
             */
            override fun newArray(size: Int): Array<PhysicalShoppingCartSelectorResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
