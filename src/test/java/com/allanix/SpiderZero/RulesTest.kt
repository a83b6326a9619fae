/*
 * Checks CCards on deals built by GameHost.deal without touches, and CTimer on its own; only the
 * last test goes through the touch path. A GameHost is started before every test, even those that
 * only use CCards.
 */
package com.allanix.SpiderZero

import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The rules that play rests on: CCards' runs, targets, sets, stock and saved data, CTimer, and
// the touch rects.
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private lateinit var host: GameHost

    // Four suits: the card of suit t, copy c and rank n.
    private fun card(t: Int, c: Int, n: Int) = 26 * t + 13 * c + n - 1

    @Before
    fun start() {
        host = GameHost()
    }

    @Test
    fun aRunMustBeFaceUpOneSuitAndDescending() {
        val cards = GameHost.deal(2, listOf(
            listOf(card(0, 0, 13), card(0, 0, 12), card(0, 0, 11)),
            listOf(card(1, 0, 12), card(0, 1, 11)),
            listOf(card(0, 0, 10), card(0, 0, 8))))
        // King-queen-jack of one suit moves; a queen over another suit's jack does not; a lone
        // face-up card does; ten over eight does not.
        assertTrue(cards.isMove(card(0, 0, 13)))
        assertFalse("two suits", cards.isMove(card(1, 0, 12)))
        assertTrue(cards.isMove(card(0, 1, 11)))
        assertFalse("a gap", cards.isMove(card(0, 0, 10)))
        cards.mCCard[card(0, 0, 12)]!!.mSide = 0
        assertFalse("face down", cards.isMove(card(0, 0, 12)))
    }

    @Test
    fun aRunGoesOntoTheNextRankOfAnySuitOrAnEmptyColumn() {
        val cards = GameHost.deal(2, listOf(listOf(card(0, 0, 11)), listOf(card(1, 0, 12)), listOf(card(2, 0, 11))))
        // Picks up column 2's jack, returns its column 2, then tests targets: another jack refuses
        // it, the queen takes it, and empty column 5 takes it.
        assertEquals(2, cards.changePosition(card(2, 0, 11), cards.POSITION_MOVE))
        assertFalse(cards.isMoveCardToPosition(0))
        assertTrue(cards.isMoveCardToPosition(1))
        assertTrue(cards.isMoveCardToPosition(5))
    }

    @Test
    fun onlyThirteenOfOneSuitFromKingToAceCompleteASet() {
        val spades = (13 downTo 1).map { card(0, 0, it) }
        // Column 1 ends with another suit's ace, and column 2 has only twelve cards from suit 2.
        val cards = GameHost.deal(2, listOf(spades, spades.take(12).map { it + 13 } + card(1, 0, 1), spades.take(12).map { it + 52 }))
        assertEquals(card(0, 0, 13), cards.isComplete13(0))
        assertEquals("two suits", -1, cards.isComplete13(1))
        assertEquals("twelve cards", -1, cards.isComplete13(2))
    }

    @Test
    fun theStockDealsOneCardFaceUpToEachColumn() {
        // Column 0 holds card 0 and the other 103 cards wait in the stock.
        val cards = GameHost.deal(0, listOf(listOf(0)))
        val stock = cards.getFirstCardNo(cards.POSITION_YAMA)
        cards.moveYamaToBa()
        assertEquals(listOf(2, 1, 1, 1, 1, 1, 1, 1, 1, 1), (0..9).map { cards.getPositionCnt(it) })
        assertEquals(stock, cards.getLastCardNo(0))
        assertTrue((0..9).all { cards.mCCard[cards.getLastCardNo(it)]!!.mSide == 1 })
        // The stock's first card lands on column 0 and ten leave the stock.
        assertEquals(103 - 10, cards.getPositionCnt(cards.POSITION_YAMA))
    }

    @Test
    fun theSavedDealAndMoveLogReadBack() {
        val cards = CCards()
        cards.initCard(2)
        cards.shuffle(42)
        cards.writeCards()
        val read = CCards()
        read.readCards()
        assertEquals(cards.mCCard.map { listOf(it!!.mPosition, it.mFrontNo, it.mBackNo, it.mSide) },
            read.mCCard.map { listOf(it!!.mPosition, it.mFrontNo, it.mBackNo, it.mSide) })
        // The three-character save is too short, so readCards keeps the cards as they were.
        CUserAppData.writeString("spz_card_data", "999")
        val before = read.mCCard[0]!!.mPosition
        read.readCards()
        assertEquals("a short save is ignored", before, read.mCCard[0]!!.mPosition)

        // push returns the log's new length, and pop returns what remains, stopping at 0 when
        // empty.
        assertEquals(1, cards.push(5, 3))
        assertEquals(2, cards.push(-1, cards.POSITION_YAMA))
        assertEquals("00531040", cards.getUndoString())
        assertEquals(1, cards.pop())
        assertEquals(0, cards.pop())
        assertEquals(0, cards.pop())
        assertEquals("", cards.getUndoString())
    }

    @Test
    fun theTimerStandsStillWhilePaused() {
        val timer = CTimer()
        // Paused, elapsedTime is 0 and saveTime stays at 100; unpaused, elapsedTime is 100 plus
        // the 40 ms frame, 140.
        timer.initTimer(100)
        CGlobal.frameTime = 40
        CGlobal.onPause = true
        assertEquals(0, timer.elapsedTime)
        assertEquals(100, timer.saveTime)
        CGlobal.onPause = false
        assertEquals(140, timer.elapsedTime)
    }

    @Test
    fun aTouchOutsideEveryRectDoesNothing() {
        // (0, 1.45) lies outside every title rect, and (-1.05, -1.45) outside every play rect.
        host.touch(MotionEvent.ACTION_UP, 0f, 1.45f)
        assertEquals(201, host.status)
        host.newGame(0)
        val layout = host.layout()
        host.touch(MotionEvent.ACTION_DOWN, -1.05f, -1.45f)
        host.touch(MotionEvent.ACTION_UP, -1.05f, -1.45f)
        assertEquals(211, host.status)
        assertEquals(layout, host.layout())
    }
}
