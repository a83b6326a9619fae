/*
 * Draws text and textured quads through CGraphic using a single OpenGL texture whose name is kept
 * in mTexture. That texture is either loaded from a resource by loadTexture or rendered from a
 * string onto a square bitmap by loadStringLeft and loadStringCenter, and both paths free the
 * previously held texture first. The number drawing methods turn a value into its decimal string
 * and draw one glyph per character, stepping right by the glyph width. The Char drawFont maps each
 * glyph to a cell of an atlas 8 columns wide and 4 rows high. The GL calls in the load and delete
 * methods need a current GL context on the calling thread.
 */
package com.allanix.SpiderZero

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Log
import kotlin.math.abs

// スプライト
class CSprite {
    /**
     * Texture name handed to every CGraphic call; 0 means no texture is held, and deleteTexture
     * sets it back to 0.
     */
    private var mTexture = 0 // テクスチャID

    // Long文字列(カラー+透明度)を表示する
    fun drawLong(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        num: Long,
        r: Float,
        g: Float,
        b: Float,
        a: Float
    ) {
        var pos = x
        val strNumber: String = num.toString() // 文字列に変換

        // Glyphs run left to right from x, one width apart, so a negative value's sign is drawn
        // first with the '-' glyph.
        for (i in 0 until strNumber.length) {
            drawFont(pos, y, width, height, strNumber[i], r, g, b, a)
            pos += width
        }
    }

    // Long文字列(カラー)を表示する
    fun drawLong(x: Float, y: Float, width: Float, height: Float, num: Long) {
        drawLong(x, y, width, height, num, 1.0f, 1.0f, 1.0f, 1.0f)
    }

    // Long文字列(透明度)を表示する
    fun drawLong(x: Float, y: Float, width: Float, height: Float, num: Long, a: Float) {
        drawLong(x, y, width, height, num, 1.0f, 1.0f, 1.0f, a)
    }

    // X座標指定のLong文字列(カラー+透明度)を表示する
    fun drawLongC(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        num: Long,
        r: Float,
        g: Float,
        b: Float,
        a: Float
    ) {
        var dx: Float
        val strNumber = num.toString() // 文字列に変換

        // The glyphs are spread evenly around x, so the middle one lands on x: for "123", width 10
        // and x 100, dx = 100 - (15 - 5) = 90, giving glyphs at 90, 100 and 110.
        dx = x - (strNumber.length * width / 2 - width / 2)

        for (i in 0 until strNumber.length) {
            drawFont(dx, y, width, height, strNumber[i], r, g, b, a)
            dx += width
        }
    }

    // X座標指定のLong文字列(カラー)を表示する
    fun drawLongC(x: Float, y: Float, width: Float, height: Float, num: Long) {
        drawLongC(x, y, width, height, num, 1.0f, 1.0f, 1.0f, 1.0f)
    }

    // X座標指定のLong文字列(透明度)を表示する
    fun drawLongC(x: Float, y: Float, width: Float, height: Float, num: Long, a: Float) {
        drawLongC(x, y, width, height, num, 1.0f, 1.0f, 1.0f, a)
    }

    // ゼロ埋めしてLong文字列(カラー+透明度)を表示する
    fun drawLongDigit(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        num: Long,
        digit: Long,
        r: Float,
        g: Float,
        b: Float,
        a: Float
    ) {
        var dx = x
        val strNumber = num.toString() // 文字列に変換

        // ゼロ埋めした文字列の桁数を取得
        val widthNum = digit - strNumber.length
        // When the number has more characters than digit allows, nothing at all is drawn; for
        // example 123456 with digit 5 returns here.
        if (widthNum < 0) {
            return
        }

        // ゼロ埋め用の0を文字数分表示する
        for (i in 0 until widthNum) {
            drawFont(dx, y, width, height, '0', r, g, b, a)
            dx += width // X座標を1文字分ずらす
        }

        // 数値を桁数分表示する
        for (i in 0 until strNumber.length) {
            drawFont(dx, y, width, height, strNumber[i], r, g, b, a)
            dx += width // X座標を1文字分ずらす
        }
    }

    // ゼロ埋めしてLong文字列(カラー)を表示する
    fun drawLongDigit(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        num: Long,
        digit: Long
    ) {
        drawLongDigit(x, y, width, height, num, digit, 1.0f, 1.0f, 1.0f, 1.0f)
    }

    // ゼロ埋めしてLong文字列(透明度)を表示する
    fun drawLongDigit(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        num: Long,
        digit: Long,
        a: Float
    ) {
        drawLongDigit(x, y, width, height, num, digit, 1.0f, 1.0f, 1.0f, a)
    }

