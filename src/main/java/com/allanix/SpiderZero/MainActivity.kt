/*
 * Hosts the game in a single full-screen activity. At creation it sets up the window and writes
 * shared CGlobal state: this activity, a start time, orientation and language. It then inflates
 * the layout holding the GL surface and starts the AdManager. Lifecycle callbacks forward resume,
 * pause and destroy to the surface and ads, and the public methods route interstitial and banner
 * requests to the same AdManager.
 */
package com.allanix.SpiderZero

import android.app.Activity
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.media.AudioManager
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import java.util.Locale

//*************************************************************************************************
class MainActivity : Activity() {

    //=============================================================================================
    companion object {
        const val MARKET_URL = "market://details?id=com.allanix.SpiderZero"
    }

    //=============================================================================================
    private lateinit var glSurfaceView: GLSurfaceView
    /**
     * Assigned in onCreate; every later lifecycle and banner method uses it, and a lateinit read
     * before then throws.
     */
    private lateinit var mAdManager: AdManager

    //*********************************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        volumeControlStream = AudioManager.STREAM_MUSIC
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Matches the 8-bit red, green, blue and alpha EGL config chosen in MyGLSurfaceView.
        window.setFormat(PixelFormat.RGBA_8888)
        CGlobal.mainActivity = this
        // Timing starts here: baseTime takes the wall-clock origin, and frameTime is reset to 0
        // with the pause flag cleared.
        CGlobal.baseTime = System.currentTimeMillis()
        CGlobal.frameTime = 0L
        CGlobal.onPause = false
        val config = resources.configuration
        // Sampled once per creation; any orientation other than portrait counts as not portrait.
        CGlobal.screenOrientationPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT
        val language = Locale.getDefault().language
        CGlobal.languageJapan = language == "ja"
        setContentView(R.layout.activity_main)
        mAdManager = AdManager()
        glSurfaceView = findViewById<GLSurfaceView>(R.id.MyGLSurfaceViewMain)
        mAdManager.startAdnet()
        CStarReview(MARKET_URL)
        // From API 30, the bars get color 0 and content is laid out behind them; older versions
        // keep the default insets.
        if (Build.VERSION.SDK_INT >= 30) {
            window.statusBarColor = 0
            window.navigationBarColor = 0
            window.setDecorFitsSystemWindows(false)
        }
    }

    //*********************************************************************************************
    override fun onResume() {
        super.onResume()
        // GLSurfaceView needs its host to forward resume and pause so its render thread restarts
        // or stops.
        glSurfaceView.onResume()
        mAdManager.onResume()
    }

    //*********************************************************************************************
    override fun onPause() {
        super.onPause()
        glSurfaceView.onPause()
        mAdManager.onPause()
    }

    //*********************************************************************************************
    override fun onDestroy() {
        // Ads are torn down before the superclass destroy runs.
        mAdManager.onDestroy()
        super.onDestroy()
    }

    //*********************************************************************************************
    fun showWebViewCloseButton() {
        // Returns without drawing unless the manager's mAdEnabled flag is set.
        if (!mAdManager.mAdEnabled)
            return
        mAdManager.drawInterstitial()
    }

    //*********************************************************************************************
    fun setBannerXY(x: Int, y: Int) {
        mAdManager.setXY(x, y)
    }

    //*********************************************************************************************
    fun setHideBanner(hide: Boolean) {
        mAdManager.setHideBanner(hide)
    }
}
//*************************************************************************************************
