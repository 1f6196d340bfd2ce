/*
 * Shows a bottom-sheet dialog that explains a set of intellectual property entries. show packs the
 * ids and configs into one Parcelable and stores it in the fragment arguments under a private key.
 * The dialog reads that object back lazily the first time it is needed and passes both lists to
 * ContentLayout, whose close action dismisses the dialog. Because the data lives in the arguments
 * Bundle rather than in fields, it can be restored when the fragment is recreated.
 */
package app.projects.intellectual

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentManager
import composable.dialog.ComposeBottomDialogFragment
import com.netease.huajia.model.IntellectualPropertyConfig

class IntellectualPropertyExplainDialog : ComposeBottomDialogFragment() {

    /**
     * The parcel holds the id list, then the config count, then each config in order.
     * createFromParcel must read them in exactly this order, or every later value would be
     * misread.
     */
    private data class IntellectualPropertyExplainDialogArgs(
        val intellectualPropertyIds: List<String>,
        val intellectualPropertyConfigs: List<IntellectualPropertyConfig>
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeStringList(intellectualPropertyIds)
            // The configs are written one by one rather than as a list, so the reader needs this
            // count to know how many to read back. For example, two configs are written as the int
            // 2 followed by two config records.
            dest.writeInt(intellectualPropertyConfigs.size)
            intellectualPropertyConfigs.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        class ArgsCreator : Parcelable.Creator<IntellectualPropertyExplainDialogArgs> {
            override fun createFromParcel(parcel: Parcel): IntellectualPropertyExplainDialogArgs {
                // writeToParcel always writes a non-null list, so the !! holds for parcels
                // produced by this class.
                val intellectualPropertyIds = parcel.createStringArrayList()!!
                val configSize = parcel.readInt()
                // The capacity argument only presizes the list; the repeat loop does the actual
                // reading.
                val intellectualPropertyConfigs = buildList(configSize) {
                    repeat(configSize) {
                        add(IntellectualPropertyConfig.CREATOR.createFromParcel(parcel))
                    }
                }
                return IntellectualPropertyExplainDialogArgs(intellectualPropertyIds, intellectualPropertyConfigs)
            }

            override fun newArray(size: Int): Array<out IntellectualPropertyExplainDialogArgs?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<IntellectualPropertyExplainDialogArgs> = ArgsCreator()
        }
    }

    companion object {
        /**
         * Each call creates a new dialog instance and shows it under the same fixed tag.
         */
        fun show(
            fragmentManager: FragmentManager,
            intellectualPropertyConfigs: List<IntellectualPropertyConfig>,
            intellectualPropertyIds: List<String>
        ) {
            IntellectualPropertyExplainDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        KEY_ARG_INTELLECTUAL_PROPERTY,
                        IntellectualPropertyExplainDialogArgs(intellectualPropertyIds, intellectualPropertyConfigs)
                    )
                }
            }.show(fragmentManager, "intellectual_property_detail_dialog")
        }

        private const val KEY_ARG_INTELLECTUAL_PROPERTY = "arg_intellectual_property"
    }

    /**
     * The read is deferred until first access and then cached for the life of the fragment. It
     * throws if there are no arguments or the key is missing.
     */
    private val argsLazy = lazy {
        arguments?.getParcelable<IntellectualPropertyExplainDialogArgs>(KEY_ARG_INTELLECTUAL_PROPERTY)!!
    }

    private val args get() = argsLazy.value

    @Composable
    override fun ColumnScope.DialogContent() {
        val intellectualPropertyIds = args.intellectualPropertyIds
        val configs = args.intellectualPropertyConfigs
        ContentLayout(intellectualPropertyConfigs = configs,
            intellectualPropertyIds = intellectualPropertyIds,
            onNavigateUp = {
                dismiss()
            }
        )
    }

}
