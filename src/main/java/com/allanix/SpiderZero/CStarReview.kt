/*
 * Counts each construction in the saved value "playcount", and when the count reaches 16, 26 or 36
 * shows a dialog asking for a star rating. Accepting the dialog opens mMarketAdr and ends any
 * further prompts.
 */
package com.allanix.SpiderZero

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

// スター評価を促すメッセージを表示する
class CStarReview (mMarketAdr: String) {

    init {
        val thresholdValue = intArrayOf( 16, 26, 36 )

        val playCount = CUserAppData.readInt("playcount", 0) + 1

        // Counting stops after 36 is stored; every later construction reads 36, computes 37 and
        // matches no threshold.
        if (playCount <= thresholdValue[2]) // thresholdValue[2] ＞ thresholdValue[1] ＞ thresholdValue[0]
        {
            CUserAppData.writeInt("playcount", playCount)
        }
        // ゲーム開始回数が閾値と一致したら評価を促すメッセージを表示する
        for (i in 0 until 3)
        {
            if (playCount == thresholdValue[i]) {
                val dialogLineBreak = System.getProperty("line.separator")

                val builder = AlertDialog.Builder(CGlobal.mainActivity)
                builder.setTitle(CGlobal.mainActivity!!.getString(R.string.app_name))

                if (CGlobal.languageJapan)
                    builder.setMessage("利用して頂きありがとうございます。".plus(dialogLineBreak)
                        .plus("気に入って頂けたなら評価をお願いします。").plus(dialogLineBreak).plus(" ").plus(dialogLineBreak).plus(" "))
                else builder.setMessage("Thank you for always available".plus(dialogLineBreak)
                    .plus("Please Star Ratings").plus(dialogLineBreak).plus(" ").plus(dialogLineBreak).plus(" "))

                // Storing 40 pushes every later count to 41, so no threshold can match again and
                // nothing more is written.
                builder.setPositiveButton("Ok") { dialogInterface, which ->
                    CUserAppData.writeInt("playcount", 40)
                    val uri = Uri.parse(mMarketAdr)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    CGlobal.mainActivity!!.startActivity(intent)
                }
                // Cancel keeps the count, so the dialog returns at the next threshold.
                builder.setNegativeButton("Cancel") { dialogInterface, which -> }

                val dialog = builder.create()
                dialog.show()
            }
        }
    }
}
