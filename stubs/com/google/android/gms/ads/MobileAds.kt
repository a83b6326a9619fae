// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
// AdManager calls. No ad is fetched or shown; a loaded banner is an empty view of the banner's size.
package com.google.android.gms.ads

import android.content.Context
import android.util.TypedValue
import android.view.View

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}

open class AdError

class LoadAdError : AdError()

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
    open fun onAdImpression() {}
    open fun onAdClosed() {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(p0: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

// The banner: a view of the ad size's dp, reporting each load as loaded.
class AdView(context: Context) : View(context) {
    var adUnitId = ""
    var adListener: AdListener? = null

    fun setAdSize(adSize: AdSize) {
        minimumWidth = dp(adSize.width)
        minimumHeight = dp(adSize.height)
    }

    private fun dp(size: Int) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, size.toFloat(), resources.displayMetrics).toInt()

    fun loadAd(request: AdRequest) {
        // Called synchronously inside loadAd here; the SDK calls back later, after the ad is
        // fetched.
        adListener?.onAdLoaded()
    }

    fun resume() {}
    fun pause() {}
    fun destroy() {}
}
