/*
 * Closes and restarts the app to check what is saved: a game in progress, play time, options,
 * stats and the play count behind the review prompt. Other tests cover the win and its stats,
 * pause and resume, and the check that drawing and touches use the same play-area coordinates.
 * Each start is a new GameHost, so values pass between starts only through CUserAppData.
 */
package com.allanix.SpiderZero

import android.app.AlertDialog
import android.view.MotionEvent
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.nio.FloatBuffer

// Continue, pause, the win, options, stats, the review prompt and drawing.
@RunWith(RobolectricTestRunner::class)
class SavedGameAndScreensTest {
    /**
     * Play time in milliseconds as the CTimer last saved it.
     */
    private fun playTime(host: GameHost) = host.field<CTimer>("mPlayTime").saveTime

    @Test
    fun aSavedGameContinuesAfterTheAppIsClosed() {
        val host = GameHost()
        host.newGame(2)
        host.tap("mPositionRect", 10)
        // The 30 ms wait makes sure the saved play time is at least 30.
        Thread.sleep(30)
        host.frame()
        val layout = host.layout()
        host.controller.pause().stop().destroy()
        val saved = CUserAppData.readLong("spz_playtime", 0)
        assertTrue(saved >= 30)

        // The restarted app continues the level-2 game with the same cards and no less time.
        val again = GameHost()
        again.title(0)
        assertEquals(211, again.status)
        assertEquals(2, again.field<Int>("mGameLevel"))
        assertEquals(layout, again.layout())
        assertTrue(playTime(again) >= saved)
    }

    @Test
    fun pauseSavesPlayTimeAndReloadsTheSound() {
        val host = GameHost()
        host.newGame(0)
        Thread.sleep(30)
        host.frame()
        // Pausing releases the pool and saves the timer's current time; frames drawn while paused
        // leave it unchanged.
        host.controller.pause()
        assertNull(host.soundPool())
        val saved = CUserAppData.readLong("spz_playtime", 0)
        assertEquals(playTime(host), saved)
        Thread.sleep(30)
        host.frame()
        assertEquals("the clock stops while paused", saved, playTime(host))

        host.controller.resume()
        assertNotNull(host.soundPool())
        // Resuming builds the pool again, and one stock deal plays the card sound once.
        host.tap("mPositionRect", 10)
        assertEquals(1, host.played().size)
    }

    @Test
    fun autoCompleteWinsAndSavesTheStats() {
        // Seven sets are completed by the saved moves; the last lies in two runs, so it completes itself.
        val columns = (0..6).map { (13 * it + 12 downTo 13 * it + 1).toList() } +
            listOf((0..6).map { 13 * it }, (103 downTo 97).toList(), (96 downTo 91).toList())
        // Entry it moves card 13*(6-it) to column it; it = 0 gives "0780", so column 7's cards
        // leave from its last one.
        val log = (0..6).joinToString("") { String.format("%03d%d", 13 * (6 - it), it) }
        val host = GameHost.continueGame(0, columns, log) {
            CUserAppData.writeLong("spz_playtime", 125_000)
            CUserAppData.writeInt("spz_bestwintime0", 200)
            CUserAppData.writeInt("spz_wincnt0", 4)
            CUserAppData.writeLong("spz_savestats_time00", 300)
        }
        // All 91 cards from the seven replayed sets sit in the set slots.
        assertEquals(91, host.cards.getPositionCnt(11) + (12..17).sumOf { host.cards.getPositionCnt(it) })
        host.frame(20)
        assertEquals(501, host.status)
        val best = CUserAppData.readInt("spz_bestwintime0", 0)
        // A play time of 125000 beats the saved best of 200, so the best becomes about 125; wins
        // go from 4 to 5.
        assertTrue(best in 125..130)
        assertEquals(5, CUserAppData.readInt("spz_wincnt0", 0))
        // The new time takes stats slot 00, and the earlier 300 moves to slot 01.
        assertEquals(best.toLong(), CUserAppData.readLong("spz_savestats_time00", 0))
        assertEquals(300L, CUserAppData.readLong("spz_savestats_time01", 0))
        assertEquals(0, host.cards.getUndoCnt())

        // Two touches go through status 601 back to the title, where a new ad object has replaced
        // the old one.
        host.touch(MotionEvent.ACTION_UP, 0f, 0f)
        host.frame()
        assertEquals(601, host.status)
        val ad = host.interstitial()
        host.touch(MotionEvent.ACTION_UP, 0f, 0f)
        host.frame(2)
        assertEquals(201, host.status)
        assertNotSame(ad, host.interstitial())
    }