    // X座標指定、ゼロ埋めしてLong文字列(カラー+透明度)を表示する
    fun drawLongDigitC(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        num: Long,
        digit: Long,
        r: Float,
        g: Float,
        b: Float,
        a: Float
    ) {
        // Centres on the padded width given by digit rather than on the number's own length: digit
        // 5, width 10 and x 100 give dx = 100 - (25 - 5) = 80, so glyphs land at 80 to 120.
        val dx: Float = x - (digit * width / 2 - width / 2)

        drawLongDigit(dx, y, width, height, num, digit, r, g, b, a)
    }

    // X座標指定、ゼロ埋めしてLong文字列(カラー)を表示する
    fun drawLongDigitC(
        x: Float, y: Float, width: Float, height: Float, num: Long, digit: Long
    ) {
        drawLongDigitC(x, y, width, height, num, digit, 1.0f, 1.0f, 1.0f, 1.0f)
    }

    // X座標指定、ゼロ埋めしてLong文字列(透明度)を表示する
    fun drawLongDigitC(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        num: Long,
        digit: Long,
        a: Float
    ) {
        drawLongDigitC(x, y, width, height, num, digit, 1.0f, 1.0f, 1.0f, a)
    }

    // Float文字列(カラー+透明度)を表示する
    fun drawFloat(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        num: Float,
        r: Float,
        g: Float,
        b: Float,
        a: Float
    ) {
        var pos = x
        val strNumber = num.toString() // 文字列に変換

        // Any character of Float.toString output that drawFont has no case for, such as an
        // uppercase 'E' exponent, is drawn with the '0' cell.
        for (i in 0 until strNumber.length) {
            drawFont(pos, y, width, height, strNumber[i], r, g, b, a)
            pos += width
        }
    }

    // Float文字列(カラー)を表示する
    fun drawFloat(x: Float, y: Float, width: Float, height: Float, num: Float) {
        drawFloat(x, y, width, height, num, 1.0f, 1.0f, 1.0f, 1.0f)
    }

    // Float文字列(透明度)を表示する
    fun drawFloat(x: Float, y: Float, width: Float, height: Float, num: Float, a: Float) {
        drawFloat(x, y, width, height, num, 1.0f, 1.0f, 1.0f, a)
    }

    // 数字を表示する(カラー+透明度)
    fun drawFont(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        number: Int,
        r: Float,
        g: Float,
        b: Float,
        a: Float
    ) {
        // Only values 0 to 9 are mapped to glyphs; any other Int matches no branch and draws
        // nothing.
        when (number) {
            0 -> drawFont(x, y, width, height, '0', r, g, b, a)
            1 -> drawFont(x, y, width, height, '1', r, g, b, a)
            2 -> drawFont(x, y, width, height, '2', r, g, b, a)
            3 -> drawFont(x, y, width, height, '3', r, g, b, a)
            4 -> drawFont(x, y, width, height, '4', r, g, b, a)
            5 -> drawFont(x, y, width, height, '5', r, g, b, a)
            6 -> drawFont(x, y, width, height, '6', r, g, b, a)
            7 -> drawFont(x, y, width, height, '7', r, g, b, a)
            8 -> drawFont(x, y, width, height, '8', r, g, b, a)
            9 -> drawFont(x, y, width, height, '9', r, g, b, a)
        }
    }

    // 数字を表示する(カラー)
    fun drawFont(x: Float, y: Float, width: Float, height: Float, number: Int) {
        drawFont(x, y, width, height, number, 1.0f, 1.0f, 1.0f, 1.0f)
    }

    // 数字を表示する(透明度)
    fun drawFont(x: Float, y: Float, width: Float, height: Float, number: Int, a: Float) {
        drawFont(x, y, width, height, number, 1.0f, 1.0f, 1.0f, a)
    }

