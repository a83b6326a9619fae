/*
 * Runs a card-column solitaire game on a GLSurfaceView. Each frame clears the screen, draws the
 * chosen background, and then advances a status-code state machine held in mStatus. Touches arrive
 * through touched(), are converted to GL units and stored, and the next onDrawFrame passes them to
 * touchMain before the state's setup and drawing steps run. Card state lives in mCCards, and
 * changeScreenLayout and setCardRect derive every column and card rectangle from the orientation,
 * so each move, deal or undo must be followed by setCardRect for hit tests and drawing to agree.
 * Options, statistics and an interrupted game's time persist through CUserAppData.
 */
package com.allanix.SpiderZero

import android.content.Intent
import android.content.res.Resources
import android.graphics.Insets
import android.graphics.Rect
import android.net.Uri
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Build
import android.util.TypedValue
import android.view.MotionEvent
import android.view.WindowInsets
import android.view.WindowMetrics
import java.util.Calendar
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Renderer callbacks run on the GLSurfaceView render thread, so view work such as the banner and
 * web view button is posted with runOnUiThread. touched() writes the pending touch under this
 * object's lock.
 */
class MyGLRenderer : GLSurfaceView.Renderer {

    /**
     * Frame counter for fpsDraw: mFpsNowCount counts frames in the current second, and
     * mFpsOldCount keeps the last full second's count, which is what is drawn while mFpsDrawFlg is
     * set.
     */
    private val mFpsCTimer = CTimer()
    private var mFpsNowCount : Long = 0
    private var mFpsOldCount : Long = 0
    private var mFpsDrawFlg : Boolean = false
    private var mFontTexture = CSprite()

    /**
     * Current state. INIT-style codes do one-time setup in appDrawMain's first when and then move
     * to a MAIN or _YN code, which is drawn every frame. ST_APP_INIT + 1,
     * ST_APP_GAME_PLAY_AUTOMOVE + 1 and ST_APP_WIN + 1 serve as unnamed follow-on states.
     */
    private var mStatus : Int = 100
    private val ST_APP_INIT                 : Int = 100
    private val ST_APP_TITLE_INIT           : Int = 200
    private val ST_APP_TITLE_MAIN           : Int = 201
    private val ST_APP_GAME_PLAY_INIT       : Int = 210
    private val ST_APP_GAME_PLAY_MAIN       : Int = 211
    private val ST_APP_GAME_PLAY_GIVEUP     : Int = 320
    private val ST_APP_GAME_PLAY_GIVEUP_YN  : Int = 321
    private val ST_APP_GAME_PLAY_TRYAGAIN   : Int = 322
    private val ST_APP_GAME_PLAY_TRYAGAIN_YN: Int = 323
    private val ST_APP_GAME_PLAY_HINT       : Int = 324
    private val ST_APP_GAME_PLAY_HINT_YN    : Int = 325
    private val ST_APP_GAME_PLAY_SPACEERR   : Int = 326
    private val ST_APP_GAME_PLAY_SPACEERR_YN: Int = 327
    private val ST_APP_GAME_PLAY_AUTOMOVE   : Int = 400
    private val ST_APP_WIN                  : Int = 500
    private val ST_APP_STATS_INIT           : Int = 600
    private val ST_APP_STATS_MAIN           : Int = 601
    private val ST_APP_OPTIONS_INIT         : Int = 700
    private val ST_APP_OPTIONS_MAIN         : Int = 701
    private val ST_APP_STATS_TITLE_INIT     : Int = 750
    private val ST_APP_STATS_TITLE_MAIN     : Int = 751
    private val ST_APP_WEBVIEW              : Int = 900

    /**
     * Title hit rectangles, each row [top, bottom, left, right] in GL units as read by
     * getTouchRectIndex. touchMain maps row 0 to continue, rows 1 to 3 to a new game at levels 0
     * to 2, row 4 to options, row 5 to stats and row 6 to the external page.
     */
    private val mTitleTouchRectPort : Array<FloatArray> = arrayOf(
        floatArrayOf(0.875f, 0.5625f, -0.625f, 0.625f),
        floatArrayOf(0.5625f, 0.25f,  -0.625f, 0.625f),
        floatArrayOf(0.25f, -0.0625f, -0.625f, 0.625f),
        floatArrayOf(-0.0625f, -0.375f, -0.625f, 0.625f),
        floatArrayOf(-0.375f, -0.6875f, -0.625f, 0.625f),
        floatArrayOf(-0.6875f, -1.0f,  -0.625f, 0.625f),
        floatArrayOf(-1.25f, -1.5f, -1.0f, 1.0f)
    )
    /**
     * Same seven title targets for landscape, matching the larger, higher title images drawn in
     * that orientation.
     */
    private val mTitleTouchRectLand : Array<FloatArray> = arrayOf(
        floatArrayOf(1.1875f, 0.8125f, -0.625f, 0.625f),
        floatArrayOf(0.8125f, 0.4375f,  -0.625f, 0.625f),
        floatArrayOf(0.4375f, 0.0625f, -0.625f, 0.625f),
        floatArrayOf(0.0625f, -0.3125f, -0.625f, 0.625f),
        floatArrayOf(-0.3125f, -0.6875f, -0.625f, 0.625f),
        floatArrayOf(-0.6875f, -1.0625f,  -0.625f, 0.625f),
        floatArrayOf(-1.125f, -1.5f, -1.5f, 1.5f)
    )
    /**
     * Four in-game buttons, handled in touchMain in the order try again, give up, hint, undo;
     * changeScreenLayout fills them for the current orientation.
     */
    private var mGameTouchRect : Array<FloatArray> = Array(4){FloatArray(4)}
    /**
     * Confirm dialog halves: a touch with y above -0.25 and up to 0.125 hits row 0 for x in [-0.5,
     * 0) and row 1 for x in [0, 0.5). Row 0 carries out the action and row 1 returns to play.
     */
    private val mYesNoTouchRect : Array<FloatArray> = arrayOf(
        floatArrayOf(0.125f, -0.25f, -0.5f, 0.0f),
        floatArrayOf(0.125f, -0.25f, 0.0f, 0.5f)
    )
    /**
     * Level tabs on the stats screen opened from the title: rows 0 to 2 select levels 0 to 2, and
     * any other release leaves the screen.
     */
    private val mStatsTouchRect : Array<FloatArray> = arrayOf(
        floatArrayOf(0.875f, 0.625f, -0.9375f, -0.3125f),
        floatArrayOf(0.875f, 0.625f, -0.3125f, 0.3125f),
        floatArrayOf(0.875f, 0.625f, 0.3125f, 0.9375f)
    )
    /**
     * Options targets: rows 0 and 1 lower or raise the volume, 2 and 3 pick card face 0 or 1, 4 to
     * 6 pick card back 0 to 2, 7 to 10 pick background 0 to 3, 11 toggles the timer and 12 returns
     * to the title. Choices are 0.25 apart in x, centred where statusOptionsMain draws its marker
     * at 0.0625 + 0.25 × value.
     */
    private val mOptionsTouchRect : Array<FloatArray> = arrayOf(
        floatArrayOf(1.375f, 1.125f, -0.0625f, 0.1875f),
        floatArrayOf(1.375f, 1.125f, 0.4375f, 0.6875f),
        floatArrayOf(0.875f, 0.625f, -0.0625f, 0.1875f),
        floatArrayOf(0.875f, 0.625f, 0.1875f, 0.4375f),
        floatArrayOf(0.375f, 0.125f, -0.0625f, 0.1875f),
        floatArrayOf(0.375f, 0.125f, 0.1875f, 0.4375f),
        floatArrayOf(0.375f, 0.125f, 0.4375f, 0.6875f),
        floatArrayOf(-0.125f, -0.375f, -0.0625f, 0.1875f),
        floatArrayOf(-0.125f, -0.375f, 0.1875f, 0.4375f),
        floatArrayOf(-0.125f, -0.375f, 0.4375f, 0.6875f),
        floatArrayOf(-0.125f, -0.375f, 0.6875f, 0.9375f),
        floatArrayOf(-0.625f, -0.875f, -0.0625f, 0.1875f),
        floatArrayOf(-1.0f, -1.5f, -1.0f, 1.0f)
    )

    /**
     * Pending touch written by touched() and consumed by onDrawFrame. Only one touch is kept, so
     * events arriving between two frames overwrite each other and only the last is handled; the
     * second point is always zero.
     */
    private var mTouched : Boolean = false
    private var mTouchAction : Int = 0
    private var mTouchCount : Int = 0
    private var mTouchPointX0 : Float = 0.0f
    private var mTouchPointY0 : Float = 0.0f
    private var mTouchPointX1 : Float = 0.0f
    private var mTouchPointY1 : Float = 0.0f

    /**
     * Background placement: X and Y are the GL coordinates of the screen centre, and U, V, UW and
     * VH are the texture window chosen by setBackgroundTextureRatio.
     */
    private var mBackgroundTextureX : Float = 0.0f
    private var mBackgroundTextureY : Float = 0.0f
    private var mBackgroundTextureU : Float = 0.0f
    private var mBackgroundTextureV : Float = 0.0f
    private var mBackgroundTextureUW : Float = 0.0f
    private var mBackgroundTextureVH : Float = 0.0f

    /**
     * Surface size in pixels, which touched() uses to scale pixel positions into GL units.
     */
    private var mAllDispWidth : Int = 0
    private var mAllDispHeight : Int = 0

    private val mCard0Texture : CSprite = CSprite()
    private val mCard1Texture : CSprite = CSprite()
    private val mBackTexture : CSprite = CSprite()
    private val mCom0Texture : CSprite = CSprite()
    private val mLinePointTexture : CSprite = CSprite()

    /**
     * Saved option values: card face set 0 or 1, card back 0 to 2, background 0 to 3, and
     * mTimeDraw 1 to show the play timer.
     */
    private var mCardFace : Int = 0
    private var mCardBack : Int = 0
    private var mBackTextureNo : Int = 0
    private var mTimeDraw : Int = 0
    private var mVolumeFloat : Float = 0.0f
    /**
     * Alpha of the blinking continue label; it rises 0.01 per title frame and wraps to 0 on
     * reaching 1.
     */
    private var mContinueAlpha : Float = 0.0f
    /**
     * True while a card chain sits in POSITION_MOVE, either under the finger or during an auto
     * move. touchMain branches on it, and statusGamePlayMain draws that chain at mCardMoveX,
     * mCardMoveY.
     */
    private var mCardMove : Boolean = false
    private var mGameLevel : Int = 0
    /**
     * Undo count as returned by mCCards. A nonzero value on the title enables continue, and zero
     * blocks the undo button in play.
     */
    private var mUndoCnt : Int = 0
    private var mPlayTime : CTimer = CTimer()
    /**
     * Cards left in the stock. One back is drawn per ten cards, and a deal happens only when at
     * least ten remain.
     */
    private var mYamaCnt : Int = 0
    private var mCardMoveX : Float = 0.0f
    private var mCardMoveY : Float = 0.0f
    /**
     * Card number and position the moving chain came from, so a rejected drop can return it and
     * the column it left can have its new last card turned face up.
     */
    private var mCardMoveOldCardNo : Int = 0
    private var mCardMoveOldPosition : Int = 0
    private var mCCards : CCards = CCards()
    /**
     * Layout sizes in GL units, set by changeScreenLayout; mCardHeightAddOpen is a quarter card,
     * the normal vertical step between stacked cards.
     */
    private var mCardHeight : Float = 0.0f
    private var mCardHeightAddOpen : Float = 0.0f
    private var mCardWidth : Float = 0.0f
    private var mBaStartX : Float = 0.0f
    private var mBaStartY : Float = 0.0f
    private var mCardSpace : Float = 0.0f
    /**
     * Rows 0 to POSITION_BA_E are one-card rectangles at the base of each column, and row 10 is
     * the stock area, each [top, bottom, left, right]. They serve drop targets, hint end points
     * and auto-move paths.
     */
    private var mPositionRect : Array<FloatArray> = Array(11) { FloatArray(4) }
    /**
     * drawCard index shown for each of the eight completed-run slots, or -1 when the slot is
     * empty; slot k corresponds to card position 11 + k.
     */
    private var mKumiCardIndex : IntArray = IntArray(8)
    /**
     * Set on the title: true deals a fresh shuffle, and false restores the saved deal and replays
     * the stored moves.
     */
    private var mNewGame : Boolean = true
    private var mCSound : CSound = CSound()
    private var mWinCnt : Int = 0
    private var mWinTime : Int = 0
    /**
     * Win animation state for ten cards: [0] is the current width, [1] the x and [2] the y.
     */
    private var mWinWidthXY : Array<FloatArray> = Array(10){FloatArray(3)}
    private var mWinCardIndex : IntArray = IntArray(10)
    private var mBestWinTime : Int = 0
    /**
     * Win history for the current level, newest first: [0] is wall-clock time in milliseconds and
     * [1] play time in seconds. mSaveYMD holds the same timestamps split into year, month, day,
     * hour, minute and second.
     */
    private var mSaveStats : Array<LongArray> = Array(10) {LongArray(2)}
    private var mSaveYMD : Array<IntArray> = Array(10){IntArray(6)}
    /**
     * Hint arrows as [x0, y0, x1, y1]. An x0 of 99 marks an unused entry, and equal start and end
     * points mark an empty column.
     */
    private var mHintXY : Array<FloatArray> = Array(20){FloatArray(4)}
    private var mHintLineSize : Float = 0.0f
    private var mAutoMovePositionNo : Int = 0
    /**
     * Auto-move path as [current x, current y, target x, target y]. A current x of 999 means no
     * card is in flight, so the next auto-move frame must pick one.
     */
    private var mAutoMoveKumiXY : DoubleArray = DoubleArray(4)

