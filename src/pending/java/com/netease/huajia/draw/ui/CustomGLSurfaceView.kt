/*
 * Hands GLSurfaceView's detach teardown to launchOn with the Unconfined dispatcher. There it runs
 * while holding the monitor of the GLSurfaceView class object, so detaches that go through this
 * override never run at the same time.
 */
package com.netease.huajia.draw.ui

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import app.coroutine.AppDispatchers
import app.ext2.launchOn

class CustomGLSurfaceView(context: Context, attributeSet: AttributeSet) :
    GLSurfaceView(context, attributeSet) {

    override fun onDetachedFromWindow() {
        // 在 GLSurfaceView 类的全局锁内执行父类的回收逻辑
        launchOn(AppDispatchers.Unconfined) {
            synchronized(GLSurfaceView::class.java) { super.onDetachedFromWindow() }
        }
    }
}
