/*
 * Plays the app through touches: starting each level, moving runs, dealing from the stock,
 * completing sets, using the game menu and asking for hints. Each test starts from a fresh
 * GameHost or from a saved game made by GameHost.continueGame.
 */
package com.allanix.SpiderZero

import android.content.Intent
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The title screen, play, the stock, completed sets, the game menu and hints.
@RunWith(RobolectricTestRunner::class)
class PlayTest {
    /**
     * Moves in these tests go onto a card whose mNo is one higher.
     */
    private fun no(host: GameHost, card: Int) = host.cards.mCCard[card]!!.mNo

    /**
     * The last card of each of the ten columns.
     */
    private fun lastCards(host: GameHost) = (0..9).map { host.cards.getLastCardNo(it) }

    /**
     * Game menu item 1, then Yes; the two frames let the title come back.
     */
    private fun giveUp(host: GameHost) {
        host.tap("mGameTouchRect", 1)
        host.tap("mYesNoTouchRect", 0)
        host.frame(2)
    }

    @Test
    fun titleStartsEachLevelAndOpensItsScreens() {
        val host = GameHost()
        host.title(0)
        assertEquals("no Continue without a move log", 201, host.status)
        for (level in 0..2) {
            host.newGame(level)
            assertEquals(211, host.status)
            assertEquals(level, CUserAppData.readInt("spz_gamelevel", -1))
            // Levels 0, 1 and 2 deal 1, 2 and 4 distinct mType values.
            assertEquals(listOf(1, 2, 4)[level], host.cards.mCCard.map { it!!.mType }.distinct().size)
            giveUp(host)
            assertEquals(201, host.status)
        }
        // Title 4 opens options, which option 12 closes; title 5 opens stats, which a touch low on
        // the screen closes; title 6 starts an https view intent.
        host.title(4)
        assertEquals(701, host.status)
        host.tap("mOptionsTouchRect", 12)
        host.frame(2)
        host.title(5)
        assertEquals(751, host.status)
        host.touch(MotionEvent.ACTION_UP, 0f, -1.4f)
        host.frame(2)
        host.title(6)
        val intent = shadowOf(host.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https", intent.data!!.scheme)
    }

    @Test
    fun aDealIsSavedAndARunMovesOnlyOntoALegalCard() {
        val host = GameHost()
        host.newGame(0)
        // 936 characters is nine per card for the 104 cards counted below.
        assertEquals(936, CUserAppData.readString("spz_card_data", "").length)
        // 54 cards are dealt, four columns of 6 and six of 5, and 50 stay in the stock at position
        // 10.
        assertEquals(listOf(6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 50), (0..10).map { host.cards.getPositionCnt(it) })
        val last = lastCards(host)
        // Picks the first column pair where the source's last card has an mNo one lower than the
        // target's; wrong is the first other column where that fails.
        val (from, to) = (0..9).flatMap { a -> (0..9).map { a to it } }
            .first { (a, b) -> no(host, last[a]) + 1 == no(host, last[b]) }
        val wrong = (0..9).first { b -> b != from && no(host, last[from]) + 1 != no(host, last[b]) }
        val before = host.layout()
        host.drag(last[from], host.rect(last[wrong]))
        assertEquals("an illegal drop goes back", before, host.layout())
        assertEquals(0, host.cards.getUndoCnt())
        // An empty spot of screen given as {top, bottom, left, right}; like the wrong column, the
        // drop leaves the layout, the undo log and mCardMove unchanged.
        host.drag(last[from], floatArrayOf(-1.45f, -1.45f, -1.05f, -1.05f))
        assertEquals("so does a drop on blank space", before, host.layout())
        assertFalse(host.field<Boolean>("mCardMove"))

        host.drag(last[from], host.rect(last[to]))
        assertEquals(to, host.cards.mCCard[last[from]]!!.mPosition)
        assertEquals(1, host.cards.mCCard[host.cards.getLastCardNo(from)]!!.mSide)
        // Each log entry is the card number in three digits followed by the target column; card 7
        // moved to column 3 logs "0073".
        assertEquals(String.format("%03d%d", last[from], to), host.cards.getUndoString())
        assertTrue(host.played().size >= 2)
    }

    @Test
    fun theStockDealsTenCardsUnlessAColumnIsEmpty() {
        val host = GameHost()
        host.newGame(0)
        host.tap("mPositionRect", 10)
        // One card goes to each column, leaving 40 in the stock; the entry 1040 matches push(-1,
        // POSITION_YAMA) in RulesTest.
        assertEquals(listOf(7, 7, 7, 7, 6, 6, 6, 6, 6, 6, 40), (0..10).map { host.cards.getPositionCnt(it) })
        assertTrue(lastCards(host).all { host.cards.mCCard[it]!!.mSide == 1 })
        assertEquals("1040", host.cards.getUndoString())

        // Column 9 empty: the deal is refused with the space-error message.
        val game = GameHost.continueGame(0, (0..8).map { listOf(it * 11, it * 11 + 1) }, "0000")
        game.tap("mPositionRect", 10)
        assertEquals(327, game.status)
        // Any touch closes the message and returns to the play status, 211.
        game.touch(MotionEvent.ACTION_UP, 0f, 0f)
        assertEquals(211, game.status)
        game.drag(1, game.field<Array<FloatArray>>("mPositionRect")[9])
        assertEquals(9, game.cards.mCCard[1]!!.mPosition)
        game.tap("mPositionRect", 10)
        // 104 cards less the 18 in columns less the 10 just dealt leaves 76.
        assertEquals(104 - 18 - 10, game.cards.getPositionCnt(10))
    }

    @Test
    fun aCompletedRunMovesToTheNextSetSlot() {
        // Card 0 goes onto column 0's run 12..1 and card 13 onto column 2's run 25..14, each
        // making 13 cards that leave for the set slots at positions 11 and 12.
        val host = GameHost.continueGame(
            0, listOf((12 downTo 1).toList(), listOf(0), (25 downTo 14).toList(), listOf(13)), "0001")
        host.drag(0, host.rect(1))
        host.drag(13, host.rect(14))
        assertEquals(listOf(0, 0, 0, 0), (0..3).map { host.cards.getPositionCnt(it) })
        assertEquals(13, host.cards.getPositionCnt(11))
        assertEquals(13, host.cards.getPositionCnt(12))
        val kumi: IntArray = GameHost.field(host.renderer, "mKumiCardIndex")
        assertEquals(listOf(43, 43, -1), kumi.take(3))
    }

    @Test
    fun undoTryAgainAndGiveUp() {
        val host = GameHost()
        host.newGame(0)
        val dealt = host.layout()
        host.tap("mPositionRect", 10)
        // Game menu item 3 undoes; undoing the only move, the stock deal, restores the dealt
        // layout.
        host.tap("mGameTouchRect", 3)
        assertEquals("undo replays the log less its last move", dealt, host.layout())
        assertEquals(0, host.cards.getUndoCnt())

        host.tap("mPositionRect", 10)
        val moved = host.layout()
        // Item 0 asks first: No keeps the position, and Yes deals the saved cards again.
        host.tap("mGameTouchRect", 0)
        assertEquals(323, host.status)
        host.tap("mYesNoTouchRect", 1)
        assertEquals(moved, host.layout())
        host.tap("mGameTouchRect", 0)
        host.tap("mYesNoTouchRect", 0)
        assertEquals(211, host.status)
        assertEquals("try again deals the same cards", dealt, host.layout())

        host.tap("mPositionRect", 10)
        // An ad is loaded before giving up, and a different one exists after the title returns.
        val ad = host.interstitial()
        assertNotNull(ad)
        host.tap("mGameTouchRect", 1)
        assertEquals(321, host.status)
        host.tap("mYesNoTouchRect", 0)
        assertEquals("", host.cards.getUndoString())
        host.frame(2)
        assertEquals(201, host.status)
        // The ad was shown and dismissed, and the next one loaded in its place.
        assertNotSame(ad, host.interstitial())
    }

    @Test
    fun hintsShowEachLegalMoveOrTheNoHintMessage() {
        val host = GameHost()
        host.newGame(0)
        val last = lastCards(host)
        // Counts ordered column pairs where one last card can go onto another.
        val moves = (0..9).sumOf { a -> (0..9).count { b -> no(host, last[a]) + 1 == no(host, last[b]) } }
        assertNotEquals(0, moves)
        host.tap("mGameTouchRect", 2)
        assertEquals(325, host.status)
        val hints: Array<FloatArray> = GameHost.field(host.renderer, "mHintXY")
        // Hint slots in use have x below 99, and unused ones are 99 or more.
        assertEquals(moves, hints.count { it[0] < 99f })
        host.touch(MotionEvent.ACTION_UP, 0f, 0f)
        assertEquals(211, host.status)

        // Eight kings and two jacks: nothing can move.
        val stuck = GameHost.continueGame(0, (0..7).map { listOf(it * 13 + 12) } + listOf(listOf(10), listOf(23)), "0120")
        stuck.tap("mGameTouchRect", 2)
        // With no legal move, even the first slot is unused.
        assertTrue(GameHost.field<Array<FloatArray>>(stuck.renderer, "mHintXY")[0][0] >= 99f)
    }
}