    /**
     * Sets up texture shading and alpha blending, then loads every texture from the stored option
     * values, so the textures are rebuilt whenever GLSurfaceView calls this again for a new GL
     * context.
     */
    override fun onSurfaceCreated(
        unused: GL10, config: EGLConfig
    ) {
        CGraphic.initGlTexture2D()
        CGraphic.shaderEnableTexture2D()
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    	loadTextures()
        appInit()
    }

    /**
     * Puts the milliseconds since the last frame in CGlobal.frameTime, giving zero if the clock
     * went backward and zero while paused. It then draws the background and hands any pending
     * touch to appDrawMain exactly once; the flag is cleared first, so the same touch is never
     * handled twice.
     */
    override fun onDrawFrame(unused: GL10) {
        if (!CGlobal.onPause) {
            var svTime : Long = System.currentTimeMillis()
            if (svTime < CGlobal.baseTime) {
                svTime = CGlobal.baseTime
            }
            CGlobal.frameTime = svTime - CGlobal.baseTime
            CGlobal.baseTime = svTime
        } else {
            CGlobal.frameTime = 0
        }

    	GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
    	GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
    	// Blending is switched on again each frame because the end of onDrawFrame switches it off.
    	GLES20.glEnable(GLES20.GL_BLEND)
    	GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        // The background is drawn first every frame, so everything after it overlays it.
        mBackTexture.drawTexture(
            mBackgroundTextureX,
            mBackgroundTextureY,
            CGraphic.screenGLWidth,
            CGraphic.screenGLHeight,
            mBackgroundTextureU,
            mBackgroundTextureV,
            mBackgroundTextureUW,
            mBackgroundTextureVH
        )
        if (mTouched) {
            mTouched = false
            appDrawMain(
                true,
                mTouchAction,
                mTouchCount,
                mTouchPointX0,
                mTouchPointY0,
                mTouchPointX1,
                mTouchPointY1
            )
        } else {
            appDrawMain(
                false,
                0,
                0,
                0.0f,
                0.0f,
                0.0f,
                0.0f
            )
        }
        // The frame counter is drawn last, so it stays above the game screen.
        fpsDraw()
    	GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * Fits a logical play area, 2·myPlayWidthHalf wide by 3.125 tall, into the space left after
     * system bars and, in portrait, the banner row. The axis that limits the fit is chosen from the
     * aspect ratio, and the other half-extent follows the full surface ratio. For example, on a
     * 1080x1920 portrait surface with no insets: the ratio is about 1.78, which is at least 1.47,
     * so the half width is 1.0625 and the half height is about 1.89.
     */
    override fun onSurfaceChanged(unused: GL10, inWidth: Int, inHeight: Int) {
        // Portrait shows the banner and reserves room for it at the top, while landscape hides it.
        // The calls are posted to the UI thread because this callback runs on the render thread.
        if (inHeight > inWidth) {   // 縦横比を求める。
            CGlobal.screenOrientationPortrait = true
            CGlobal.mainActivity!!.runOnUiThread { CGlobal.mainActivity!!.setHideBanner(false) }
        } else {
            CGlobal.screenOrientationPortrait = false
            CGlobal.mainActivity!!.runOnUiThread { CGlobal.mainActivity!!.setHideBanner(true) }
        }
        mAllDispWidth = inWidth
        mAllDispHeight = inHeight
        var myBannerY: Int = 0
        val insets: Rect = Rect(0, 0, 0, 0)
        // From API 30 the status and navigation bar sizes are read even while the bars are hidden,
        // so the layout is the same whether or not they show; earlier versions assume no bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics: WindowMetrics =  CGlobal.mainActivity!!.windowManager.currentWindowMetrics
            val windowInsets : WindowInsets = windowMetrics.windowInsets
            val insetsInVisibility: Insets =
                windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                )
            insets.top = insetsInVisibility.top
            insets.bottom = insetsInVisibility.bottom
            insets.left = insetsInVisibility.left
            insets.right = insetsInVisibility.right
            // The banner's y is the status bar height, which places it directly under that bar.
            myBannerY = insetsInVisibility.top
        } else {
            insets.top = 0
            insets.bottom = 0
            insets.left = 0
            insets.right = 0
            myBannerY = 0
        }
        // usable area without the system bars
        val myWidth: Int = inWidth - (insets.left + insets.right)
        var myHeight: Int = inHeight - ((insets.top + insets.bottom))