    // 文字を表示する(カラー+透明度)
    fun drawFont(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        number: Char,
        r: Float,
        g: Float,
        b: Float,
        a: Float
    ) {
        var u: Float
        var v: Float

        // Each case picks the top-left corner of a cell in normalized texture coordinates, with
        // columns 0.125 apart and rows 0.25 apart; for example '9' is column 1, row 1, so u =
        // 0.125 and v = 0.25.
        when (number) {
            '0' -> {
                u = 0.0f
                v = 0.0f
            }
            '1' -> {
                u = 0.125f
                v = 0.0f
            }
            '2' -> {
                u = 0.25f
                v = 0.0f
            }
            '3' -> {
                u = 0.375f
                v = 0.0f
            }
            '4' -> {
                u = 0.5f
                v = 0.0f
            }
            '5' -> {
                u = 0.625f
                v = 0.0f
            }
            '6' -> {
                u = 0.75f
                v = 0.0f
            }
            '7' -> {
                u = 0.875f
                v = 0.0f
            }
            '8' -> {
                u = 0.0f
                v = 0.25f
            }
            '9' -> {
                u = 0.125f
                v = 0.25f
            }
            '(' -> {
                u = 0.25f
                v = 0.25f
            }
            ')' -> {
                u = 0.375f
                v = 0.25f
            }
            '=' -> {
                u = 0.5f
                v = 0.25f
            }
            '.' -> {
                u = 0.625f
                v = 0.25f
            }
            ',' -> {
                u = 0.75f
                v = 0.25f
            }
            '+' -> {
                u = 0.0f
                v = 0.5f
            }
            '-' -> {
                u = 0.125f
                v = 0.5f
            }
            '*' -> {
                u = 0.25f
                v = 0.5f
            }
            '/' -> {
                u = 0.375f
                v = 0.5f
            }
            '%' -> {
                u = 0.5f
                v = 0.5f
            }
            'c' -> {
                u = 0.0f
                v = 0.75f
            }
            'e' -> {
                u = 0.125f
                v = 0.75f
            }
            '?' -> {
                u = 0.25f
                v = 0.75f
            }
            '[' -> {
                u = 0.375f
                v = 0.75f
            }
            ':' -> {
                u = 0.5f
                v = 0.75f
            }
            else -> {
                // Characters with no case sample the same cell as '0'.
                u = 0.0f
                v = 0.0f
            }
        }

        // 0.125 by 0.25 is the size of one atlas cell, so exactly one glyph is sampled and
        // stretched to width by height.
        CGraphic.drawTexture(mTexture, x, y, width, height, u, v, 0.125f, 0.25f, r, g, b, a)
    }

    // 文字を表示する(カラー)
    fun drawFont(x: Float, y: Float, width: Float, height: Float, number: Char) {
        drawFont(x, y, width, height, number, 1.0f, 1.0f, 1.0f, 1.0f)
    }

    // 文字を表示する(透明度)
    fun drawFont(x: Float, y: Float, width: Float, height: Float, number: Char, a: Float) {
        drawFont(x, y, width, height, number, 1.0f, 1.0f, 1.0f, a)
    }

    // テクスチャを描画する(カラー+透明度)
    fun drawTexture(
        x: Float,
        y: Float,
        w: Float,
        h: Float,
        u: Float,
        v: Float,
        uw: Float,
        vh: Float,
        r: Float,
        g: Float,
        b: Float,
        a: Float
    ) {
        // u, v, uw and vh select the region of mTexture to sample, in the same normalized units as
        // the atlas cells used by drawFont.
        CGraphic.drawTexture(mTexture, x, y, w, h, u, v, uw, vh, r, g, b, a)
    }

    // テクスチャを描画する(カラー)
    fun drawTexture(
        x: Float,
        y: Float,
        w: Float,
        h: Float,
        u: Float,
        v: Float,
        uw: Float,
        vh: Float
    ) {
        CGraphic.drawTexture(mTexture, x, y, w, h, u, v, uw, vh, 1.0f, 1.0f, 1.0f, 1.0f)
    }

    // テクスチャを描画する(透明度)
    fun drawTexture(
        x: Float,
        y: Float,
        w: Float,
        h: Float,
        u: Float,
        v: Float,
        uw: Float,
        vh: Float,
        a: Float
    ) {
        CGraphic.drawTexture(mTexture, x, y, w, h, u, v, uw, vh, 1.0f, 1.0f, 1.0f, a)
    }

    // テクスチャの読み込み
    fun loadTexture(resId: Int) {
        // Freeing the old texture before loading keeps each CSprite holding at most one GL
        // texture.
        if (mTexture != 0) {
            deleteTexture()
        }

        // The !! throws if CGlobal.mainActivity has not been set.
        val res = CGlobal.mainActivity!!.resources
        mTexture = CGraphic.loadTexture(res, resId)
        // A result of 0 is treated as a failed load; mTexture stays 0, and later draws pass 0 on
        // to CGraphic.
        if (mTexture == 0) {
            Log.e(this.javaClass.toString(), "load texture error!")
        }
    }

