/*
 * Supplies the OpenGL ES 2.0 drawing surface. Either constructor attaches a MyGLRenderer, and the
 * view then relays touch input and pause/resume to that renderer. Touches arrive on the UI thread,
 * while the renderer draws on GLSurfaceView's own thread.
 */
package com.allanix.SpiderZero

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.MotionEvent

//*************************************************************************************************
class MyGLSurfaceView : GLSurfaceView {

    //=============================================================================================
    private val renderer: MyGLRenderer

    //*********************************************************************************************
    constructor(context: Context) : super(context) {
        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2)
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil. The client version must be set before setRenderer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        isFocusable = true

        // Set the Renderer for drawing on the GLSurfaceView
        renderer = MyGLRenderer()
        setRenderer(renderer)
    }

    //*********************************************************************************************
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2)
        // This constructor is the one used when the view is inflated from layout XML.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        isFocusable = true

        // Set the Renderer for drawing on the GLSurfaceView
        renderer = MyGLRenderer()
        setRenderer(renderer)
    }

    //*********************************************************************************************
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)

        // Reporting a click on each lift lets accessibility services treat the touch as a click.
        if (event.action == MotionEvent.ACTION_UP)
            performClick()

        // Touchイベント処理
        val x = event.x
        val y = event.y
        // actionMasked strips the pointer index, and x and y belong to the first pointer only.
        val action = event.actionMasked
        renderer.touched(action, x, y)
        // Returning true claims the gesture, so the later move and up events keep arriving.
        return true
    }

    //*********************************************************************************************
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    //*********************************************************************************************
    public override fun onResume() {
        super.onResume()
        // The superclass resumes the GL thread before the renderer is notified; onPause keeps the
        // same order.
        renderer.onResume()
    }

    //*********************************************************************************************
    public override fun onPause() {
        super.onPause()
        renderer.onPause()

    }
}
//*************************************************************************************************
