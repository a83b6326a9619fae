/*
 * Each instance runs one game: constructing it launches the activity, creates and sizes the
 * surface and draws two frames. Every touch draws a frame and every surface change or frame then
 * drains the main looper, so state read right afterwards reflects the handled event. Private
 * renderer and activity state, such as mCCards and mStatus, is read by reflection through field.
 * The companion builds CCards deals by hand and seeds a saved game that a fresh GameHost
 * continues.
 */
package com.allanix.SpiderZero

import android.media.SoundPool
import android.os.Looper
import android.view.MotionEvent
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Plays the device for the tests: launches MainActivity under Robolectric, calls the renderer's
 * GL-thread callbacks, and touches the GL view at play-area points turned into pixels by the
 * inverse of MyGLRenderer.touched().
 */
class GameHost(var width: Int = 1080, var height: Int = 1920) {
    /**
     * setup() takes the activity through create, start and resume, so the view exists and onResume
     * has run before it is looked up.
     */
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity = controller.get()
    val view: MyGLSurfaceView = activity.findViewById(R.id.MyGLSurfaceViewMain)
    val renderer: MyGLRenderer = field(view, "renderer")
    /**
     * These getters read again on each use, so a new deal or status is always seen.
     */
    val cards: CCards get() = field(renderer, "mCCards")
    val status: Int get() = field(renderer, "mStatus")
    /**
     * Every method of this proxy returns null, so the renderer's callbacks get a GL10 that does
     * nothing.
     */
    private val gl = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10

    /**
     * Matches the order a device uses: the surface is created, then sized, then drawn.
     */
    init {
        renderer.onSurfaceCreated(gl, object : EGLConfig() {})
        surface(width, height)
        frame(2)
    }

    /**
     * touch converts with the stored size, so size changes should go through here rather than
     * straight to the renderer.
     */
    fun surface(w: Int, h: Int) {
        width = w
        height = h
        renderer.onSurfaceChanged(gl, w, h)
        idle()
    }

    fun frame(count: Int = 1) {
        repeat(count) { renderer.onDrawFrame(gl) }
        idle()
    }

    /**
     * Runs every task queued on the main looper, so work the activity posts happens before a test
     * asserts.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun touch(action: Int, x: Float, y: Float) {
        // This inverts the renderer's mapping. For example, with screenGLWidth 2.125,
        // screenGLWidth0 1.0625 and a width of 1080 pixels, x = 0 becomes pixel 540; y =
        // screenGLHeight0 becomes pixel row 0.
        val px = (x + CGraphic.screenGLWidth - CGraphic.screenGLWidth0) * width / CGraphic.screenGLWidth
        val py = (CGraphic.screenGLHeight0 - y) * height / CGraphic.screenGLHeight
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, px, py, 0))
        frame()
    }

    // A rect is {top, bottom, left, right}; the tap lands on its centre.
    fun tap(rect: FloatArray) {
        touch(MotionEvent.ACTION_DOWN, (rect[2] + rect[3]) / 2, (rect[0] + rect[1]) / 2)
        touch(MotionEvent.ACTION_UP, (rect[2] + rect[3]) / 2, (rect[0] + rect[1]) / 2)
    }

    fun <T> field(name: String): T = field(renderer, name)

    fun tap(rects: String, index: Int) = tap(field<Array<FloatArray>>(rects)[index])

    fun title(index: Int) =
        tap(if (CGlobal.screenOrientationPortrait) "mTitleTouchRectPort" else "mTitleTouchRectLand", index)

    /**
     * The seed fixes the shuffle so each run gets the same deal. Title index 0 is Continue, so
     * level n is index n + 1.
     */
    fun newGame(level: Int, seed: Long = 7) {
        CGlobal.rand.setSeed(seed)
        title(level + 1)
    }

    fun rect(no: Int): FloatArray = cards.mCCard[no]!!.let { floatArrayOf(it.top, it.bottom, it.left, it.right) }

    /**
     * Presses the card's centre, makes one move to the target's centre, then releases there.
     */
    fun drag(from: Int, to: FloatArray) {
        val card = rect(from)
        touch(MotionEvent.ACTION_DOWN, (card[2] + card[3]) / 2, (card[0] + card[1]) / 2)
        touch(MotionEvent.ACTION_MOVE, (to[2] + to[3]) / 2, (to[0] + to[1]) / 2)
        touch(MotionEvent.ACTION_UP, (to[2] + to[3]) / 2, (to[0] + to[1]) / 2)
    }

    /**
     * Null while paused, since CSound.onPause releases the pool.
     */
    fun soundPool(): SoundPool? = field(field(renderer, "mCSound"), "mSoundPool")

    fun interstitial(): InterstitialAd? = field(field(activity, "mAdManager"), "admobInterstitialAd")

    /**
     * Robolectric's shadow records each play of this resource along with its volumes.
     */
    fun played() = shadowOf(soundPool()).getResourcePlaybacks(R.raw.sz_card)

    fun layout() = cards.mCCard.map { listOf(it!!.mPosition, it.mFrontNo, it.mBackNo, it.mSide) }

    companion object {
        // A deal with the given columns face up, front to back, and every other card in the stock.
        fun deal(level: Int, columns: List<List<Int>>): CCards {
            val deal = CCards()
            deal.initCard(level)
            // Every card not listed in a column goes to the stock.
            val stock = (0 until deal.CARDS_MAX).filter { no -> columns.none { no in it } }
            (columns + List(10 - columns.size) { listOf() } + listOf(stock)).forEachIndexed { position, nos ->
                nos.forEachIndexed { i, no ->
                    deal.mCCard[no]!!.mPosition = position
                    // Links each card to its neighbours in the list, with -1 at the ends. For
                    // example, listOf(12, 11) gives card 12 front -1 and back 11. Unlisted columns
                    // are empty, and the stock is position 10.
                    deal.mCCard[no]!!.mFrontNo = nos.getOrElse(i - 1) { -1 }
                    deal.mCCard[no]!!.mBackNo = nos.getOrElse(i + 1) { -1 }
                    // Column cards lie face up (1) and stock cards face down (0).
                    deal.mCCard[no]!!.mSide = if (position < 10) 1 else 0
                }
            }
            return deal
        }

        // Saves the deal and move log from a first start, closes the app, starts it again and
        // taps Continue.
        fun continueGame(level: Int, columns: List<List<Int>>, log: String, setUp: () -> Unit = {}): GameHost {
            val first = GameHost()
            // The save is written while the first instance runs, then that instance is closed, so
            // the second instance's start finds it.
            deal(level, columns).writeCards()
            CUserAppData.writeString(CCards.PRE_UNDO_DATA, log)
            CUserAppData.writeInt("spz_gamelevel", level)
            setUp()
            first.controller.pause().stop().destroy()
            return GameHost().also { it.title(0) }
        }

        /**
         * getDeclaredField searches only the owner's own class. The cast is unchecked, so a wrong
         * T fails only where the value is used.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> field(owner: Any, name: String): T =
            owner.javaClass.getDeclaredField(name).let { it.isAccessible = true; it.get(owner) as T }
    }
}
