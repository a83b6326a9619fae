/*
 * Starts the app in portrait and checks the start status, CGlobal.mainActivity, the visible
 * banner, the sound pool, a play count of 1 and the play-area size. It then resizes the surface to
 * landscape and checks that the banner hides while the area widens.
 */
package com.allanix.SpiderZero

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The start, in portrait and landscape.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsTitleWithBannerAndSound() {
        val host = GameHost(1080, 1920)
        assertEquals(201, host.status)
        assertTrue(CGlobal.mainActivity === host.activity)
        val parent = host.activity.findViewById<LinearLayout>(R.id.admanager_parent)
        val banner = parent.getChildAt(0) as AdView
        assertEquals(View.VISIBLE, parent.visibility)
        assertNotNull(host.soundPool())
        assertEquals(1, CUserAppData.readInt("playcount", 0))
        // Portrait: the play area is 2.125 wide and the banner is centred under the status bar.
        assertEquals(2.125f, CGraphic.screenGLWidth, 0.001f)
        assertTrue(CGraphic.screenGLHeight > 3.125f)
        val margins = banner.layoutParams as ViewGroup.MarginLayoutParams
        // The banner's centre, its left margin plus half its minimum width, must lie within 2
        // pixels of the screen's centre.
        assertEquals(host.width / 2f, margins.leftMargin + banner.minimumWidth / 2f, 2f)

        host.surface(1920, 1080)
        host.frame()
        assertEquals(View.INVISIBLE, parent.visibility)
        // In landscape the area is at least 5.75 wide and about 3.125 high.
        assertTrue(CGraphic.screenGLWidth >= 5.75f)
        assertEquals(3.125f, CGraphic.screenGLHeight, 0.3f)
    }
}