    // テクスチャの削除
    fun deleteTexture() {
        if (mTexture != 0) {
            // glDeleteTextures takes an array of names, so the single name is wrapped in a
            // one-element IntArray.
            val texture = IntArray(1)
            texture[0] = mTexture
            GLES20.glDeleteTextures(1, texture, 0)
            // Resetting to 0 makes a second call do nothing, which lets loadTexture and
            // loadStringSub call this without checking first.
            mTexture = 0
        }
    }

    // 線の描画
    fun drawLine(x0: Float, y0: Float, x1: Float, y1: Float, w: Float,
                 r: Float, g: Float, b: Float, a: Float) {
        // The held texture name is passed along with the line geometry.
        CGraphic.drawLine(mTexture, x0, y0, x1, y1, w, r, g, b, a)
    }

    // 点の描画
    fun drawPoint(x: Float, y: Float, w: Float,
                  r: Float, g: Float, b: Float, a: Float) {
        CGraphic.drawPoint(mTexture, x, y, w, r, g, b, a)
    }

    // 文字列の読み込み、テクスチャの生成(左寄せ)
    fun loadStringLeft(string: String, width: Int, fontSize: Int) {
        loadStringSub(string, width, fontSize, true)
    }

    // 文字列の読み込み、テクスチャの生成(中央寄せ)
    fun loadStringCenter(string: String, width: Int, fontSize: Int) {
        loadStringSub(string, width, fontSize, false)
    }

	// 文字列の読み込み、テクスチャの生成('&'で改行)
    private fun loadStringSub(string: String, width: Int, fontSize: Int, left: Boolean) {
        // Frees any texture held before, since a new one is generated below.
        deleteTexture()

        // The bitmap is square, width by width, and ARGB_8888 starts fully transparent, so only
        // the drawn text is opaque.
        val bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        var textSize = 10

        // 行の高さがfontSizeに達するまで文字サイズを大きくする
		while (true) {
			// The loop stops at the first size whose recommended line spacing reaches fontSize, or
			// once textSize itself reaches fontSize. For example, with fontSize 20, if size 17
			// spaces 19.9 and size 18 spaces 20.5, it stops at 18 and 17 is used below. A fontSize
			// of 10 or less stops at once, so 9 is used.
			if (textSize >= fontSize) {
				break
			}
        	paint.textSize = textSize.toFloat()
        	val font = paint.getFontMetrics(null)
        	// getFontMetrics(null) returns the recommended line spacing for the current text size.
        	if (font >= fontSize) {
        		break
        	}
        	textSize++
    	}
    	
    	// 大きすぎた文字を一つ小さくする
    	paint.textSize = (textSize - 1).toFloat()
        // White text keeps the color values passed to the draw calls free to tint it.
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        val font = paint.fontMetrics
        // Starting the first baseline at the ascent puts the top of the first line at the bitmap's
        // top edge.
        var top = abs(font.ascent)
        // sb is used up one character at a time; each pass of the outer loop builds and draws one
        // line.
        val sb = StringBuffer(string)
        
        while (true) {
        	if (sb.length == 0) {
        		break
        	}
        	val sbLine = StringBuffer()
        	while (sb.length != 0) {
        		val char = sb[0]
        		// '&' is the line separator and is never drawn.
        		if (char != '&') {
        			sbLine.append(sb[0])
            	}
    			sb.delete(0, 1)
        		
	        	// A line is drawn when '&' is reached or the text runs out, so "AB&" gives one
	        	// line with no blank line after it, while "A&&B" gives "A", an empty line and then
	        	// "B".
	        	if (char == '&' || sb.length == 0) {
	        		if (left) {
	        			canvas.drawText(sbLine.toString(), 0.0f, top, paint)
	    			}
        			else {
	        			val len = paint.measureText(sbLine.toString())
		        		// Centres the measured line width inside the bitmap width.
		        		canvas.drawText(sbLine.toString(), (width-len)/2, top, paint)        			
        			}
		        	// Lines are fontSize pixels apart, whatever the spacing of the reduced text
		        	// size; lines that pass the bitmap's bottom are clipped.
		        	top += fontSize
		        	break
	        	}
        	}
        }

        val textures = IntArray(1)
        // The texture is generated and bound here, and the bitmap's pixels are uploaded to it by
        // texImage2D.
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        // A linear minifying filter avoids the default mipmap filter, which would need mipmap
        // levels that are never created here.
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR.toFloat()
        )
        // A width that is not a power of two needs clamped edges under ES 2.0, else the texture
        // is incomplete.
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE.toFloat()
        )
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE.toFloat()
        )

        // The pixels are already in GL after texImage2D, so the bitmap's memory can be released.
        bitmap.recycle()

        // The new name is stored only after the upload finishes.
        mTexture = textures[0]
    }
}