        val myAdBannerHeight : Int
        val myBannerWidth : Int
        val myPlayWidthHalf : Float
        if (CGlobal.screenOrientationPortrait) {
            myAdBannerHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, ADBANNER_HEIGHT.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt() + 1   // int にキャストすると切り捨てになる
            // Banner width is 320 dp in pixels plus one, used only to centre the banner
            // horizontally.
            myBannerWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 320.0f,
                Resources.getSystem().displayMetrics
            ).toInt() + 1
            // The banner height plus one pixel is added to the top inset and removed from the
            // usable height, so the play area is fitted below the banner.
            insets.top = insets.top + myAdBannerHeight + 1
            myHeight = myHeight - (myAdBannerHeight + 1)
            myPlayWidthHalf = SYS_MIN_WIDTH_PORTRAIT_HALF
        } else {
            myAdBannerHeight = 0
            myBannerWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 320.0f,
                Resources.getSystem().displayMetrics
            ).toInt() + 1
            myPlayWidthHalf = SYS_MIN_WIDTH_LANDSCAPE_HALF
        }
        // Compares usable height over width with the play area's ratio. When the usable space is
        // relatively taller, width is the limit; otherwise height is. Either way the other
        // half-extent is scaled by the full surface's aspect, so one GL unit spans the same number
        // of pixels on both axes.
        if ((myHeight.toFloat()/myWidth.toFloat()) >= (SYS_MIN_HEIGHT_HALF/myPlayWidthHalf)) {
            CGraphic.screenGLWidthHalf = ((inWidth.toFloat() * myPlayWidthHalf) / myWidth.toFloat())
            CGraphic.screenGLHeightHalf = ((inHeight.toFloat() * CGraphic.screenGLWidthHalf) / inWidth.toFloat())
        } else {
            CGraphic.screenGLHeightHalf = ((inHeight.toFloat() * SYS_MIN_HEIGHT_HALF) / myHeight.toFloat())
            CGraphic.screenGLWidthHalf = ((inWidth.toFloat() * CGraphic.screenGLHeightHalf) / inHeight.toFloat())
        }
        // center of the play area in GL coordinates, excluding the insets
        val myGLWidth : Float = CGraphic.screenGLWidthHalf * 2.0f
        val myInsetRight : Float = insets.right * myGLWidth / inWidth.toFloat()
        // screenGLWidth0 is the GL x of the right surface edge. The insets are converted to GL
        // units and the play area is centred in the width they leave. Example: with no insets and
        // half width 1.0625, the result is 1.0625, so x runs from -1.0625 to 1.0625.
        CGraphic.screenGLWidth0 = myInsetRight + (myGLWidth - myPlayWidthHalf*2.0f - myInsetRight - insets.left*myGLWidth/inWidth.toFloat())/2.0f + myPlayWidthHalf
        val myGLHeight : Float = CGraphic.screenGLHeightHalf * 2.0f
        val myInsetTop : Float = insets.top * myGLHeight / inHeight.toFloat()
        // screenGLHeight0 is the GL y of the top edge, found the same way. Because the top inset
        // includes the banner, y = 0 ends up centred in the space under the banner.
        CGraphic.screenGLHeight0 = myInsetTop + (myGLHeight - SYS_MIN_HEIGHT - myInsetTop - insets.bottom*myGLHeight/inHeight.toFloat())/2.0f + SYS_MIN_HEIGHT_HALF
        CGraphic.screenGLHeight = (CGraphic.screenGLHeightHalf * 2)
        CGraphic.screenGLWidth = (CGraphic.screenGLWidthHalf * 2)
        // Banner x centres it in surface pixels, and its y puts it below the status bar.
        CGlobal.mainActivity!!.runOnUiThread {
            CGlobal.mainActivity!!.setBannerXY((inWidth - myBannerWidth) / 2, myBannerY)
        }
        // The viewport covers the whole surface, insets included; the insets only shift the GL
        // origin.
        GLES20.glViewport(0, 0, inWidth, inHeight)
        // Both calls read the GL extents set just above, so they must come after them;
        // changeScreenLayout also rebuilds the card rectangles for the new orientation.
        setBackgroundTextureRatio()
        changeScreenLayout()
    }

    /**
     * Restarts the frame clock so the pause is not counted as one long frame. It then resumes
     * sound, loads the card sound into slot 0 and reapplies the saved volume, which defaults to
     * full.
     */
    fun onResume() {
        CGlobal.onPause = false
        CGlobal.baseTime = System.currentTimeMillis()
        mCSound.onResume()
        mCSound.load(0, R.raw.sz_card)
        mVolumeFloat = CUserAppData.readFloat(UAD_VOLUMEFLOAT, 1.0f)
        mCSound.volume(mVolumeFloat)
    }

    /**
     * Sets the pause flag that makes onDrawFrame report zero frame time, and pauses sound.
     */
    fun onPause() {
        CGlobal.onPause = true
        mCSound.onPause()
        // The in-game status codes run from ST_APP_GAME_PLAY_INIT up to the stats screen, so this
        // condition covers play, dialogs, auto-move and win, and not the screens reached from the title.
        if ((mStatus >= ST_APP_GAME_PLAY_INIT) && (mStatus < ST_APP_STATS_INIT)) {
            // The saved time lets a continued game resume its timer through initTimer in
            // ST_APP_GAME_PLAY_INIT.
            CUserAppData.writeLong(UAD_PLAYTIME, mPlayTime.saveTime)  // ゲーム中断。
        }
    }

    /**
     * Converts a pixel position to GL units and stores it as the pending touch. X is pixel × GL
     * width / surface width, shifted so the right edge lands at screenGLWidth0; Y is flipped so up
     * is positive, starting from screenGLHeight0 at the top. Example: on a 1080-pixel-wide surface
     * with GL width 2.125 and screenGLWidth0 1.0625, pixel 540 gives 1.0625 - 1.0625 = 0.
     */
    fun touched(action: Int, x0: Float, y0: Float) {
        synchronized(this) {
            mTouchPointX0 = ((x0 * CGraphic.screenGLWidth) / mAllDispWidth) - (CGraphic.screenGLWidth - CGraphic.screenGLWidth0)
            mTouchPointY0 = CGraphic.screenGLHeight0 - ((y0 * CGraphic.screenGLHeight) / mAllDispHeight)
            mTouched = true
            mTouchAction = action
            mTouchCount = 1
            mTouchPointX1 = 0.0f
            mTouchPointY1 = 0.0f
        }
    }

    /**
     * Draws the frame count of the previous full second near the top left. The count restarts each
     * time the timer passes 1000 ms, so the number shown lags by up to a second.
     */
    private fun fpsDraw() {
        if (mFpsDrawFlg) {
            ++mFpsNowCount
            if (mFpsCTimer.elapsedTime >= 1000) {
                mFpsCTimer.initTimer()
                mFpsOldCount = mFpsNowCount
                mFpsNowCount = 0
            }
            mFontTexture.drawLong(-0.85f, 1.4f, 0.10f, 0.20f, mFpsOldCount)
        }
    }

    /**
     * Chooses a texture window centred in the texture with the screen's width-to-height ratio,
     * taking the full texture extent along the screen's longer axis. Example: a GL screen 4.25 by
     * 3.2 gives U 0, UW 1, VH = 3.2/4.25 ≈ 0.753 and V ≈ 0.124.
     */
    private fun setBackgroundTextureRatio() {
        if (CGraphic.screenGLWidth > CGraphic.screenGLHeight) {
            // 幅基準
            mBackgroundTextureU = 0.0f
            mBackgroundTextureUW = 1.0f
            mBackgroundTextureVH = CGraphic.screenGLHeight/CGraphic.screenGLWidth
            mBackgroundTextureV = (1.0f-mBackgroundTextureVH)/2.0f
        } else {
            // 高さ基準
            mBackgroundTextureV = 0.0f
            mBackgroundTextureVH = 1.0f
            mBackgroundTextureUW = CGraphic.screenGLWidth/CGraphic.screenGLHeight
            mBackgroundTextureU = (1.0f - mBackgroundTextureUW)/2.0f
        }
        mBackgroundTextureX = CGraphic.screenGLWidth0-CGraphic.screenGLWidthHalf
        mBackgroundTextureY = CGraphic.screenGLHeight0-CGraphic.screenGLHeightHalf
    }

    /**
     * Reads the saved options before loading, because the card and background textures chosen
     * depend on them; the font, common-image and line textures are fixed.
     */
    private fun loadTextures() {
        mCardFace = CUserAppData.readInt(UAD_CARDFACE, 0)
        mCardBack = CUserAppData.readInt(UAD_CARDBACK, 0)
        mBackTextureNo = CUserAppData.readInt(UAD_BACKTEXTURENO, 0)
        mTimeDraw = CUserAppData.readInt(UAD_TIMEDRAW, 0)
        mFontTexture.loadTexture(R.drawable.font_num)
        mCom0Texture.loadTexture(R.drawable.trump_com_spz)
        mLinePointTexture.loadTexture(R.drawable.white8)
        loadCardTexture(mCardFace)
        loadBackTexture(mBackTextureNo)
    }

    /**
     * Runs one frame. A touch is applied first and may change mStatus; the first when then does
     * one-time setup for INIT-style states and moves on; the second when draws the resulting
     * state. Since both run in the same frame, a state set up in the first block is drawn at once.
     */
    private fun appDrawMain(
        inTouch: Boolean, inAction: Int, inCount: Int,
        inX0: Float, inY0: Float, inX1: Float, inY1: Float) {
        if (inTouch) {
            touchMain(inAction, inX0, inY0, inX1, inY1)
        }
        when (mStatus) { // 制御
            // INIT becomes INIT + 1 here, the second when turns that into ST_APP_TITLE_INIT in the
            // same frame, and the title is first drawn on the next frame.
            ST_APP_INIT -> {
                mStatus = ST_APP_INIT + 1
            }
            ST_APP_TITLE_INIT -> {
                // The undo count and saved level are reloaded, so the title offers continue, with
                // the saved level's label, only when a stored game has moves. This also discards
                // any level picked on the stats tabs.
                mUndoCnt = mCCards.getUndoCnt()
                mGameLevel = CUserAppData.readInt(UAD_GAMELEVEL, 0)
                mStatus = ST_APP_TITLE_MAIN
            }
            ST_APP_GAME_PLAY_INIT -> {
                // The layout is rebuilt first, because the card rectangles and column positions
                // used below depend on it.
                changeScreenLayout()
                (0..7).forEach { i -> mKumiCardIndex[i] = -1 }
                mCCards.initCard(mGameLevel)
                // New game: saves the level, restarts the timer, shuffles with a value from 0 to
                // 8,999,999, and saves the deal with writeCards so try again and undo can return
                // to it. The undo history is then cleared.
                if (mNewGame) {
                    CUserAppData.writeInt(UAD_GAMELEVEL, mGameLevel)
                    mPlayTime.initTimer()
                    mCCards.shuffle(CGlobal.rand.nextInt(9000000))
                    mCCards.writeCards()
                    setCardRect()
                    mYamaCnt = mCCards.getPositionCnt(mCCards.POSITION_YAMA)
                    mCCards.undoDelete()
                    mUndoCnt = 0
                } else {
                    // Continue: restores the saved level and elapsed play time, reloads the saved
                    // deal, and rebuilds the position by replaying every stored move.
                    mGameLevel = CUserAppData.readInt(UAD_GAMELEVEL, 0)
                    mPlayTime.initTimer(CUserAppData.readLong(UAD_PLAYTIME, 0))

                    mCCards.readCards()
                    // The replay must follow readCards, because the stored moves apply to the
                    // initial deal.
                    undoRun()
                    setCardRect()
                    mYamaCnt = mCCards.getPositionCnt(mCCards.POSITION_YAMA)
                    mUndoCnt = mCCards.getUndoCnt()
                }
                mStatus = ST_APP_GAME_PLAY_MAIN
            }
            ST_APP_GAME_PLAY_GIVEUP -> {
                mStatus = ST_APP_GAME_PLAY_GIVEUP_YN
            }
            ST_APP_GAME_PLAY_TRYAGAIN -> {
                mStatus = ST_APP_GAME_PLAY_TRYAGAIN_YN
            }
            ST_APP_GAME_PLAY_HINT -> {
                // Hints are computed once on entering the hint state, not every frame.
                setHintXY()
                mStatus = ST_APP_GAME_PLAY_HINT_YN
            }
            ST_APP_GAME_PLAY_SPACEERR -> {
                mStatus = ST_APP_GAME_PLAY_SPACEERR_YN
            }
            ST_APP_GAME_PLAY_AUTOMOVE -> {
                // Marks that no card is in flight, so the first AUTOMOVE + 1 frame picks a run to
                // move.
                initAutoMoveKumiXY(999.0, 999.0, 1.0, 1.0)
                mStatus = ST_APP_GAME_PLAY_AUTOMOVE+1
            }
            ST_APP_WIN -> {
                // Stats for this level are loaded first, so the increment and history shift apply
                // to the stored values. Play time is truncated to whole seconds. The stored best
                // defaults to 999999999, so the first win always sets it.
                readStatsData(mGameLevel)
                mWinTime = (mPlayTime.elapsedTime/1000).toInt()
                if (mWinTime < mBestWinTime) {
                    mBestWinTime = mWinTime
                    // Keys carry the level number; for example, level 2 writes spz_bestwintime2.
                    val myStr : String = String.format("spz_bestwintime%d", mGameLevel)
                    CUserAppData.writeInt(myStr, mBestWinTime)
                }
                mWinCnt++
                val myStr : String = String.format("spz_wincnt%d", mGameLevel)
                CUserAppData.writeInt(myStr, mWinCnt)

                // Shifts the ten-entry history down one, dropping the oldest at index 9, then puts
                // the new win at index 0 and stores all ten. Keys join level and index, so level
                // 1, entry 3 is spz_savestats_time13.
                for (i in 9 downTo 1) {
                    mSaveStats[i][0] = mSaveStats[i-1][0]
                    mSaveStats[i][1] = mSaveStats[i-1][1]
                }
                mSaveStats[0][0] = System.currentTimeMillis()
                mSaveStats[0][1] = mWinTime.toLong()
                for (i in 0..9) {
                    val myStr0 : String = String.format("spz_savestats_ymd%d%d", mGameLevel, i)
                    CUserAppData.writeLong(myStr0, mSaveStats[i][0])
                    val myStr1 : String = String.format("spz_savestats_time%d%d", mGameLevel, i)
                    CUserAppData.writeLong(myStr1, mSaveStats[i][1])
                }

                // Seeds the ten growing cards of the win animation.
                for (i in 0..9) {
                    mWinCardIndex[i] = getRandomCardIndex()
                    mWinWidthXY[i][0] = getRandomCardWidth()
                    mWinWidthXY[i][1] = getRandomCardX()
                    mWinWidthXY[i][2] = getRandomCardY()
                }
                // Clearing the undo history makes the title hide continue for the finished game.
                mCCards.undoDelete()
                mUndoCnt = 0

                mStatus = ST_APP_WIN+1
            }
            ST_APP_STATS_INIT -> {
                readStatsData(mGameLevel)
                mStatus = ST_APP_STATS_MAIN
            }
            ST_APP_OPTIONS_INIT -> {
                mStatus = ST_APP_OPTIONS_MAIN
            }
            ST_APP_STATS_TITLE_INIT -> {
                readStatsData(mGameLevel)
                mStatus = ST_APP_STATS_TITLE_MAIN
            }
            ST_APP_WEBVIEW -> {
                // Asks the activity, on the UI thread, to show its web view close button, then
                // goes straight back to the title through ST_APP_INIT.
                CGlobal.mainActivity!!.runOnUiThread {
                    CGlobal.mainActivity!!.showWebViewCloseButton()
                }
                mStatus = ST_APP_INIT
            }
        }

        // 表示
        when (mStatus) {
            ST_APP_INIT + 1 -> {
                mStatus = ST_APP_TITLE_INIT
            }
            ST_APP_TITLE_MAIN -> {
                statusGameTitleMain()
            }
            ST_APP_GAME_PLAY_MAIN -> {
                // An auto move starts only when no card is being dragged and isAutoMove finds the
                // stock empty and every column movable. The board is still drawn this frame, and
                // setup happens next frame.
                if (!mCardMove) {
                    if (isAutoMove()) {
                        mStatus = ST_APP_GAME_PLAY_AUTOMOVE
                    }
                }
                statusGamePlayMain(mPlayTime.elapsedTime)
            }
            ST_APP_GAME_PLAY_GIVEUP_YN -> {
                statusGamePlayMain(mPlayTime.elapsedTime)
                statusGamePlayGiveupMain()
            }
            ST_APP_GAME_PLAY_TRYAGAIN_YN -> {
                statusGamePlayMain(mPlayTime.elapsedTime)
                statusGamePlayTryAgainMain()
            }
            ST_APP_GAME_PLAY_HINT_YN -> {
                statusGamePlayMain(mPlayTime.elapsedTime)
                statusGamePlayHintMain()
            }
            ST_APP_GAME_PLAY_SPACEERR_YN -> {
                statusGamePlayMain(mPlayTime.elapsedTime)
                statusGamePlaySpaceErrorMain()
            }
            ST_APP_GAME_PLAY_AUTOMOVE+1 -> {
                // Each auto-move frame first checks for a finished game. With no card in flight,
                // it takes the target column (first card mNo 13) and the source column from
                // getAutoMoveCard. It records start and end at card centres: x is the column's
                // left plus half a card, y its top minus half a card.
                if (mCCards.isKumiComplete()) {
                    mStatus = ST_APP_WIN
                } else {
                    if (mAutoMoveKumiXY[0] == 999.0) {
                        val (myTargetPosition, myMovePosition) = getAutoMoveCard()
                        mAutoMoveKumiXY[0] = (mPositionRect[myMovePosition][2] + mCardWidth/2.0f).toDouble()
                        mAutoMoveKumiXY[1] = (mPositionRect[myMovePosition][0] - mCardHeight/2.0f).toDouble()
                        mAutoMoveKumiXY[2] = (mPositionRect[myTargetPosition][2] + mCardWidth/2.0f).toDouble()
                        mAutoMoveKumiXY[3] = (mPositionRect[myTargetPosition][0] - mCardHeight/2.0f).toDouble()
                        // The chain is lifted from the source column's first card, and the target
                        // is kept for landing.
                        mCardMoveOldCardNo = mCCards.getFirstCardNo(myMovePosition)
                        mAutoMovePositionNo = myTargetPosition
                        mCardMoveOldPosition = mCCards.changePosition(mCardMoveOldCardNo, mCCards.POSITION_MOVE)
                        setCardRect()
                        mCardMove = true
                    } else {
                        // When the path ends, the chain is dropped into the target column,
                        // rectangles are rebuilt, the marker is reset to 999 and completed runs
                        // are collected. Otherwise the drawn position follows the path.
                        if (!updateAutoMoveKumiXY()) {
                            mCCards.changePosition(mCardMoveOldCardNo, mAutoMovePositionNo)
                            setCardRect()
                            initAutoMoveKumiXY(999.0, 999.0, 1.0, 1.0)
                            mCardMove = false
                            mCSound.play(0)
                            isComplete13AndMove()
                        } else {
                            mCardMoveX = mAutoMoveKumiXY[0].toFloat()
                            mCardMoveY = mAutoMoveKumiXY[1].toFloat()
                        }
                    }
                }
                // The board, including the moving chain, is drawn every auto-move frame.
                statusGamePlayMain(mPlayTime.elapsedTime)
            }
            ST_APP_WIN + 1 -> {
                statusGameWinMain()
            }
            ST_APP_STATS_MAIN -> {
                statusGameResultMain()
            }
            ST_APP_OPTIONS_MAIN -> {
                statusOptionsMain()
            }
            ST_APP_STATS_TITLE_MAIN -> {
                statusGameResultMain()
            }
        }
    }

    /**
     * Handles one touch for the current state. Only ACTION_UP acts on buttons and dialogs; in
     * play, ACTION_DOWN lifts a card, ACTION_MOVE drags it and ACTION_UP drops it. Touches that
     * miss every rectangle get 99999 from getTouchRectIndex and match no branch.
     */
    private fun touchMain(inAction: Int, inX0: Float, inY0: Float, inX1: Float, inY1: Float) {
        val myTouchNo : Int
        when (mStatus) {
            ST_APP_TITLE_MAIN -> {
                if (CGlobal.screenOrientationPortrait) {    // 縦長
                    myTouchNo = getTouchRectIndex(mTitleTouchRectPort, inX0, inY0)
                } else {
                    myTouchNo = getTouchRectIndex(mTitleTouchRectLand, inX0, inY0)
                }
                when (inAction) {
                    MotionEvent.ACTION_UP -> {
                        // Continue needs a stored game (mUndoCnt > 0). Rows 1 to 3 start a new
                        // game at level row - 1, so row 2 gives level 1.
                        if ((myTouchNo == 0) && (mUndoCnt > 0)) {
                            mNewGame = false
                            mStatus = ST_APP_GAME_PLAY_INIT
                        } else if ((myTouchNo >= 1) && (myTouchNo < 4)) {
                            mNewGame = true
                            mGameLevel = myTouchNo-1
                            mStatus = ST_APP_GAME_PLAY_INIT
                    	} else if (myTouchNo == 4) {
                            mStatus = ST_APP_OPTIONS_INIT
                        } else if (myTouchNo == 5) {
                            mStatus = ST_APP_STATS_TITLE_INIT
                        } else if (myTouchNo == 6) {
                            // Opens the fixed web page through an ACTION_VIEW intent and resets to
                            // the title state.
                            val myUri : Uri = Uri.parse("https://spider.example/android/policy.html")
                            val myIntent : Intent = Intent(Intent.ACTION_VIEW, myUri)
                            CGlobal.mainActivity!!.startActivity(myIntent)
                            mStatus = ST_APP_INIT
                        }
                    }
                }
            }
            ST_APP_GAME_PLAY_MAIN -> {
                myTouchNo = getTouchRectIndex(mGameTouchRect, inX0, inY0)
                // Control buttons are tested before cards, so a button area takes priority over
                // any card under it.
                if ((myTouchNo >= 0) && (myTouchNo < 4)) {
                    when (inAction) {
                        MotionEvent.ACTION_UP -> {
                            when (myTouchNo) {
                                0 -> {
                                    mStatus = ST_APP_GAME_PLAY_TRYAGAIN
                                }
                                1 -> {
                                    mStatus = ST_APP_GAME_PLAY_GIVEUP
                                }
                                2 -> {
                                    mStatus = ST_APP_GAME_PLAY_HINT
                                }
                                else -> {
                                    // Undo pops the last stored move, then rebuilds the whole
                                    // board from the saved deal and replays the moves that remain,
                                    // rather than reversing the one move.
                                    if (mUndoCnt >= 1) {
                                        mUndoCnt = mCCards.pop()
                                        cardsRestart(mGameLevel)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // touchCardNo gives a negative value when no card rectangle holds the point.
                    val myTouchCardNo: Int = mCCards.touchCardNo(inX0, inY0)
                    if (!mCardMove) {
                        if (myTouchCardNo < 0) {
                            // A touch with no card under it only matters on the stock area. A
                            // release there deals when every column has a card and at least ten
                            // cards remain; with an empty column, it opens the space error notice
                            // instead.
                            if (getCollisionPositionNo(inX0, inY0) == mCCards.POSITION_YAMA) {
                                if (inAction == MotionEvent.ACTION_UP) {
                                    if (!isMoveYamaToBa()) {
                                        mStatus = ST_APP_GAME_PLAY_SPACEERR
                                    } else {
                                        if (mYamaCnt >= 10) {
                                            mCCards.moveYamaToBa()
                                            // The deal is recorded through push with card number
                                            // -1 and the stock position. Completed runs are
                                            // collected before the rectangles are rebuilt.
                                            mUndoCnt = mCCards.push(
                                                -1,
                                                mCCards.POSITION_YAMA
                                            )
                                            mYamaCnt = mCCards.getPositionCnt(mCCards.POSITION_YAMA)
                                            isComplete13AndMove()
                                            setCardRect()
                                            mCSound.play(0)
                                        }
                                    }
                                }
                            }
                            // Returning here skips the isKumiComplete check at the end of this
                            // branch.
                            return
                        } else {
                            if (inAction == MotionEvent.ACTION_DOWN) {
                                // Face-down cards cannot be picked up, and a face-up card is
                                // lifted only when isMove allows it. The moving chain is drawn
                                // from POSITION_MOVE's first card along mBackNo, and the old
                                // position returned by changePosition is kept for a rejected drop.
                                if (mCCards.mCCard[myTouchCardNo]!!.mSide == 0) {
                                    // 裏カードは動かせない。
                                } else {
                                    if (mCCards.isMove(myTouchCardNo)) {
                                        mCardMoveX = inX0
                                        mCardMoveY = inY0
                                        mCardMoveOldCardNo = myTouchCardNo
                                        mCardMoveOldPosition = mCCards.changePosition(
                                            myTouchCardNo,
                                            mCCards.POSITION_MOVE
                                        )
                                        setCardRect()
                                        mCSound.play(0)
                                        mCardMove = true
                                    }
                                }
                                return
                            }
                        }
                    } else {
                        if (mCardMove) {
                            if (inAction == MotionEvent.ACTION_MOVE) {
                                mCardMoveX = inX0
                                mCardMoveY = inY0
                            } else if (inAction == MotionEvent.ACTION_UP) {
                                // Drop: moveTouchCardNo finds a card under the release point,
                                // given the card height. If that card's column accepts the chain
                                // and is not the origin, the move is made and stored for undo, the
                                // origin's new last card is turned face up and completed runs are
                                // collected. Otherwise the chain goes back.
                                var myMoveCardNo: Int =
                                    mCCards.moveTouchCardNo(inX0, inY0, mCardHeight)
                                if (myMoveCardNo >= 0) {
                                    val myMovePosition: Int = mCCards.mCCard[myMoveCardNo]!!.mPosition
                                    if ((mCCards.isMoveCardToPosition(myMovePosition)) && (myMovePosition != mCardMoveOldPosition)) {
                                        mCCards.changePosition(mCardMoveOldCardNo, myMovePosition)
                                        mUndoCnt = mCCards.push(mCardMoveOldCardNo, myMovePosition)
                                        myMoveCardNo = mCCards.getLastCardNo(mCardMoveOldPosition)
                                        if (myMoveCardNo != -1) {
                                            mCCards.mCCard[myMoveCardNo]!!.mSide = 1  // 表にする。
                                        }
                                        isComplete13AndMove()
                                    } else {
                                        mCCards.changePosition(
                                            mCardMoveOldCardNo,
                                            mCardMoveOldPosition
                                        )
                                    }
                                    setCardRect()
                                    mCSound.play(0)
                                    mCardMove = false
                                } else {
                                    // With no card under the point, a column found by
                                    // getCollisionPositionNo, up to one card height below its base
                                    // rectangle, takes the chain as an empty-column move. A
                                    // release anywhere else returns the chain to its origin.
                                    val myMovePosition = getCollisionPositionNo(inX0, inY0)
                                    if (myMovePosition >= mCCards.POSITION_BA_S && myMovePosition <= mCCards.POSITION_BA_E) {
                                        mCCards.changePosition(mCardMoveOldCardNo, myMovePosition)
                                        mUndoCnt = mCCards.push(mCardMoveOldCardNo, myMovePosition)
                                        myMoveCardNo = mCCards.getLastCardNo(mCardMoveOldPosition)
                                        if (myMoveCardNo != -1) {
                                            mCCards.mCCard[myMoveCardNo]!!.mSide = 1  // 表にする。
                                        }
                                        setCardRect()
                                        mCSound.play(0)
                                        mCardMove = false
                                    } else {
                                        mCCards.changePosition(mCardMoveOldCardNo, mCardMoveOldPosition)
                                        setCardRect()
                                        mCSound.play(0)
                                        mCardMove = false
                                    }
                                }
                            }
                        }
                    }
                    // Checked after each handled card touch, so completing the last run moves
                    // straight to the win state.
                    if (mCCards.isKumiComplete()) {
                        mStatus = ST_APP_WIN
                    }
                }
            }
            ST_APP_GAME_PLAY_GIVEUP_YN -> {
                myTouchNo = getTouchRectIndex(mYesNoTouchRect, inX0, inY0)
                when (inAction) {
                    MotionEvent.ACTION_UP -> {
                        when (myTouchNo) {
                            // Giving up discards the stored game so continue is not offered, then
                            // leaves through ST_APP_WEBVIEW, which returns to the title.
                            0 -> {
                                mCCards.undoDelete()
                                mUndoCnt = 0
                                mStatus = ST_APP_WEBVIEW
                            }
                            1 -> {
                                mStatus = ST_APP_GAME_PLAY_MAIN
                            }
                        }
                    }
                }
            }
            ST_APP_GAME_PLAY_TRYAGAIN_YN -> {
                myTouchNo = getTouchRectIndex(mYesNoTouchRect, inX0, inY0)
                when (inAction) {
                    MotionEvent.ACTION_UP -> {
                        when (myTouchNo) {
                            0 -> {
                                // Try again restarts the same deal with a fresh timer and no undo
                                // history.
                                tryAgain()
                                mStatus = ST_APP_GAME_PLAY_MAIN
                            }
                            1 -> {
                                mStatus = ST_APP_GAME_PLAY_MAIN
                            }
                        }
                    }
                }
            }
            // Both notices close on any release, wherever it lands.
            ST_APP_GAME_PLAY_HINT_YN, ST_APP_GAME_PLAY_SPACEERR_YN -> {
                when (inAction) {
                    MotionEvent.ACTION_UP -> {
                        mStatus = ST_APP_GAME_PLAY_MAIN
                    }
                }
            }
            ST_APP_WIN + 1 -> {
                when (inAction) {
                    MotionEvent.ACTION_UP -> {
                        // Any release on the win screen goes to the stats for the level just won.
                        mStatus = ST_APP_STATS_INIT
                    }
                }
            }
            ST_APP_STATS_MAIN -> {
                when (inAction) {
                    MotionEvent.ACTION_UP -> {
                        mStatus = ST_APP_WEBVIEW
                    }
                }
            }
            ST_APP_OPTIONS_MAIN -> {
                myTouchNo = getTouchRectIndex(mOptionsTouchRect, inX0, inY0)
                when (inAction) {
                    MotionEvent.ACTION_UP -> {
                        // Volume moves by 0.2 per tap and is clamped to the range 0 to 1, then
                        // saved, applied and previewed with the card sound.
                        if ((myTouchNo >= 0) && (myTouchNo < 2)) {
                            val myFloat : Float = if (myTouchNo == 0) -0.2f else 0.2f
                            mVolumeFloat += myFloat
                            if (mVolumeFloat < 0.0f) {
                                mVolumeFloat = 0.0f
                            }
                            if (mVolumeFloat >= 1.0f) {
                                mVolumeFloat = 1.0f
                            }
                            CUserAppData.writeFloat(UAD_VOLUMEFLOAT, mVolumeFloat)
                            mCSound.volume(mVolumeFloat)
                            mCSound.play(0)
                        } else if (myTouchNo <= 3) {
                            mCardFace = myTouchNo - 2
                            CUserAppData.writeInt(UAD_CARDFACE, mCardFace)
                            loadCardTexture(mCardFace)
                        } else if (myTouchNo <= 6) {
                            // Card backs need no texture reload because they are drawn from the
                            // card textures at the index given by getCardBackIndex.
                            mCardBack = myTouchNo - 4
                            CUserAppData.writeInt(UAD_CARDBACK, mCardBack)
                        } else if (myTouchNo <= 10) {
                            mBackTextureNo = myTouchNo - 7
                            CUserAppData.writeInt(UAD_BACKTEXTURENO, mBackTextureNo)
                            loadBackTexture(mBackTextureNo)
                        } else if (myTouchNo == 11) {
                            mTimeDraw = if (mTimeDraw == 0) { 1 } else { 0 }
                            CUserAppData.writeInt(UAD_TIMEDRAW, mTimeDraw)
                        } else if (myTouchNo == 12) {
                            mStatus = ST_APP_INIT
                        }
                    }
                }
            }
            ST_APP_STATS_TITLE_MAIN -> {
                myTouchNo = getTouchRectIndex(mStatsTouchRect, inX0, inY0)
                when (inAction) {
                    MotionEvent.ACTION_UP -> {
                        // A tab only changes mGameLevel for this screen; ST_APP_TITLE_INIT reloads
                        // the saved level when the title returns.
                        if ((myTouchNo >= 0) && (myTouchNo < 3)) {
                            mGameLevel = myTouchNo
                            readStatsData(myTouchNo)
                        } else {
                            mStatus = ST_APP_INIT
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the first row that contains the point, with the top and left edges
     * inclusive and the bottom and right edges exclusive, or 99999 when none does. Example with
     * mYesNoTouchRect: (x -0.2, y 0) is in row 0, and (0, 0.125) is in row 1 because x = 0 is row
     * 1's left edge.
     */
    private fun getTouchRectIndex(
        inRect: Array<FloatArray>, inX0: Float, inY0: Float)
        : Int {
        for (i in inRect.indices) {
            if ((inRect[i][0] >= inY0) &&
                (inRect[i][1] < inY0) &&
                (inRect[i][2] <= inX0) &&
                (inRect[i][3] > inX0)) {
                return i
            }
        }
        return 99999
    }

    /**
     * Sets the card size, column origin, and button and stock rectangles for the orientation, then
     * the column base rectangles and hint line width, and ends with setCardRect so card positions
     * follow. Portrait cards are 0.2 by 0.3, with the first column centred at x -0.9 and y 0.9.
     * Landscape cards are 0.42 by 0.63, with the first centre at x -1.9725 and y 1.06.
     */
    private fun changeScreenLayout() {

        if (CGlobal.screenOrientationPortrait) {
            mCardWidth = 0.2f
            mCardHeight = mCardWidth*1.5f
            mCardSpace = 0.0f
            mBaStartX = -1.0f+(mCardWidth/2.0f)
            mBaStartY = 1.50f-(mCardHeight*2.0f)

            // ゲームコントロール
            for (i in 0..3) {
                // Portrait buttons form one row along the bottom, 0.1875 tall from y -1.5, with
                // four 0.5-wide buttons from x -1 to 1.
                mGameTouchRect[i][0] = -1.5f+0.1875f
                mGameTouchRect[i][1] = -1.5f
                mGameTouchRect[i][2] = -1.0f+(0.5f*i)
                mGameTouchRect[i][3] = mGameTouchRect[i][2]+0.5f
            }
            // 山札の位置
            mPositionRect[10][0] = 1.50f-(mCardHeight/4.0f)
            mPositionRect[10][1] = mPositionRect[10][0]-mCardHeight
            mPositionRect[10][3] = 1.0f
            mPositionRect[10][2] = 1.0f-(mCardWidth*2.0f)
        } else {
            mCardWidth = 0.42f
            mCardHeight = mCardWidth*1.50f
            mCardSpace = 0.0f
            mBaStartX = -2.8125f+(mCardWidth*2.0f)
            mBaStartY = 1.5f-(mCardHeight*0.5f)-0.125f

            // ゲームコントロール
            run {
                // Landscape buttons stack at the right, x 2.3125 to 2.8125, each 0.25 tall, with
                // tops 0.375 apart starting at -0.0625.
                var myStart = -0.0625f
                for (i in 0..3) {
                    mGameTouchRect[i][0] = myStart
                    mGameTouchRect[i][1] = myStart - 0.25f
                    mGameTouchRect[i][2] = 2.3125f
                    mGameTouchRect[i][3] = mGameTouchRect[i][2] + 0.5f
                    myStart -= 0.375f
                }
            }
            // 山札の位置
            mPositionRect[10][0] = 1.50f
            mPositionRect[10][1] = 1.50f-(mCardHeight*2.0f)
            mPositionRect[10][3] = 2.8125f
            mPositionRect[10][2] = 2.8125f-mCardWidth
        }
        mCardHeightAddOpen = mCardHeight/4.0f
        // Each column's base rectangle is one card centred on mBaStartY, at x = mBaStartX + i ×
        // (width + space).
        for (i in 0..mCCards.POSITION_BA_E) {
            mPositionRect[i][0] = mBaStartY + mCardHeight/2.0f
            mPositionRect[i][1] = mPositionRect[i][0] - mCardHeight
            mPositionRect[i][2] = mBaStartX - mCardWidth/2.0f + i*(mCardWidth + mCardSpace)
            mPositionRect[i][3] = mPositionRect[i][2] + mCardWidth
        }
        // The hint line is a twelfth of a card wide, and its end dots are drawn at one and three
        // times that.
        mHintLineSize = mCardWidth/12
        setCardRect()
    }

    /**
     * Draws the title images for the orientation. The continue label and its level label fade in
     * over 100 frames and restart, and are shown only when a stored game exists; the level label's
     * V moves 0.0625 per level.
     */
    private fun statusGameTitleMain() {
        mContinueAlpha += 0.01f
        if (mContinueAlpha >= 1.0f) {
            mContinueAlpha = 0.0f
        }
        if (CGlobal.screenOrientationPortrait) {
            mCom0Texture.drawTexture(
                0.0f, 1.25f, 2.0f, 0.50f,
                0.00f, 0.00f, 0.50f, 0.125f
            )
            if (mUndoCnt != 0) {
                mCom0Texture.drawTexture(
                    0.0f, 0.71875f, 1.25f, 0.3125f, // コンティニュー
                    0.00f, 0.125f, 0.25f, 0.0625f,
                    mContinueAlpha
                )
                mCom0Texture.drawTexture(
                    0.6875f, 0.6875f, 0.4375f, 0.125f,
                    0.015625f, 0.1875f + mGameLevel * 0.0625f, 0.21875f, 0.0625f,
                    mContinueAlpha
                )
            }
            mCom0Texture.drawTexture(
                0.0f, -0.21875f, 1.25f, 1.5625f,
                0.00f, 0.1875f, 0.25f, 0.3125f
            )
            mCom0Texture.drawTexture(
                0.0f, -1.375f, 1.0f, 0.25f,
                0.5f, 0.00f, 0.25f, 0.0625f
            )
        } else {
            mCom0Texture.drawTexture(
                0.0f, 1.3125f, 2.0f, 0.50f,
                0.00f, 0.00f, 0.50f, 0.125f
            )
            if (mUndoCnt != 0) {
                mCom0Texture.drawTexture(
                    0.0f, 1.0f, 1.5f, 0.375f, // コンティニュー
                    0.00f, 0.125f, 0.25f, 0.0625f,
                    mContinueAlpha
                )
                mCom0Texture.drawTexture(
                    0.875f, 1.0f, 0.4375f, 0.125f,
                    0.015625f, 0.1875f + mGameLevel * 0.0625f, 0.21875f, 0.0625f,
                    mContinueAlpha
                )
            }
            mCom0Texture.drawTexture(
                0.0f, -0.125f, 1.5f, 1.875f,
                0.00f, 0.1875f, 0.25f, 0.3125f
            )
            mCom0Texture.drawTexture(
                0.0f, -1.3125f, 1.5f, 0.375f,
                0.5f, 0.00f, 0.25f, 0.0625f
            )
        }
    }

    /**
     * Draws the board: completed runs and stock placed by orientation, the button strip, the
     * optional timer, each column, and finally the moving chain, so a dragged card appears above
     * everything else.
     */
    private fun statusGamePlayMain(inTime: Long) {
        if (CGlobal.screenOrientationPortrait) {
            // 完成した組
            for (i in 0..7) {
                // In portrait, completed runs sit in a row above the columns, each shifted a third
                // of a card width.
                if (mKumiCardIndex[i] != -1) {
                    drawCard(
                        mKumiCardIndex[i],
                        mBaStartX+i*(mCardWidth/3.0f),
                        mBaStartY + mCardHeight*1.25f
                    )
                }
            }
            // 山札
            if (mYamaCnt > 0) {
                // One back per ten stock cards, so 50 cards draw five; in portrait, each is
                // shifted a third of a card leftward from the last column.
                for (i in 0..(mYamaCnt/10)-1) {
                    drawCard(
                        getCardBackIndex(),
                        mBaStartX + 9*(mCardWidth+mCardSpace) - i*(mCardWidth/3.0f),
                        mBaStartY + mCardHeight*1.25f
                    )
                }
            }
            drawTex(
                0.0f, -1.40625f, 2.0f, 0.1875f,
                0.00f, 0.953125f, 0.50f, 0.046875f
            )
            // 時間
            if (mTimeDraw > 0) {
                // The timer shows whole seconds.
                mFontTexture.drawLongC(0.0f,  1.375f, 0.0625f, 0.125f, inTime/1000)
            }
        } else {
            // 完成した組
            for (i in 0..7) {
                // In landscape, completed runs stack down the left edge and the stock down the
                // right edge, a quarter card apart.
                if (mKumiCardIndex[i] != -1) {
                    drawCard(
                        mKumiCardIndex[i],
                        -2.8125f+mCardWidth/2.0f,
                        1.5f-(mCardHeight/2.0f)-(mCardHeightAddOpen*i)
                    )
                }
            }
            // 山札
            if (mYamaCnt > 0) {
                for (i in 0..(mYamaCnt/10)-1) {
                    drawCard(
                        getCardBackIndex(),
                        2.8125f - mCardWidth/2.0f,
                        1.5f-(mCardHeight/2.0f)-(mCardHeightAddOpen*i)
                    )
                }
            }
            // Four separate button labels line up with the four stacked landscape touch
            // rectangles.
            drawTex(
                2.5625f, -0.1875f, 0.50f, 0.1875f,
                0.00f, 0.953125f, 0.125f, 0.046875f
            )
            drawTex(
                2.5625f, -0.5625f, 0.50f, 0.1875f,
                0.125f, 0.953125f, 0.125f, 0.046875f
            )
            drawTex(
                2.5625f, -0.9375f, 0.50f, 0.1875f,
                0.25f, 0.953125f, 0.125f, 0.046875f
            )
            drawTex(
                2.5625f, -1.3125f, 0.50f, 0.1875f,
                0.375f, 0.953125f, 0.125f, 0.046875f
            )
            // 時間
            if (mTimeDraw > 0) {
                mFontTexture.drawLongC(2.5625f,  0.125f, 0.09375f, 0.1875f, inTime/1000)
            }
        }
        // position
        for (i in mCCards.POSITION_BA_S..mCCards.POSITION_BA_E) {
            // Cards are drawn from the first card along mBackNo, so later cards overlap earlier
            // ones. Each y is the card's top from setCardRect minus half a card, which is its
            // centre.
            var myCardNo : Int = mCCards.getFirstCardNo(i)
            if (myCardNo != -1) {
                while (true) {
                    val myX : Float = mBaStartX + i*(mCardWidth+mCardSpace)
                    if (mCCards.mCCard[myCardNo]!!.mSide == 0) {
                        drawCard(
                            getCardBackIndex(),
                            myX,
                            mCCards.mCCard[myCardNo]!!.top - (mCardHeight / 2.0f)
                        )
                    } else {
                        drawCard(
                            mCCards.mCCard[myCardNo]!!.mCardIndex,
                            myX,
                            mCCards.mCCard[myCardNo]!!.top - (mCardHeight / 2.0f)
                        )
                    }
                    if (mCCards.mCCard[myCardNo]!!.mBackNo == -1) {
                        break
                    } else {
                        myCardNo = mCCards.mCCard[myCardNo]!!.mBackNo
                    }
                }
            } else {
                // An empty column shows a placeholder image from the card texture at 70% alpha.
                mCard1Texture.drawTexture(
                    mBaStartX+i*(mCardWidth+mCardSpace), mBaStartY, mCardWidth, mCardHeight,
                    0.125f, 0.75f, 0.125f, 0.1875f, 1.0f, 1.0f, 1.0f, 0.7f)
            }
        }
        // card movement
        if (mCardMove) {
            // The moving chain is drawn at the finger, with each following card a quarter card
            // lower.
            var myMoveCardNo : Int = mCCards.getFirstCardNo(mCCards.POSITION_MOVE)
            var myMoveY : Float = mCardMoveY
            while (myMoveCardNo >= 0) {
                drawCard(
                    mCCards.mCCard[myMoveCardNo]!!.mCardIndex, mCardMoveX, myMoveY
                )
                myMoveY -= mCardHeightAddOpen
                if (mCCards.mCCard[myMoveCardNo]!!.mBackNo == -1) break
                myMoveCardNo = mCCards.mCCard[myMoveCardNo]!!.mBackNo
            }
        }
    }

    /**
     * Draws the try-again confirm panel and its two text lines, larger in landscape; drawTex picks
     * the language variant of each line.
     */
    private fun statusGamePlayTryAgainMain() {
        if (CGlobal.screenOrientationPortrait) {
            mCom0Texture.drawTexture(
                0.0f, 0.0f, 1.5f, 0.375f,
                0.75f, 0.484375f, 0.25f, 0.0625f
            )
            drawTex(
                0.0f, 0.0625f, 2.0f, 0.125f,
                0.0f, 0.828125f, 0.5f, 0.03125f
            )
            drawTex(
                0.0f, -0.0625f, 2.0f, 0.125f,
                0.0f, 0.890625f, 0.5f, 0.03125f
            )
        } else {
            mCom0Texture.drawTexture(
                0.0f, 0.0f, 2.25f, 0.5625f,
                0.75f, 0.484375f, 0.25f, 0.0625f
            )
            drawTex(
                0.0f, 0.125f, 3.00f, 0.1875f,
                0.0f, 0.828125f, 0.5f, 0.03125f
            )
            drawTex(
                0.0f, -0.125f, 3.00f, 0.1875f,
                0.0f, 0.890625f, 0.5f, 0.03125f
            )
        }
    }

    /**
     * Same panel as try again with a different first text line.
     */
    private fun statusGamePlayGiveupMain() {
        if (CGlobal.screenOrientationPortrait) {
            mCom0Texture.drawTexture(
                0.0f, 0.0f, 1.5f, 0.375f,
                0.75f, 0.484375f, 0.25f, 0.0625f
            )
            drawTex(
                0.0f, 0.0625f, 2.0f, 0.125f,
                0.0f, 0.859375f, 0.5f, 0.03125f
            )
            drawTex(
                0.0f, -0.0625f, 2.0f, 0.125f,
                0.0f, 0.890625f, 0.5f, 0.03125f
            )
        } else {
            mCom0Texture.drawTexture(
                0.0f, 0.0f, 2.25f, 0.5625f,
                0.75f, 0.484375f, 0.25f, 0.0625f
            )
            drawTex(
                0.0f, 0.125f, 3.00f, 0.1875f,
                0.0f, 0.859375f, 0.5f, 0.03125f
            )
            drawTex(
                0.0f, -0.125f, 3.00f, 0.1875f,
                0.0f, 0.890625f, 0.5f, 0.03125f
            )
        }
    }

    /**
     * Draws each used hint as a red line with a larger dot under a smaller one at both ends;
     * entries with x0 above 10 are skipped. If the first entry is unused, nothing was found, and a
     * notice panel is drawn over the board.
     */
    private fun statusGamePlayHintMain() {
        for (i in 0..19) {
            if (mHintXY[i][0] <= 10.0f) {
                mLinePointTexture.drawLine(
                    mHintXY[i][0], mHintXY[i][1], mHintXY[i][2], mHintXY[i][3],
                    mHintLineSize, 1.0f, 0.1f, 0.1f, 1.0f
                )
                mLinePointTexture.drawPoint(
                    mHintXY[i][0], mHintXY[i][1],
                    mHintLineSize * 3.0f, 0.3f, 0.18f, 1.0f, 1.0f
                )
                mLinePointTexture.drawPoint(
                    mHintXY[i][0], mHintXY[i][1],
                    mHintLineSize, 1.0f, 0.8f, 0.0f, 1.0f
                )
                mLinePointTexture.drawPoint(
                    mHintXY[i][2], mHintXY[i][3],
                    mHintLineSize * 3.0f, 0.3f, 0.18f, 1.0f, 1.0f
                )
                mLinePointTexture.drawPoint(
                    mHintXY[i][2], mHintXY[i][3],
                    mHintLineSize, 1.0f, 0.8f, 0.0f, 1.0f
                )
            }
        }
        // 99 in the first entry means setHintXY found neither a move nor an empty column.
        if (mHintXY[0][0] >= 99.0f) {
            mCom0Texture.drawTexture(
                0.0f, 0.0f, 2.0f, 0.5f,
                0.75f, 0.484375f, 0.25f, 0.0625f, 0.7f
            )
            drawTex(
                0.0f, 0.0f, 0.75f, 0.125f,
                0.3125f, 0.578125f, 0.1875f, 0.03125f
            )
        }
    }

    /**
     * Notice shown after a deal is refused because a column is empty.
     */
    private fun statusGamePlaySpaceErrorMain() {
        mCom0Texture.drawTexture(
            0.0f, 0.0f, 2.0f, 0.5f,
            0.75f, 0.484375f, 0.25f, 0.0625f, 0.7f
        )
        drawTex(
            0.0f, 0.0f, 1.25f, 0.125f,
            0.0f, 0.546875f, 0.3125f, 0.03125f
        )
    }

    /**
     * Each of ten cards grows 0.006 in width per frame, with height 1.5 × width. At 0.5 it is
     * replaced by a new random card, width and position, which takes about 84 frames from width 0.
     */
    private fun statusGameWinMain() {
        for (i in 0..9) {
            drawCard(
                mWinCardIndex[i], mWinWidthXY[i][1], mWinWidthXY[i][2],
                mWinWidthXY[i][0], mWinWidthXY[i][0] * 1.5f, 1.0f, 1.0f
            )
            mWinWidthXY[i][0] += 0.006f
            if (mWinWidthXY[i][0] >= 0.5f) {
                mWinCardIndex[i] = getRandomCardIndex()
                mWinWidthXY[i][0] = getRandomCardWidth()
                mWinWidthXY[i][1] = getRandomCardX()
                mWinWidthXY[i][2] = getRandomCardY()
            }
        }
    }

    /**
     * Shared by both stats states. After a win it shows the level and this game's time in the
     * highlight colour; from the title it shows three level tabs, with the unselected ones at half
     * brightness. Then come the best time, win count and ten history rows of date and seconds.
     */
    private fun statusGameResultMain() {
        drawTex(
            0.0f, 1.0f, 0.75f, 0.125f,
            0.3125f, 0.609375f, 0.1875f, 0.03125f
        )
        if (mStatus == ST_APP_STATS_MAIN) {
            mCom0Texture.drawTexture(
                0.0f, 0.75f, 0.5625f, 0.1875f,
                0.03125f, 0.1875f+(mGameLevel*0.0625f), 0.1875f, 0.0625f
            )
            drawTex(
                -0.50f, 0.50f, 0.75f, 0.125f,
                0.3125f, 0.640625f, 0.1875f, 0.03125f,
                1.00f, 0.90f, 0.10f, 1.00f)
            mFontTexture.drawLongC(0.625f, 0.5f, 0.0625f, 0.125f, mWinTime.toLong(), 1.0f, 0.9f, 0.1f, 1.0f)
        } else {
            for (i in 0..2) {
                if (i == mGameLevel) {
                    mCom0Texture.drawTexture(
                        -0.5625f + (i * 0.5625f), 0.75f, 0.5625f, 0.1875f,
                        0.03125f, 0.1875f + (i * 0.0625f), 0.1875f, 0.0625f
                    )
                } else {
                    mCom0Texture.drawTexture(
                        -0.5625f+(i*0.5625f), 0.75f, 0.5625f, 0.1875f,
                        0.03125f, 0.1875f+(i*0.0625f), 0.1875f, 0.0625f,
                        0.5f, 0.5f, 0.5f, 1.00f)
                }
            }
        }
        drawTex(
            -0.50f, 0.375f, 0.75f, 0.125f,
            0.3125f, 0.546875f, 0.1875f, 0.03125f)
        // The 999999999 default is above this bound, so no best time is shown until a win is
        // stored.
        if (mBestWinTime < 900000000) {
            mFontTexture.drawLongC(0.625f, 0.375f, 0.0625f, 0.125f, mBestWinTime.toLong())
        }
        drawTex(
            -0.50f, 0.25f, 0.75f, 0.125f,
            0.3125f, 0.671875f, 0.1875f, 0.03125f)
        mFontTexture.drawLongC(0.625f, 0.25f, 0.0625f, 0.125f, mWinCnt.toLong())
        (0..9).forEach { i ->
            val myY : Float = -0.25f - (i * 0.125f)
            drawYMD(-0.875f, myY, i)
            mFontTexture.drawLongC(0.625f, myY, 0.0625f, 0.125f, mSaveStats[i][1])
        }
    }

    /**
     * Draws five option rows at y 1.25, 0.75, 0.25, -0.25 and -0.75 plus the back button at -1.25.
     * Each selected value gets a marker at x = 0.0625 + 0.25 × value, which lines up with
     * mOptionsTouchRect.
     */
    private fun statusOptionsMain() {
        mCom0Texture.drawTexture(
            0.0f, 1.25f, 2.0f, 0.5f,
            0.75f, 0.484375f, 0.25f, 0.0625f, 0.6f
            )
        drawTex(
            -0.50f, 1.25f, 0.75f, 0.125f,
            0.125f, 0.578125f, 0.1875f, 0.03125f
        )
        drawSoundSelect(+0.0625f, 1.25f, mVolumeFloat)

        mCom0Texture.drawTexture(
            0.0f, 0.75f, 2.0f, 0.5f,
            0.75f, 0.484375f, 0.25f, 0.0625f, 0.6f
        )
        drawTex(
            -0.50f, 0.75f, 0.75f, 0.125f,
            0.125f, 0.609375f, 0.1875f, 0.03125f
        )
        mCom0Texture.drawTexture(
            0.3125f-0.125f, 0.75f, 0.25f*2, 0.25f,
            0.25f, 0.296875f, 0.25f, 0.125f
            )
        mCom0Texture.drawTexture(
            0.0625f+(0.25f*mCardFace), 0.75f, 0.25f, 0.25f,
            0.875f, 0.296875f, 0.125f, 0.125f
        )

        mCom0Texture.drawTexture(
            0.0f, 0.25f, 2.0f, 0.5f,
            0.75f, 0.484375f, 0.25f, 0.0625f, 0.6f
        )
        drawTex(
            -0.50f, 0.25f, 0.75f, 0.125f,
            0.125f, 0.640625f, 0.1875f, 0.03125f
        )
        // 裏模様
        mCom0Texture.drawTexture(
            0.3125f, 0.25f, 0.25f*3, 0.25f,
            0.5f, 0.296875f, 0.375f, 0.125f
        )
        mCom0Texture.drawTexture(
            0.0625f+(0.25f*mCardBack), 0.25f, 0.25f, 0.25f,
            0.875f, 0.296875f, 0.125f, 0.125f
        )

        mCom0Texture.drawTexture(
            0.0f, -0.25f, 2.0f, 0.5f,
            0.75f, 0.484375f, 0.25f, 0.0625f, 0.6f
        )
        drawTex(
            -0.50f, -0.25f, 0.75f, 0.125f,
            0.125f, 0.671875f, 0.1875f, 0.03125f
        )
        mCom0Texture.drawTexture(
            0.4375f, -0.25f, 0.25f*4, 0.25f,
            0.25f, 0.421875f, 0.50f, 0.125f
        )
        mCom0Texture.drawTexture(
            0.0625f+(0.25f*mBackTextureNo), -0.25f, 0.25f, 0.25f,
            0.875f, 0.296875f, 0.125f, 0.125f)

        mCom0Texture.drawTexture(
            0.0f, -0.75f, 2.0f, 0.5f,
            0.75f, 0.484375f, 0.25f, 0.0625f, 0.6f
        )
        drawTex(
            -0.50f, -0.75f, 0.75f, 0.125f,
            0.3125f, 0.640625f, 0.1875f, 0.03125f
        )
        if (mTimeDraw > 0) {
            mCom0Texture.drawTexture(
                0.0625f, -0.75f, 0.25f, 0.25f,
                0.875f, 0.09375f, 0.0625f, 0.0625f
            )
        } else {
            mCom0Texture.drawTexture(
                0.0625f, -0.75f, 0.25f, 0.25f,
                0.9375f, 0.09375f, 0.0625f, 0.0625f
            )
        }

        mCom0Texture.drawTexture(
            0.0f, -1.25f, 2.0f, 0.5f,
            0.75f, 0.484375f, 0.25f, 0.0625f, 0.6f
        )
        mCom0Texture.drawTexture(
            0.0f, -1.25f, 0.25f, 0.25f,
            0.8125f, 0.09375f, 0.0625f, 0.0625f
        )
    }

    /**
     * Loads the pair of card textures for face set 0 or 1, both of which drawCard reads from; any
     * other value keeps the current textures.
     */
    private fun loadCardTexture(inNo : Int) {
        when (inNo) {
            0 -> {
                mCard0Texture.loadTexture(R.drawable.trump_simple0)
                mCard1Texture.loadTexture(R.drawable.trump_simple1)
            }
            1 -> {
                mCard0Texture.loadTexture(R.drawable.trump_simple_2020_0)
                mCard1Texture.loadTexture(R.drawable.trump_simple_2020_1)
            }
        }
    }

    /**
     * Draws at the layout card size with full colour and alpha.
     */
    private fun drawCard(
        inCardIndex: Int,
        inX : Float,
        inY : Float
    ) {
        drawCard(inCardIndex, inX, inY, mCardWidth, mCardHeight, 1.0f, 1.0f)
    }

    /**
     * Layout card size, with one grey level applied equally to red, green and blue, plus alpha.
     */
    private fun drawCard(
        inCardIndex: Int,
        inX : Float,
        inY : Float,
        inColor: Float,
        inAlpha: Float
    ) {
        drawCard(inCardIndex, inX, inY, mCardWidth, mCardHeight, inColor, inAlpha)
    }

    // inCardIndex selects the card's region in the two card textures
    private fun drawCard(
        inCardIndex: Int,
        inX: Float, inY: Float,
        inW: Float, inH: Float,
        inColor: Float, inAlpha: Float
    ) {
        // Regions are either 0.125 by 0.1875 or 0.1875 by 0.28125 in texture units, both 2:3 in
        // width to height. Indices outside 0 to 55 draw nothing.
        when (inCardIndex) {
            0 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.8125f, 0.65625f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            1 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.875f, 0.00f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            2 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.875f, 0.1875f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            3 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.875f, 0.375f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            4 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.875f, 0.5625f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            5 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.875f, 0.75f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            6 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.00f, 0.00f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            7 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.125f, 0.00f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            8 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.25f, 0.00f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            9 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.375f, 0.00f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            10 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.50f, 0.00f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            11 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.00f, 0.00f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            12 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.1875f, 0.00f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            13 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.375f, 0.00f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            14 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.250f, 0.65625f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            15 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.625f, 0.00f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            16 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.75f, 0.00f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            17 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.875f, 0.00f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            18 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.00f, 0.1875f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            19 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.125f, 0.1875f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            20 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.25f, 0.1875f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            21 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.375f, 0.1875f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            22 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.50f, 0.1875f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            23 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.625f, 0.1875f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            24 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.75f, 0.1875f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            25 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.5625f, 0.00f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            26 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.00f, 0.28125f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            27 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.1875f, 0.28125f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            28 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.4375f, 0.65625f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            29 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.875f, 0.1875f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            30 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.00f, 0.375f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            31 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.125f, 0.375f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            32 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.75f, 0.00f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            33 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.75f, 0.1875f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            34 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.75f, 0.375f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            35 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.75f, 0.5625f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            36 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.75f, 0.75f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            37 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.625f, 0.75f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            38 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.00f, 0.5625f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            39 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.375f, 0.28125f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            40 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.5625f, 0.28125f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            41 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.25f, 0.375f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            42 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.625f, 0.65625f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            43 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.125f, 0.5625f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            44 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.250f, 0.5625f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            45 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.375f, 0.5625f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            46 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.50f, 0.5625f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            47 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.625f, 0.5625f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            48 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.0f, 0.75f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            49 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.125f, 0.75f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            50 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.250f, 0.75f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            51 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.375f, 0.75f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            52 -> {
                mCard0Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.50f, 0.75f, 0.125f, 0.1875f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            53 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.4375f, 0.375f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            54 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.625f, 0.375f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
            55 -> {
                mCard1Texture.drawTexture(
                    inX, inY, inW, inH,
                    0.8125f, 0.375f, 0.1875f, 0.28125f,
                    inColor, inColor, inColor, inAlpha
                )
            }
        }
    }

    /**
     * Loads one of four backgrounds for values 0 to 3; other values keep the current texture.
     */
    private fun loadBackTexture(inNo : Int) {
        when (inNo) {
            0 -> {
                mBackTexture.loadTexture(R.drawable.spz_back_blue)
            }
            1 -> {
                mBackTexture.loadTexture(R.drawable.spz_back_green)
            }
            2 -> {
                mBackTexture.loadTexture(R.drawable.spz_back_red)
            }
            3 -> {
                mBackTexture.loadTexture(R.drawable.spz_back_wood2)
            }
        }
    }

    /**
     * Maps card back 0, 1 or 2 to drawCard index 14, 28 or 42; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private fun getCardBackIndex(): Int {
        return intArrayOf(14, 28, 42)[mCardBack]
    }

    /**
     * Rebuilds every card's hit rectangle from the column contents. All cards start at 999, so
     * cards outside the columns (stock, moving chain, completed runs) can never be hit. Each
     * column stacks downward from mBaStartY, and the last card gets a full card height so its
     * whole face is a target.
     */
    private fun setCardRect() {
        // myYHeight is the vertical room available for compressed spacing: 3, minus the space
        // above the base centre, twelve quarter steps and half a card. Portrait gives 3 - 0.6 -
        // 0.9 - 0.15 = 1.35; landscape gives 3 - 0.44 - 1.89 - 0.315 = 0.355.
        val myYHeight : Float = 3.0f-
                (1.5f-mBaStartY)-
                (mCardHeightAddOpen*12.0f)-(mCardHeight/2.0f)
        for (i in 0..(mCCards.CARDS_MAX-1)) {
            mCCards.mCCard[i]!!.top = 999.0f
            mCCards.mCCard[i]!!.bottom = 999.0f
            mCCards.mCCard[i]!!.left = 999.0f
            mCCards.mCCard[i]!!.right = 999.0f
        }
        var myNumCount : Int
        var myY0 : Float
        var myY1 : Float
        for (i in mCCards.POSITION_BA_S..mCCards.POSITION_BA_E) {
            myY0 = mBaStartY
            var myCardNo : Int = mCCards.getFirstCardNo(i)
            myNumCount = mCCards.getPositionCnt(i)
            // With more than 14 cards, the first count - 14 cards use step myYHeight / (count -
            // 14), capped at a quarter card, and the last 14 use the full step. Example: 20 cards
            // in landscape give 0.355 / 6 ≈ 0.059 for the first six, then 0.1575; in portrait 20
            // cards give 0.225, so the cap keeps 0.075.
            if (myNumCount > 14) {
                myY1 = myYHeight/(myNumCount-14)
                if (myY1 > mCardHeightAddOpen) {
                    myY1 = mCardHeightAddOpen
                }
            } else {
                myY1 = mCardHeightAddOpen
            }
            if (myCardNo != -1) {
                while (true) {
                    val myX : Float = mBaStartX + (i*(mCardWidth + mCardSpace))
                    mCCards.mCCard[myCardNo]!!.top = myY0 + (mCardHeight / 2.0f)
                    mCCards.mCCard[myCardNo]!!.left = myX - (mCardWidth / 2.0f)
                    mCCards.mCCard[myCardNo]!!.right = mCCards.mCCard[myCardNo]!!.left + mCardWidth
                    if (myNumCount > 14) {
                        mCCards.mCCard[myCardNo]!!.bottom = mCCards.mCCard[myCardNo]!!.top - myY1
                        myY0 -= myY1
                    } else {
                        mCCards.mCCard[myCardNo]!!.bottom = mCCards.mCCard[myCardNo]!!.top - mCardHeightAddOpen
                        myY0 -= mCardHeightAddOpen
                    }
                    if (mCCards.mCCard[myCardNo]!!.mBackNo == -1) {
                        mCCards.mCCard[myCardNo]!!.bottom = mCCards.mCCard[myCardNo]!!.top - mCardHeight
                        break
                    } else {
                        myCardNo = mCCards.mCCard[myCardNo]!!.mBackNo
                        // Counting down per card is what switches back to the full step once 14
                        // cards remain.
                        --myNumCount
                    }
                }
            }
        }
    }

    /**
     * Returns the column or stock row whose base rectangle holds the point, checking rows 0 to
     * POSITION_YAMA, or -1 if none matches.
     */
    private fun getCollisionPositionNo(inX0 : Float, inY0 : Float )
            : Int {
        for (i in 0..mCCards.POSITION_YAMA) {  // 山札と手前の空きがぶつかっているかチェック
            if ((mPositionRect[i][0] >= inY0) &&
                (mPositionRect[i][1] < inY0) &&
                (mPositionRect[i][2] <= inX0) &&
                (mPositionRect[i][3] > inX0)) {
                return i
            }
        }
        // Moving the point up one card height lets a release up to a card below an empty column's
        // slot still target that column; the stock is not included in this pass.
        val myY0 : Float = inY0 + mCardHeight   // 上空チェック
        for (i in 0..(mCCards.POSITION_YAMA-1)) {
            if ((mPositionRect[i][0] >= myY0) &&
                (mPositionRect[i][1] < myY0) &&
                (mPositionRect[i][2] <= inX0) &&
                (mPositionRect[i][3] > inX0)) {
                return i
            }
        }

        return -1
    }

    /**
     * For each column where isComplete13 reports a finished run, moves the run to the first empty
     * slot k (position 11 + k), turns the column's new last card face up, and stores the run's
     * last card index for drawing in slot k.
     */
    private fun isComplete13AndMove() {
        for (i in mCCards.POSITION_BA_S..mCCards.POSITION_BA_E) {
            val myCardNo : Int = mCCards.isComplete13(i)
            if (myCardNo != -1) {
                var myKumiIndex : Int = 0
                while ((myKumiIndex < 8) && (mKumiCardIndex[myKumiIndex] != -1)) {
                    ++myKumiIndex
                }
                mCCards.changePosition(myCardNo, 11 + myKumiIndex)
                val myUnderNo : Int = mCCards.getLastCardNo(i)
                if (myUnderNo != -1) {
                    mCCards.mCCard[myUnderNo]!!.mSide = 1 // 表にする。
                }
                val myLastNo : Int = mCCards.getLastCardNo(11 + myKumiIndex)
                mKumiCardIndex[myKumiIndex] = mCCards.mCCard[myLastNo]!!.mCardIndex
            }
        }
    }

    /**
     * Full-colour form of the coloured drawTex.
     */
    private fun drawTex(
        inX : Float, inY : Float,
        inW : Float, inH : Float,
        inU : Float, inV : Float,
        inUW : Float, inVH : Float
    ) {
        drawTex(inX, inY, inW, inH, inU, inV, inUW, inVH, 1.0f, 1.0f, 1.0f, 1.0f)
    }

    /**
     * Draws from the common texture, adding 0.5 to U when CGlobal.languageJapan is set, so each
     * text region has its alternate-language version half a texture to the right.
     */
    private fun drawTex(
        inX : Float, inY : Float,
        inW : Float, inH : Float,
        inU : Float, inV : Float,
        inUW : Float, inVH : Float,
        inR : Float, inG : Float, inB : Float, inA : Float
    ) {
        val myJpU : Float = (if (CGlobal.languageJapan) { 0.50f } else { 0.0f })

        mCom0Texture.drawTexture(
            inX, inY, inW, inH,
            inU + myJpU, inV, inUW, inVH,
            inR, inG, inB, inA
        )
    }

    /**
     * Starts the same deal over: layout and completed slots reset, cards reinitialised, timer
     * restarted, undo history deleted and the deal saved by writeCards reloaded. No replay follows
     * readCards, so the board is exactly the initial deal.
     */
    private fun tryAgain() {
        changeScreenLayout()
        (0..7).forEach { i -> mKumiCardIndex[i] = -1 }
        mCCards.initCard(mGameLevel)
        mPlayTime.initTimer()
        mCCards.undoDelete()
        mCCards.readCards()
        setCardRect()
        mYamaCnt = mCCards.getPositionCnt(mCCards.POSITION_YAMA)
        mUndoCnt = 0
    }

    /**
     * Rebuilds the board after an undo pop: reinitialise, reload the saved deal, replay the
     * remaining stored moves, and refresh the rectangles, stock count and undo count.
     */
    private fun cardsRestart(inLevel: Int) {
        mCCards.initCard(inLevel)
        (0..7).forEach { i -> mKumiCardIndex[i] = -1 }
        mCCards.readCards()
        undoRun()
        setCardRect()
        mYamaCnt = mCCards.getPositionCnt(mCCards.POSITION_YAMA)
        mUndoCnt = mCCards.getUndoCnt()
    }

    /**
     * Replays the stored move string in four-character records: three digits of card number, then
     * one digit of target position. Example: 0127 moves card 12 to position 7. Length / 4 rounds
     * down, so a trailing partial record is ignored.
     */
    private fun undoRun() {
        val myStr : String = mCCards.getUndoString()
        for (i in 0..((myStr.length/4)-1)) {
            val j : Int = i*4
            val myFrom : Int = myStr.substring(j, j+3).toInt()
            val myToPos  : Int = myStr.substring(j+3, j+4).toInt()
            // Card number 104 repeats a stock deal and ignores the position digit. Other records
            // are skipped when the card is already at the target; after each move, completed runs
            // are collected and the source column's new last card is turned face up.
            if (myFrom == 104) {
                mCCards.moveYamaToBa()
                isComplete13AndMove()
            } else {
                val myFromPos : Int = mCCards.mCCard[myFrom]!!.mPosition
                if (myFromPos != myToPos) {
                    mCCards.changePosition(myFrom, myToPos)
                    isComplete13AndMove()
                    val myFn : Int = mCCards.getLastCardNo(myFromPos)
                    if (myFn != -1) {
                        mCCards.mCCard[myFn]!!.mSide = 1 // 表にする。
                    }
                }
            }
        }
    }

    /**
     * Random drawCard index from 1 to 55, excluding the back indices 14, 28 and 42; 0 is also
     * excluded. It retries until a value qualifies.
     */
    private fun getRandomCardIndex(): Int {
        var myRand : Int
        do {
            myRand = CGlobal.rand.nextInt(56)
        } while ((myRand == 0) || (myRand == 14) || (myRand == 28) || (myRand == 42))
        return myRand
    }

    /**
     * Starting width of 0, 0.05 or 0.1.
     */
    private fun getRandomCardWidth(): Float {
        return CGlobal.rand.nextInt(3) * 0.05f
    }

    /**
     * x from -screenGLWidthHalf in 0.1 steps across the GL width; with width 2.125, nextInt(21)
     * gives -1.0625 to 0.9375.
     */
    private fun getRandomCardX(): Float {
        return (-CGraphic.screenGLWidthHalf+(CGlobal.rand.nextInt((CGraphic.screenGLWidth*10.0f).toInt()))/10.0f )
    }

    /**
     * y from screenGLHeightHalf downward in 0.1 steps across the GL height.
     */
    private fun getRandomCardY(): Float {
        return ((CGraphic.screenGLHeightHalf)-(CGlobal.rand.nextInt((CGraphic.screenGLHeight*10.0f).toInt()))/10.0f )
    }

    /**
     * Splits each stored timestamp into local calendar fields. Calendar months are zero-based,
     * hence + 1, and an entry of 0 becomes the epoch in the device's time zone.
     */
    private fun setSaveYMD() {
        val myDate : Calendar = Calendar.getInstance()
        for (i in 0..9) {
            myDate.timeInMillis = mSaveStats[i][0]
            mSaveYMD[i][0] = myDate.get(Calendar.YEAR)
            mSaveYMD[i][1] = myDate.get(Calendar.MONTH)+1
            mSaveYMD[i][2] = myDate.get(Calendar.DAY_OF_MONTH)
            mSaveYMD[i][3] = myDate.get(Calendar.HOUR_OF_DAY)
            mSaveYMD[i][4] = myDate.get(Calendar.MINUTE)
            mSaveYMD[i][5] = myDate.get(Calendar.SECOND)
        }
    }

    /**
     * Draws one history timestamp: year in 4 digits, then month, day, hour, minute and second in 2
     * digits each, with a one-glyph separator between fields. Glyphs are 0.0625 wide, so the line
     * spans 19 glyphs, 1.1875 units, for example from -0.875 to 0.3125.
     */
    private fun drawYMD(inX: Float, inY: Float, inNo : Int) {
        var myX : Float = inX
        mFontTexture.drawLongDigit(myX, inY, 0.0625f, 0.0625f*2, mSaveYMD[inNo][0].toLong(), 4)
        myX += (4*0.0625f)
        mFontTexture.drawFont(myX, inY, 0.0625f, 0.0625f*2, '[')
        myX += 0.0625f
        mFontTexture.drawLongDigit(myX, inY, 0.0625f, 0.0625f*2, mSaveYMD[inNo][1].toLong(), 2)
        myX += (0.0625f*2)
        mFontTexture.drawFont(myX, inY, 0.0625f, 0.0625f*2, '[')
        myX += 0.0625f
        mFontTexture.drawLongDigit(myX, inY, 0.0625f, 0.0625f*2, mSaveYMD[inNo][2].toLong(), 2)
        myX += (0.0625f*2)
        mFontTexture.drawFont(myX, inY, 0.0625f, 0.0625f*2, '-')
        myX += 0.0625f
        mFontTexture.drawLongDigit(myX, inY, 0.0625f, 0.0625f*2, mSaveYMD[inNo][3].toLong(), 2)
        myX += (0.0625f*2)
        mFontTexture.drawFont(myX, inY, 0.0625f, 0.0625f*2, ':')
        myX += 0.0625f
        mFontTexture.drawLongDigit(myX, inY, 0.0625f, 0.0625f*2, mSaveYMD[inNo][4].toLong(), 2)
        myX += (0.0625f*2)
        mFontTexture.drawFont(myX, inY, 0.0625f, 0.0625f*2, ':')
        myX += 0.0625f
        mFontTexture.drawLongDigit(myX, inY, 0.0625f, 0.0625f*2, mSaveYMD[inNo][5].toLong(), 2)
    }

    /**
     * Loads the level's best time (999999999 if none), win count and ten history entries (0 if
     * missing), then refreshes mSaveYMD from them.
     */
    private fun readStatsData(inLevel: Int) {
        val myStr0 : String = String.format("spz_bestwintime%d", inLevel)
        mBestWinTime = CUserAppData.readInt(myStr0, 999999999)
        val myStr1 : String = String.format("spz_wincnt%d", inLevel)
        mWinCnt = CUserAppData.readInt(myStr1, 0)

        for (i in 0..9) {
            val myStr2 : String = String.format("spz_savestats_ymd%d%d", inLevel, i)
            mSaveStats[i][0] = CUserAppData.readLong(myStr2, 0L)
            val myStr3 : String = String.format("spz_savestats_time%d%d", inLevel, i)
            mSaveStats[i][1] = CUserAppData.readLong(myStr3, 0L)
        }
        setSaveYMD()
    }

    /**
     * Collects up to 20 hint arrows. Each card and column pair is kept only when setHintXYSub and
     * isMove allow it and the column holds cards; acceptance is then tested by lifting the card
     * into POSITION_MOVE and restoring it. Rectangles are rebuilt after both steps, so they match
     * the real board when the scan ends.
     */
    private fun setHintXY() {
        for (i in 0..19) {
            // Only x0 is reset, because statusGamePlayHintMain and the no-hint notice test only
            // that value.
            mHintXY[i][0] = 99.0f
        }

        var i : Int = 0

        for (myCardNo in 0..(mCCards.CARDS_MAX-1)) {
            for (j in mCCards.POSITION_BA_S..mCCards.POSITION_BA_E) {
                if (!setHintXYSub(myCardNo, j)) {
                    continue
                }
                if (!mCCards.isMove(myCardNo)) {
                    continue
                }
                if (mCCards.getPositionCnt(j) <= 0) {
                    continue
                }
                val myCardPositionNumBK : Int = mCCards.mCCard[myCardNo]!!.mPosition
                val myTempX0 : Float = (mPositionRect[myCardPositionNumBK][2]+mPositionRect[myCardPositionNumBK][3])/2.0f
                val myTempY0 : Float = mCCards.mCCard[myCardNo]!!.top-(mCardHeight / 8.0f)
                val myTempPBefore : Int = mCCards.changePosition(
                    myCardNo, mCCards.POSITION_MOVE)
                setCardRect()
                if (mCCards.isMoveCardToPosition(j)) {
                    val myTempX : Float = (mPositionRect[j][2]+mPositionRect[j][3])/2.0f
                    val myTempY : Float = if (mCCards.getLastCardNo(j) == -1){
                        mPositionRect[j][0] - (mCardHeight/8.0f)
                    } else {
                        mCCards.mCCard[mCCards.getLastCardNo(j)]!!.top - (mCardHeight/8.0f)
                    }
                    mHintXY[i][0] = myTempX0
                    mHintXY[i][1] = myTempY0
                    mHintXY[i][2] = myTempX
                    mHintXY[i][3] = myTempY
                    ++i
                }
                mCCards.changePosition(myCardNo, myTempPBefore)
                setCardRect()
                if (i >= 20) return
            }
        }

        // Empty columns are added as zero-length hints, drawn as dots only, and the loop stops at
        // 20 entries.
        for (j in mCCards.POSITION_BA_S..mCCards.POSITION_BA_E) {
            if (mCCards.getPositionCnt(j) == 0) {
                mHintXY[i][0] = (mPositionRect[j][2]+mPositionRect[j][3])/2.0f
                mHintXY[i][1] = mPositionRect[j][0] - (mCardHeight/8.0f)
                mHintXY[i][2] = mHintXY[i][0]
                mHintXY[i][3] = mHintXY[i][1]
                ++i
                if (i >= 20) break
            }
        }
    }

    /**
     * Filters hint candidates: the card must be face up and in a column other than the target.
     */
    private fun setHintXYSub(inMoveCardNo: Int, inPositionNo: Int)
            : Boolean {
        if (mCCards.mCCard[inMoveCardNo]!!.mPosition > mCCards.POSITION_BA_E) {
            return false
        }
        if (mCCards.mCCard[inMoveCardNo]!!.mPosition == inPositionNo) {
            return false
        }
        if (mCCards.mCCard[inMoveCardNo]!!.mSide == 0) {
            return false
        }
        // A card is also skipped when its mFrontNo card is face up, of the same mType and one
        // higher in mNo. Example: a face-up mNo 5 under a same-type 6 is skipped, but under a 7 or
        // another type it is kept.
        if (mCCards.mCCard[inMoveCardNo]!!.mFrontNo != -1) {
            if (mCCards.mCCard[mCCards.mCCard[inMoveCardNo]!!.mFrontNo]!!.mSide == 1) {
                if (mCCards.mCCard[inMoveCardNo]!!.mType ==
                    mCCards.mCCard[mCCards.mCCard[inMoveCardNo]!!.mFrontNo]!!.mType) {
                    val i : Int = mCCards.mCCard[inMoveCardNo]!!.mNo + 1
                    val j : Int = mCCards.mCCard[mCCards.mCCard[inMoveCardNo]!!.mFrontNo]!!.mNo
                    if (i == j) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * A deal is allowed only when every column has at least one card; the loop stops at the first
     * empty one.
     */
    private fun isMoveYamaToBa()
            : Boolean {
        var myMoveOK : Boolean = true

        for (i in mCCards.POSITION_BA_S..mCCards.POSITION_BA_E) {
            if (mCCards.getPositionCnt(i) == 0) {
                myMoveOK = false
                break
            }
        }

        return myMoveOK
    }

    /**
     * Draws three icons at 0.25 spacing. The third, shown only above volume 0.1, has U stepping
     * 0.0625 per 0.2 of volume: volume 1.0 gives U 0.625 and 0.4 gives 0.8125.
     */
    private fun drawSoundSelect(inX: Float, inY: Float, inVolume: Float) {
        mCom0Texture.drawTexture(
            inX, inY, 0.25f, 0.25f,
            0.5f, 0.234375f, 0.0625f, 0.0625f   // スピーカー
        )
        mCom0Texture.drawTexture(// スラッシュ
            inX+0.5f, inY, 0.25f, 0.25f,
            0.5625f, 0.234375f, 0.0625f, 0.0625f
        )
        if (inVolume > 0.1f) {  // 波
            val myV0 : Float = 0.9375f-(5.0f*inVolume)*0.0625f
            mCom0Texture.drawTexture(// 波
                inX+0.25f, inY, 0.25f, 0.25f,
                myV0, 0.234375f, 0.0625f, 0.0625f
            )
        }
    }

    /**
     * True only when the stock is empty and every non-empty column's first card passes isMove. A
     * board with only empty columns also returns true, and ST_APP_GAME_PLAY_AUTOMOVE + 1 checks
     * isKumiComplete before moving anything.
     */
    private fun isAutoMove() : Boolean {
        if (mCCards.getPositionCnt(mCCards.POSITION_YAMA) == 0) {
            for (i in mCCards.POSITION_BA_S..mCCards.POSITION_BA_E) {
                val myCardNo : Int = mCCards.getFirstCardNo(i)
                if (myCardNo != -1) {
                    if (!mCCards.isMove(myCardNo)) {
                        return false
                    }
                }
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Finds the first column whose first card has mNo 13, noting its mType and the mNo of its last
     * card, as the target. The source is a column whose first card has that mNo minus one and the
     * same mType. Returns (target column, source column), with -1 where nothing matched. Example:
     * a run 13 down to 8 pairs with a column starting at 7 of that type.
     */
    public fun getAutoMoveCard() : Pair<Int, Int> {
        var myCardPosition : Int = -1
        var myKumiType : Int = -1
        var myKumiNo : Int = -1
        for (i in mCCards.POSITION_BA_S..mCCards.POSITION_BA_E) {
            val myCardNo : Int = mCCards.getFirstCardNo(i)
            if (myCardNo != -1) {
                if (mCCards.mCCard[myCardNo]!!.mNo == 13) {
                    myCardPosition = mCCards.mCCard[myCardNo]!!.mPosition
                    myKumiType = mCCards.mCCard[myCardNo]!!.mType
                    myKumiNo = mCCards.mCCard[mCCards.getLastCardNo(i)]!!.mNo
                    break
                }
            }
        }
        // Among several matching source columns, the one with the most cards wins, and earlier
        // columns win ties.
        var myMovePosition : Int = -1 // 移動元
        var myOldMaxCnt : Int = -1
        for (i in mCCards.POSITION_BA_S..mCCards.POSITION_BA_E) {
            val myCardNo : Int = mCCards.getFirstCardNo(i)
            if (myCardNo != -1) {
                if (mCCards.mCCard[myCardNo]!!.mNo == myKumiNo-1) {
                    if (mCCards.mCCard[myCardNo]!!.mType == myKumiType) {
                        val myMaxCnt : Int = mCCards.getPositionCnt(i)
                        if (myOldMaxCnt < myMaxCnt) {
                            myOldMaxCnt = myMaxCnt
                            myMovePosition = i
                        }
                    }
                }
            }
        }
        return Pair(myCardPosition, myMovePosition)
    }

    private fun initAutoMoveKumiXY(inX0: Double, inY0: Double, inX1: Double, inY1: Double) {
        mAutoMoveKumiXY[0] = inX0
        mAutoMoveKumiXY[1] = inY0
        mAutoMoveKumiXY[2] = inX1
        mAutoMoveKumiXY[3] = inY1
    }

    /**
     * Moves the current point 0.05 toward the target and returns true. Once within 0.05, it sets
     * the current x to 999 and returns false without moving.
     */
    private fun updateAutoMoveKumiXY() : Boolean {
        var ret : Boolean
        if (Math.sqrt(((mAutoMoveKumiXY[2] - mAutoMoveKumiXY[0])*(mAutoMoveKumiXY[2] - mAutoMoveKumiXY[0]))+
            ((mAutoMoveKumiXY[3] - mAutoMoveKumiXY[1])*(mAutoMoveKumiXY[3] - mAutoMoveKumiXY[1]))) <= (0.05)) {
            mAutoMoveKumiXY[0] = 999.0
            ret = false
        } else {
            // atan2 takes dx first, so sin gives the x step and cos the y step. Example: from (0,
            // 0) to (0, -0.3) the angle is 180°, the step is (0, -0.05), and the path ends after
            // five or six moves depending on rounding.
            val myDeg : Double = Math.toDegrees(
                Math.atan2(mAutoMoveKumiXY[2] - mAutoMoveKumiXY[0], mAutoMoveKumiXY[3] - mAutoMoveKumiXY[1]))
            val myX : Double = Math.sin(Math.toRadians(myDeg))*0.05
            val myY : Double = Math.cos(Math.toRadians(myDeg))*0.05
            mAutoMoveKumiXY[0] += myX
            mAutoMoveKumiXY[1] += myY
            ret = true
        }
        return ret
    }

    private fun appInit() {}
}
