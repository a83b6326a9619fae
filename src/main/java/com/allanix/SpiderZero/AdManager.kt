/*
 * Places an AdMob banner in the main activity's admanager_parent layout and keeps an interstitial
 * loaded for later display. Construction initializes the Mobile Ads SDK, but drawInterstitial does
 * nothing until startAdnet selects AdMob, builds and loads the banner, and requests the first
 * interstitial. Activity lifecycle calls forward to the banner, and setXY and setHideBanner move
 * or hide it. Each shown, failed or missing interstitial starts a fresh load, so a later
 * drawInterstitial call can find one ready.
 */
package com.allanix.SpiderZero

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Shows one AdMob banner inside the admanager_parent layout and keeps one interstitial preloaded;
 * every entry point returns early while mAdEnabled is false.
 */
class AdManager {
    /**
     * Created only by setAdmob, so it stays null until startAdnet runs with ads enabled; every
     * lifecycle call null-checks it.
     */
    private var admobBanner: AdView? = null

    /**
     * Set by the load callback and cleared once shown or when a load fails; non-null means an ad
     * is ready to show.
     */
    private var admobInterstitialAd: InterstitialAd? = null

    private var mBannerX = 0
    private var mBannerY = 0
    private var mTestMode = false
    var mAdEnabled = true
    private val mIsInterstitial: Boolean
    /**
     * RUN_NULL until setAdNet selects RUN_ADMOB; initInterstitial and drawInterstitial do nothing
     * while it is RUN_NULL.
     */
    private var mRunAd: Int

    companion object {
        const val ADMOB_UNITID_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID"
        const val ADMOB_UNITID_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"
        const val RUN_NULL = -1
        const val RUN_ADMOB = 0
    }

    init {

        mIsInterstitial = true

        mRunAd = RUN_NULL
        // Reads mainActivity, so CGlobal.mainActivity must be set before this manager is
        // constructed.
        MobileAds.initialize(CGlobal.mainActivity!!.applicationContext)


    }

    fun startAdnet() {
        if (!mAdEnabled) return
        setAdNet()
    }

    private fun setAdNet() {
        mRunAd = RUN_ADMOB
        setAdmob()
        println("====AD_NO=$mRunAd")
        initInterstitial()
    }


    private fun setAdmob() {
        if (!mAdEnabled) return
        admobBanner = AdView(CGlobal.mainActivity!!.applicationContext)
        // The test flag swaps in the fixed test unit instead of the configured constant.
        admobBanner!!.adUnitId =
            if (mTestMode) "ca-app-pub-3940256099942544/6300978111" else ADMOB_UNITID_BANNER
        admobBanner!!.setAdSize(AdSize.BANNER)
        val layout =
            CGlobal.mainActivity!!.findViewById<LinearLayout>(R.id.admanager_parent)
        // Adding the banner to the LinearLayout gives it layout params, which setXY casts to
        // MarginLayoutParams, so this must come before setXY.
        layout.addView(admobBanner)
        admobBanner!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                println("=====Admob-B AdLoaded")
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                println("=====Admob-B AdFalied to load")
            }

            override fun onAdOpened() {
                println("=====Admob-B AdOpened")
            }

            override fun onAdClicked() {
                println("=====Admob-B Clicked")
            }

            override fun onAdImpression() {
                println("=====Admob-B AdImpression")
            }

            override fun onAdClosed() {
                println("=====Admob-B Closed")
            }
        }
        val request = AdRequest.Builder().build()
        admobBanner!!.loadAd(request)
        admobBanner!!.setBackgroundColor(Color.BLACK)
        setXY(mBannerX, mBannerY)
    }

    fun onResume() {
        if (admobBanner != null) admobBanner!!.resume()

        setHideBanner(false)
    }

    fun onPause() {
        if (admobBanner != null) admobBanner!!.pause()
    }

    fun onDestroy() {
        if (admobBanner != null) admobBanner!!.destroy()
    }

    fun setHideBanner(hide: Boolean) {
        var hide = hide
        // Landscape overrides the caller: the banner is hidden whenever the screen is not
        // portrait.
        if (!CGlobal.screenOrientationPortrait) hide = true
        val layout =
            CGlobal.mainActivity!!.findViewById<LinearLayout>(R.id.admanager_parent)
        // INVISIBLE hides the whole parent layout but keeps its space, so the rest of the screen
        // does not shift.
        if (hide) layout.visibility = View.INVISIBLE else layout.visibility = View.VISIBLE
    }

    fun setXY(x: Int, y: Int) {
        mBannerX = x
        mBannerY = y
        // Values are saved before the enabled check so they carry over to a banner created later.
        if (!mAdEnabled) return
        if (admobBanner != null) {
            val params = admobBanner!!.layoutParams as ViewGroup.MarginLayoutParams
            // Only left and top change; for example setXY(0, 50) keeps the existing right and
            // bottom margins and pushes the banner 50 pixels down.
            params.setMargins(x, y, params.rightMargin, params.bottomMargin)
            admobBanner!!.layoutParams = params
        }
    }

    private fun initInterstitial() {
        if (!mAdEnabled) return
        if (!mIsInterstitial) return
        if (mRunAd == RUN_ADMOB) initAdmobInterstitial()
    }


    fun drawInterstitial() {
        if (!mAdEnabled) return
        if (!mIsInterstitial) return
        if (mRunAd == RUN_ADMOB) drawAdmobInterstitial()
    }


    private fun initAdmobInterstitial() {
        loadAdmobInterstitial()
    }


    private fun drawAdmobInterstitial() {
        if (admobInterstitialAd != null) {
            admobInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    loadAdmobInterstitial()
                }

                override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                    loadAdmobInterstitial()
                }

                override fun onAdShowedFullScreenContent() {
                    // Clearing the reference at show time keeps the same ad from being shown
                    // twice; the reload waits for dismissal.
                    admobInterstitialAd = null
                }
            }
            admobInterstitialAd!!.show(CGlobal.mainActivity!!)
        } else {
            // With no ad ready this call shows nothing and only starts a load, so the next call
            // may succeed.
            loadAdmobInterstitial()
        }
    }

    private fun loadAdmobInterstitial() {
        val id =
            if (mTestMode) "ca-app-pub-3940256099942544/1033173712" else ADMOB_UNITID_INTERSTITIAL
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous; the field changes only when the callback below runs.
        InterstitialAd.load(
            CGlobal.mainActivity!!, id, adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    println("=====admob-I onAdLoaded=====")
                    admobInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    println("=====admob-I onAdFailedToLoad=====")
                    admobInterstitialAd = null
                }
            })
    }
}
