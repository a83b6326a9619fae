package com.allanix.SpiderZero

import android.media.AudioAttributes
import android.media.SoundPool

// 効果音
class CSound {
    /**
     * One sample slot and one stream at a time.
     */
    private val SOUND_MAX = 1
    private var mSoundPool: SoundPool? = null
    private val mSoundId = IntArray(SOUND_MAX)
    private var mVolume = 1.0f

    // The pool exists only while the app is in front; onPause releases it.
    fun onResume() {
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        mSoundPool = SoundPool.Builder()
            .setAudioAttributes(attributes)
            .setMaxStreams(SOUND_MAX)
            .build()
    }

    fun onPause() {
        mSoundPool?.release()
        mSoundPool = null
    }

    // Loads the raw resource into slot index.
    fun load(index: Int, resId: Int) {
        // Before onResume or after onPause the slot gets 0. SoundPool loads in the background.
        mSoundId[index] = mSoundPool?.load(CGlobal.mainActivity, resId, 1) ?: 0
    }

    // 0.0 (silent) to 1.0 (full); used by every later play.
    fun volume(volume: Float) {
        mVolume = volume
    }

    fun play(index: Int) {
        // Does nothing while the pool is released. Same volume both sides, priority 1, no loop,
        // normal rate.
        mSoundPool?.play(mSoundId[index], mVolume, mVolume, 1, 0, 1.0f)
    }
}
