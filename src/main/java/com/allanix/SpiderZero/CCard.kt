/*
 * Holds one card's type, number and flattened index, plus screen bounds that init resets.
 */
package com.allanix.SpiderZero

class CCard {
	var mType: Int = 0
	var mNo: Int = 0
	var mFrontNo: Int = 0
	var mBackNo: Int = 0
	var mPosition: Int = 0
	var mSide: Int = 0
	var mCardIndex = 0
	var top = 0f
	var bottom = 0f
	var left = 0f
	var right = 0f

	fun init(type: Int, no: Int) {
		mType = type
		mNo = no
		mFrontNo = -1
		mBackNo = -1
		mPosition = 0
		mSide = 0
		// 14 index slots per card type
		mCardIndex = mType * 14 + mNo
		// Bounds start at 999 on every side until other code assigns them.
		top = 999f
		bottom = 999f
		left = 999f
		right = 999f

	}



}