    @Test
    fun optionsAreSavedAndReadAgainAtStart() {
        val host = GameHost()
        host.title(4)
        // Option 0 sets the volume to 0.8 and plays the sound at it; option 1 raises it, and a
        // second press stays at 1.0.
        host.tap("mOptionsTouchRect", 0)
        assertEquals(0.8f, CUserAppData.readFloat("spz_volumefloat", 0f), 0.001f)
        assertEquals(0.8f, host.played().last().leftVolume, 0.001f)
        host.tap("mOptionsTouchRect", 1)
        host.tap("mOptionsTouchRect", 1)
        assertEquals("held at 1", 1.0f, CUserAppData.readFloat("spz_volumefloat", 0f), 0.001f)
        // Options 3, 6, 10 and 11 set the card face, card back, background and time display;
        // option 12 closes and saves them.
        for (option in listOf(3, 6, 10, 11)) host.tap("mOptionsTouchRect", option)
        host.tap("mOptionsTouchRect", 12)
        host.frame(2)
        assertEquals(201, host.status)
        host.controller.pause().stop().destroy()

        val again = GameHost()
        assertEquals(listOf(1, 2, 3, 1), listOf("mCardFace", "mCardBack", "mBackTextureNo", "mTimeDraw").map { again.field<Int>(it) })
        assertEquals(1.0f, again.field<Float>("mVolumeFloat"), 0.001f)
    }

    @Test
    fun statsFromTheTitleShowEachLevel() {
        // The stats are written between two starts, so the second start reads them.
        GameHost().controller.pause().stop().destroy()
        CUserAppData.writeInt("spz_bestwintime1", 95)
        CUserAppData.writeInt("spz_wincnt1", 3)
        CUserAppData.writeLong("spz_savestats_time10", 95)
        val host = GameHost()
        host.title(5)
        // The stats screen shows 0 wins until rect 1 picks level 1.
        assertEquals(0, host.field<Int>("mWinCnt"))
        host.tap("mStatsTouchRect", 1)
        assertEquals(listOf(1, 95, 3), listOf("mGameLevel", "mBestWinTime", "mWinCnt").map { host.field<Int>(it) })
        assertEquals(95L, host.field<Array<LongArray>>("mSaveStats")[0][1])
        host.touch(MotionEvent.ACTION_UP, 0f, -1.4f)
        host.frame(2)
        assertEquals(201, host.status)
    }

    @Test
    fun theReviewPromptComesOnTheSixteenthStart() {
        // A play count of 15 makes the next start the sixteenth, and OK opens MARKET_URL.
        GameHost()
        CUserAppData.writeInt("playcount", 15)
        val sixteenth = GameHost()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        sixteenth.idle()
        assertEquals(MainActivity.MARKET_URL, shadowOf(sixteenth.activity).nextStartedActivity.dataString)
        ShadowAlertDialog.reset()
        GameHost()
        assertNull("OK stops the prompt", ShadowAlertDialog.getLatestAlertDialog())

        // On the twenty-sixth start the negative button opens nothing and closes the dialog.
        CUserAppData.writeInt("playcount", 25)
        val twentySixth = GameHost()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        twentySixth.idle()
        assertNull(shadowOf(twentySixth.activity).nextStartedActivity)
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertEquals(26, CUserAppData.readInt("playcount", 0))
    }

    @Test
    fun drawingUsesThePlayAreaThatTouchesMapTo() {
        val host = GameHost()
        // After a draw, mPosition holds that draw's mapped positions.
        val position: FloatBuffer = GameHost.field(CGraphic, "mPosition")
        fun drawn(i: Int) = position.get(i)
        // The background fills the surface.
        CGraphic.drawTexture(0, CGraphic.screenGLWidth0 - CGraphic.screenGLWidthHalf,
            CGraphic.screenGLHeight0 - CGraphic.screenGLHeightHalf, CGraphic.screenGLWidth, CGraphic.screenGLHeight,
            0f, 0f, 1f, 1f, 1f, 1f, 1f, 1f)
        assertArrayEquals(floatArrayOf(-1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f), FloatArray(8) { drawn(it) }, 0.001f)
        // A point touched is drawn under the finger, in portrait and in landscape.
        for ((w, h) in listOf(1080 to 1920, 1920 to 1080)) {
            host.surface(w, h)
            // The touch at pixel (300, 500) is drawn as a point, and its centre vertex maps back
            // to that pixel in either orientation.
            host.renderer.touched(MotionEvent.ACTION_MOVE, 300f, 500f)
            CGraphic.drawPoint(0, host.field("mTouchPointX0"), host.field("mTouchPointY0"), 0f, 1f, 1f, 1f, 1f)
            assertEquals(300f, (drawn(0) + 1) / 2 * w, 0.5f)
            assertEquals(500f, (1 - drawn(1)) / 2 * h, 0.5f)
        }
        // A line is a band w wide; the font's '9' is column 1, row 1, rows counted from the top.
        CGraphic.drawLine(0, 0f, 0f, 1f, 0f, 0.2f, 1f, 1f, 1f, 1f)
        // A 0.2-wide horizontal band spans 0.2 / screenGLHeightHalf in clip space.
        assertEquals(0.2f * 2 / CGraphic.screenGLHeight, drawn(1) - drawn(3), 0.001f)
        CSprite().drawFont(0f, 0f, 1f, 1f, '9')
        val uv: FloatBuffer = GameHost.field(CGraphic, "mTexCoord")
        // The font cells are 0.125 wide and 0.25 high, so '9' covers u 0.125 to 0.25 and v 0.25 to
        // 0.5.
        assertArrayEquals(floatArrayOf(0.125f, 0.25f, 0.125f, 0.5f, 0.25f, 0.25f, 0.25f, 0.5f), FloatArray(8) { uv.get(it) }, 0f)
    }
}
