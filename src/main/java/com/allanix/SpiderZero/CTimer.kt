/*
 * Adds CGlobal.frameTime to saveTime each time elapsedTime is read, so the total grows with how
 * often it is read; initTimer either resets the total or seeds it.
 */
package com.allanix.SpiderZero

class CTimer {
    var saveTime: Long
        private set

    init {
        saveTime = 0
        initTimer()
    }

    fun initTimer() {
        saveTime = 0
    }

    fun initTimer(time: Long) {
        saveTime = time
    }

    val elapsedTime: Long get() {
        var sTime: Long

        // While paused, the getter returns 0 but saveTime keeps its value.
        if (CGlobal.onPause) {
            // ポーズ中は時間を止める
            sTime = 0
        } else {
            // ポーズ中以外
            sTime = saveTime + CGlobal.frameTime
            saveTime = sTime
        }

        return sTime
    }
}
