package com.netease.huajia.ui.chat.emoji

import android.content.Context
import android.util.AttributeSet
import emoji.EmojiSource
import richtext.RichTextCompiler
import richtext.RichTextView

class EmojiTextView : RichTextView {

    /**
     * Only the inflation constructor is declared, and init installs the emoji compiler for every
     * instance.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {

        // Renders emoji codes in the text through a compiler built from the default emoji source
        setCompiler(RichTextCompiler.create(EmojiSource.DEFAULT))

    }

}
