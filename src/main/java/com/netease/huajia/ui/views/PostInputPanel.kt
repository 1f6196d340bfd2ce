/*
 * Comment input bar with two modes. COLLAPSED shows the optional like button and count and hides
 * the keyboard, while EXPAND shows the call and send buttons instead. The host registers three
 * lambdas through setCallbacks. Send passes the edit text to the first. Focus on the edit passes
 * true and the call button passes false to the same second callback. The like button passes its
 * selected state to the third. Send is enabled only while the text is non-empty, rechecked through
 * the edit's first callback.
 */
package com.netease.huajia.ui.views

import databinding.InputPanelBinding
import app.res.AttrRes

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout

import app.repository2.LoginManager

import util.hide
import com.netease.huajia.im_chat_detail.ui.hideKeyboard
import com.netease.huajia.utils.onClick
import util.showView
import ui.util.showKeyboard
import extensions.setVisible

@SuppressLint("ClickableViewAccessibility")
class PostInputPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val binding: InputPanelBinding
    private var showLike: Boolean = false
    private var mode: Mode = Mode.COLLAPSED
    private var inputCompleteCallback: ((String) -> Unit)? = null
    private var inputAtCallback: ((Boolean) -> Unit)? = null
    private var likeClickCallback: ((Boolean) -> Unit)? = null

    init {
        // showLike has to be read before setMode below, because COLLAPSED mode uses it to decide
        // whether the like button and count are visible.
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, AttrRes.postInputPanel)
        showLike = obtainStyledAttributes.getBoolean(AttrRes.postInputPanelShowLike, false)

        obtainStyledAttributes.recycle()

        binding = InputPanelBinding.inflate(LayoutInflater.from(context), this, true)

        setMode(mode)

        binding.edit.setCallbacks(
            { refreshSendState() },
            { onEditFocusedCallback() }
        )
        binding.send.onClick {
            onSendClick()
        }
        binding.call.onClick {
            onCallClick()
        }
        binding.like.onClick {
            onLikeClick()
        }
        binding.edit.setOnTouchListener { _, ev ->
            return@setOnTouchListener onEditTouch(ev)
        }
        // Sets the starting state so that an empty field begins with send disabled.
        updateSendEnabled()
    }

    private fun refreshSendState() {
        updateSendEnabled()
    }

    private fun onEditFocusedCallback() {
        inputAtCallback?.invoke(true)
    }

    private fun onSendClick() {
        inputCompleteCallback?.invoke(binding.edit.text.toString())
    }

    private fun onCallClick() {
        inputAtCallback?.invoke(false)
    }

    private fun onLikeClick() {
        // Reports the state before any change. This class sets isSelected only in updateLike, so
        // the host supplies the new value.
        likeClickCallback?.invoke(binding.like.isSelected)
    }

    private fun onEditTouch(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_UP -> {
                // Only ACTION_UP is checked. A true result consumes the tap so the edit never
                // receives it, and every other action returns false and reaches the edit as usual.
                return LoginManager.redirectToLoginIfNeeded()
            }
        }
        return false
    }

    private fun updateSendEnabled() {
        // Null text counts as empty, which keeps send disabled.
        binding.send.isEnabled = binding.edit.text?.let { text ->
            text.isNotEmpty()
        } ?: false
    }

    fun clearInput() {
        binding.edit.setText("")
        binding.edit.clearFocus()
    }

    fun insertUserName(userName: String,autoInsert:Boolean) {
        // The rule is built from userName with "@" and " ", and autoInsert is passed through
        // unchanged.
        binding.edit.insertRule(RuleEditTextView.RuleText(userName, "@", " "),autoInsert)
    }

    @Suppress("KotlinConstantConditions")
    fun isInputEmpty(): Boolean {
        return binding.edit.text?.let { text ->
            text.isEmpty()
        } ?: true
    }

    fun setCallbacks(
        inputCompleteCallback: (String) -> Unit,
        inputAtCallback: (Boolean) -> Unit,
        likeClickCallback: (Boolean) -> Unit
    ) {
        this.inputCompleteCallback = inputCompleteCallback
        this.inputAtCallback = inputAtCallback
        this.likeClickCallback = likeClickCallback
    }

    fun showKeyboard() {
        showKeyboard(context, binding.edit)
    }

    fun setMode(mode: Mode) {
        this.mode = mode
        when (mode) {
            Mode.COLLAPSED -> {
                binding.call.hide()
                binding.send.hide()
                binding.like.setVisible(showLike)
                binding.likeCount.setVisible(showLike)
                binding.edit.hideKeyboard()
            }
            Mode.EXPAND -> {
                binding.call.showView()
                binding.send.showView()
                binding.like.hide()
                binding.likeCount.hide()
            }
        }
    }

    fun setHintText(text: String) {
        binding.edit.hint = text
    }

    fun updateLike(liked: Boolean, count: String) {
        binding.like.isSelected = liked
        binding.likeCount.text = count
    }

    enum class Mode {
        EXPAND,
        COLLAPSED;
    }
}
