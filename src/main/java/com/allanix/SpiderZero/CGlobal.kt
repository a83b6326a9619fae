package com.allanix.SpiderZero

import java.util.Random

// アプリ全体で共有する値
object CGlobal {
    // MainActivity.onCreate sets it before any other class reaches the activity.
    var mainActivity: MainActivity? = null
    // System.currentTimeMillis() at the last frame, and the ms that frame took.
    var baseTime: Long = 0L
    var frameTime: Long = 0L
    /**
     * While true, CTimer.elapsedTime reads 0, so the play clock stands still across a pause.
     */
    var onPause: Boolean = false
    var screenOrientationPortrait: Boolean = true
    var languageJapan: Boolean = false
    // New deals' shuffle seeds and the win screen's random cards.
    val rand = Random()
}
