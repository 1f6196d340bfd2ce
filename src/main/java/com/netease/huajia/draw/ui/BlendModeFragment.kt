/*
 * Shows a vertical list of layer blend modes and reports the user's choice to the host.
 * newInstance stores the starting mode's ordinal in the arguments and keeps both callbacks in
 * fields. Once the view exists, initView shows either the phone or the tablet header views, turns
 * the ordinal back into a mode for the adapter, and routes back clicks and selections to the
 * callbacks. Callbacks are invoked null-safely, so a fragment built without newInstance reports
 * nothing.
 */
package com.netease.huajia.draw.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentBlendModeBinding
import app.colorpicker.BlendModeAdapter
import app.util.DeviceInfo
import com.netease.huajia.draw.proto.model.LayerActionModel
import ui.util.setOnDebouncedClick as setOnSafeClick
import util.hide
import util.showView as show

class BlendModeFragment : Fragment() {

    private lateinit var binding: FragmentBlendModeBinding

    private lateinit var blendModeListAdapter: BlendModeAdapter

    private var onBackClickCallback: (() -> Unit)? = null

    private var onItemClickCallback: ((LayerActionModel.LayerBlendMode) -> Unit)? = null

    /**
     * Only one header pair is visible at a time: tablets show backForPad and titleForPad, other
     * devices show back and title. Both back buttons end up invoking the same callback.
     */
    private fun initView() {
        val isTablet = DeviceInfo.isTablet(requireContext())
        if (isTablet) {
            binding.back.hide()
            binding.title.hide()
            binding.backForPad.show()
            binding.titleForPad.show()
        } else {
            binding.backForPad.hide()
            binding.titleForPad.hide()
            binding.back.show()
            binding.title.show()
        }

        binding.backForPad.setOnSafeClick {
            onBackForPadClick()
        }
        binding.back.setOnSafeClick {
            onBackClick()
        }

        // The ordinal is turned back into an enum by indexing values(), so it must be a valid
        // ordinal. With no arguments the Elvis falls back to NORMAL; for example, an argument of 0
        // selects the first declared mode.
        val defaultSelected =
            LayerActionModel.LayerBlendMode.values()[arguments?.getInt("layer_blend_mode")
                ?: LayerActionModel.LayerBlendMode.NORMAL.ordinal]
        blendModeListAdapter = BlendModeAdapter(defaultSelected) {
            onBlendModeSelected(it)
        }
        binding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = blendModeListAdapter
    }

    private fun onBackForPadClick() {
        onBackClickCallback?.invoke()
    }

    private fun onBackClick() {
        onBackClickCallback?.invoke()
    }

    private fun onBlendModeSelected(blendMode: LayerActionModel.LayerBlendMode) {
        // The value reported is read back from the adapter's getSelectedBlendMode rather than
        // taken from the lambda argument.
        onItemClickCallback?.invoke(blendModeListAdapter.getSelectedBlendMode())
    }

    private fun setOnBackClickCallback(onBackClickCallback: (() -> Unit)?) {
        this.onBackClickCallback = onBackClickCallback
    }

    private fun setOnItemClickCallback(onItemClickCallback: ((LayerActionModel.LayerBlendMode) -> Unit)?) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentBlendModeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    companion object {

        fun newInstance(
            blendMode: LayerActionModel.LayerBlendMode,
            onBackClickCallback: () -> Unit,
            onItemClickCallback: (LayerActionModel.LayerBlendMode) -> Unit,
        ): BlendModeFragment {
            val fragment = BlendModeFragment()
            // Only the ordinal goes into the arguments; the callbacks are held in plain fields.
            fragment.arguments = bundleOf("layer_blend_mode" to blendMode.ordinal)
            fragment.setOnBackClickCallback(onBackClickCallback)
            fragment.setOnItemClickCallback(onItemClickCallback)
            return fragment
        }
    }
}
