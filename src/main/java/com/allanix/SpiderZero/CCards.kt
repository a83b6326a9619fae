/*
 * Models the 104 cards as doubly linked chains. Each card stores the numbers of the cards in front
 * of and behind it, plus the area it lies in, so a column, the stock, a completed group or the
 * moving pile runs from the card whose front link is -1 to the one whose back link is -1. initCard
 * sets type and number, then shuffle builds every chain from a seed. Later, changePosition and
 * moveYamaToBa relink chains while the rule checks only read them. writeCards and readCards save
 * and restore links, areas and sides through CUserAppData, and push and pop keep a separate undo
 * string of four-character records.
 */
package com.allanix.SpiderZero

import kotlin.random.Random

class CCards {


    val CARDS_MAX = 104 //カードの枚数
    /**
     * One CCard per slot is filled in init, which the !! reads rely on; the array index is the
     * card number used in every link.
     */
    var mCCard: Array<CCard?> = arrayOfNulls<CCard>(CARDS_MAX)

    /**
     * Areas 0..9 are the ten columns; 11..18 hold the eight completed groups.
     */
    val POSITION_BA_S = 0 //カードの位置０（場)
    val POSITION_BA_E = 9
    val POSITION_YAMA = 10 //カードの位置１（山札)
    val POSITION_KUMI_S = 11 //カードの位置２（完成組み)
    val POSITION_KUMI_E = 18
    /**
     * Holds the pile being moved; isMoveCardToPosition reads its first card.
     */
    val POSITION_MOVE = 19 //カードの位置３（移動）
    init {
        var i: Int
        i = 0
        while (i < mCCard.size) {
            mCCard[i] = CCard()
            i++
        }
    }

    //level …０：１種,１：２種,２：４種（いずれも104枚）
    fun initCard(level: Int) {
        // Card number no runs on across the loops, so each level fills all 104 cards. Level 0
        // gives 8 runs of 1..13 of type 3, level 1 gives 4 runs each of types 2 and 3, and level 2
        // gives 2 runs each of types 0..3. Any other level changes nothing.
        var no = 0
        var dp: Int
        var jp: Int
        var np: Int
        if (level == 0) {
            dp = 0
            while (dp < 8) {
                np = 1
                while (np <= 13) {
                    mCCard.get(no)!!.init(3, np)
                    np++
                    no++
                }
                dp++
            }
        } else if (level == 1) {
            jp = 2
            while (jp < 4) {
                dp = 0
                while (dp < 4) {
                    np = 1
                    while (np <= 13) {
                        mCCard.get(no)!!.init(jp, np)
                        np++
                        no++
                    }
                    dp++
                }
                jp++
            }
        } else if (level == 2) {
            jp = 0
            while (jp < 4) {
                dp = 0
                while (dp < 2) {
                    np = 1
                    while (np <= 13) {
                        mCCard.get(no)!!.init(jp, np)
                        np++
                        no++
                    }
                    dp++
                }
                jp++
            }
        }
    }

    /**
     * Random(seed) gives a fixed sequence, so one seed always gives the same deal. Only links,
     * area and side are set here, so type and number come from initCard.
     */
    fun shuffle(seed: Int) {
        val rand = Random(seed)//乱数
        var no: Int
        var i: Int
        var work: Int
        // index stays a permutation of 0..103; its order is the dealing order.
        var index = IntArray(CARDS_MAX)
        i = 0
        while (i < CARDS_MAX) {
        //未使用の番号で一杯にする
            index[i] = i
            i++
        }
        i = 0
        // Makes 6000 swaps of two random slots; swapping a slot with itself changes nothing.
        while (i < 6000) {
        //ランダム順に指定する
            work = rand.nextInt(CARDS_MAX)
            no = rand.nextInt(CARDS_MAX)

            val tmp = index[work]
            index[work] = index[no]
            index[no] = tmp
            i++
        }
        i = 0
        // Entries 0..49 form the stock, all side 0, linked in index order, so index[0] is its
        // head.
        while (i < 50) {
            //山札に５組の指定された順に並べる
            no = index.get(i)
            if (i == 0) {
                mCCard.get(no)!!.mFrontNo = -1
                mCCard.get(no)!!.mBackNo = index.get(i + 1)
            } else if (i == 49) {
                mCCard.get(no)!!.mFrontNo = index.get(i - 1)
                mCCard.get(no)!!.mBackNo = -1
            } else {
                mCCard.get(no)!!.mFrontNo = index.get(i - 1)
                mCCard.get(no)!!.mBackNo = index.get(i + 1)
            }
            mCCard.get(no)!!.mPosition = POSITION_YAMA
            mCCard.get(no)!!.mSide = 0
            i++
        }
        var j = 0
        i = 50
        // Entries 50..73 give columns 0..3 six cards each; only the sixth card, the tail, gets
        // side 1.
        while (j < 4) {
            //場の０～３列に６枚ずつ配る
            var k = 0
            while (k < 6) {
                no = index.get(i)
                mCCard.get(no)!!.mPosition = POSITION_BA_S + j
                mCCard.get(no)!!.mSide = 0
                if (k == 0) {
                    mCCard.get(no)!!.mFrontNo = -1
                    mCCard.get(no)!!.mBackNo = index.get(i + 1)
                } else if (k == 5) {
                    mCCard.get(no)!!.mFrontNo = index.get(i - 1)
                    mCCard.get(no)!!.mBackNo = -1
                    mCCard.get(no)!!.mSide = 1
                } else {
                    mCCard.get(no)!!.mFrontNo = index.get(i - 1)
                    mCCard.get(no)!!.mBackNo = index.get(i + 1)
                }
                k++
                i++
            }
            j++
        }
        // Entries 74..103 give columns 4..9 five cards each, so 50 + 24 + 30 uses all 104 cards.
        // The tail branch (k == 4) stops index[i + 1] at 103.
        i = 74
        j = 4
        while (j < 10) {
            //場の４～９列に５枚ずつ配る
            var k = 0
            while (k < 5) {
                no = index.get(i)
                mCCard.get(no)!!.mPosition = POSITION_BA_S + j
                mCCard.get(no)!!.mSide = 0
                if (k == 0) {
                    mCCard.get(no)!!.mFrontNo = -1
                    mCCard.get(no)!!.mBackNo = index.get(i + 1)
                } else if (k == 4) {
                    mCCard.get(no)!!.mFrontNo = index.get(i - 1)
                    mCCard.get(no)!!.mBackNo = -1
                    mCCard.get(no)!!.mSide = 1
                } else {
                    mCCard.get(no)!!.mFrontNo = index.get(i - 1)
                    mCCard.get(no)!!.mBackNo = index.get(i + 1)
                }
                k++
                i++
            }
            j++
        }
    }

    /**
     * Scans cards in number order for the area's head and returns -1 when the area is empty.
     */
    fun getFirstCardNo(positionNo: Int): Int {
        for (i in 0..CARDS_MAX - 1) {
            if (mCCard.get(i)!!.mPosition == positionNo && mCCard.get(i)!!.mFrontNo == -1)
                return i
        }
        return -1
    }

    /**
     * Counts by following back links from the head; an empty area gives 0.
     */
    fun getPositionCnt(position: Int): Int {
        var no = getFirstCardNo(position)
        if (no == -1)
            return 0
        var cnt = 1
        while (true) {
            if (mCCard.get(no)!!.mBackNo == -1)
                return cnt
            no = mCCard.get(no)!!.mBackNo
            cnt += 1
        }
    }

    /**
     * Uses the same scan for the tail, the card with no back link.
     */
    fun getLastCardNo(positionNo: Int): Int {
        for (i in 0..CARDS_MAX - 1) {
            if (mCCard.get(i)!!.mPosition == positionNo && mCCard.get(i)!!.mBackNo == -1)
                return i
        }
        return -1
    }

    /**
     * A card is hit when x is in [left, right) and y is in (bottom, top], so top holds the larger
     * value. Among overlapping cards, the lowest card number wins.
     */
    fun touchCardNo(x: Float, y: Float): Int {
        for (i in 0..CARDS_MAX - 1) {
            if (mCCard[i]!!.top >= y &&
                    mCCard[i]!!.bottom < y &&
                    mCCard[i]!!.left <= x &&
                    mCCard[i]!!.right > x) {
                return i
            }
        }
        return -1
    }

    /**
     * If nothing is found at y, tries once more one card height further along y.
     */
    fun moveTouchCardNo(x: Float, y: Float, cardHeight: Float): Int {
        var no = touchCardNo(x, y)
        if (no == -1)
            no = touchCardNo(x, y + cardHeight)
        return no
    }


    /**
     * Moves the card and every card linked behind it, in order, onto the end of newPosition, and
     * returns the area they left.
     */
    fun changePosition(cardNoIn: Int, newPosition: Int): Int {
        val oldPosition = mCCard.get(cardNoIn)!!.mPosition
        //元の位置の前のカードから切り離す
        if (mCCard.get(cardNoIn)!!.mFrontNo != -1)
            mCCard.get(mCCard.get(cardNoIn)!!.mFrontNo)!!.mBackNo = -1
        //行き先の最後のカードに繋げる
        var no = getLastCardNo(newPosition)
        if (no == -1) {
            mCCard.get(cardNoIn)!!.mFrontNo = -1
        } else {
            mCCard.get(no)!!.mBackNo = cardNoIn
            mCCard.get(cardNoIn)!!.mFrontNo = no
        }
        // Walks the moved chain so each card gets the new area; cards placed in a completed group
        // are set to side 1.
        no = cardNoIn
        while (true) {
            mCCard.get(no)!!.mPosition = newPosition
            if (mCCard.get(no)!!.mPosition >= POSITION_KUMI_S &&
                    mCCard.get(no)!!.mPosition <= POSITION_KUMI_E)
                mCCard.get(no)!!.mSide = 1
            if (mCCard.get(no)!!.mBackNo == -1)
                break
            no = mCCard.get(no)!!.mBackNo
        }
        return oldPosition
    }

    /**
     * True only when the eight group areas together hold all 104 cards.
     */
    fun isKumiComplete(): Boolean {
        var sum = 0
        for (i in POSITION_KUMI_S..POSITION_KUMI_E) {
            sum += getPositionCnt(i)
        }
        return sum >= CARDS_MAX
    }

    /**
     * Checks that every card from no to the tail shares the type of no.
     */
    private fun isEqualTypeAll(no: Int): Boolean {
        val type = mCCard.get(no)!!.mType
        var no = no
        while (true) {
            if (mCCard.get(no)!!.mType != type)
                return false
            if (mCCard.get(no)!!.mBackNo == -1)
                return true
            no = mCCard.get(no)!!.mBackNo
        }
    }

    /**
     * Checks that numbers drop by one per step toward the tail: 9, 8, 7 passes, 9, 7 fails.
     */
    private fun isSerialNumber(no: Int): Boolean {
        var number = mCCard.get(no)!!.mNo
        var no = no
        while (true) {
            if (mCCard.get(no)!!.mNo != number)
                return false
            if (mCCard.get(no)!!.mBackNo == -1)
                return true
            no = mCCard.get(no)!!.mBackNo
            number -= 1
        }
    }

    /**
     * A card can be picked up only if it is side 1 and heads a same-type, descending run that
     * reaches its area's tail.
     */
    fun isMove(cardNo: Int): Boolean {
        if (mCCard.get(cardNo)!!.mSide == 0)
            return false
        if (isEqualTypeAll(cardNo) && isSerialNumber(cardNo))
            return true
        return false
    }

    /**
     * Expects POSITION_MOVE to hold at least one card. An empty target always accepts; otherwise
     * the pile's first number must be one below the target's last, e.g. a 7 onto an 8, whatever
     * the types.
     */
    fun isMoveCardToPosition(position: Int): Boolean {
        val firstNo = getFirstCardNo(POSITION_MOVE)
        // The || short-circuits, so getLastCardNo is only used when the target has cards.
        return getPositionCnt(position) == 0 ||
                mCCard.get(firstNo)!!.mNo + 1 == mCCard.get(getLastCardNo(position))!!.mNo

    }

    /**
     * Deals one stock card, side 1, onto the end of each column 0..9, taking cards from the
     * stock's head. noA is used without a -1 check, so the stock needs ten cards.
     */
    fun moveYamaToBa() {
        var noA = getFirstCardNo(POSITION_YAMA)
        for (position in POSITION_BA_S..POSITION_BA_E) {
            val noB = mCCard.get(noA)!!.mBackNo
            val noC = getLastCardNo(position)
            if (noC != -1) {
                mCCard.get(noC)!!.mBackNo = noA
                mCCard.get(noA)!!.mFrontNo = noC
            } else {
                mCCard.get(noA)!!.mFrontNo = -1
            }
            mCCard.get(noA)!!.mBackNo = -1
            mCCard.get(noA)!!.mSide = 1
            mCCard.get(noA)!!.mPosition = position
            // Clearing this front link makes the next card the stock's head for the next column
            // and for getFirstCardNo.
            if (noB != -1)
                mCCard.get(noB)!!.mFrontNo = -1
            noA = noB
        }
    }

    /**
     * Walks from the tail toward the front, expecting numbers 1, 2, ... 13 of one type. For a
     * column ending 13, 12, ... 1, it returns the card holding 13, the run's head to pass to
     * changePosition; otherwise it returns -1.
     */
    fun isComplete13(position: Int): Int {
        var cnt = getPositionCnt(position)
        if (cnt >= 13) {
            var no = getLastCardNo(position)
            val type = mCCard.get(no)!!.mType
            for (i in 1..13) {
                if (mCCard.get(no)!!.mNo != i)
                    break
                if (mCCard.get(no)!!.mType != type)
                    break
                if (i == 13)
                    return no
                no = mCCard.get(no)!!.mFrontNo
            }
        }
        return -1
    }

    /**
     * Each card becomes nine digits: three for the front link and three for the back link (999 for
     * none), two for the area and one for the side. That makes 936 characters, in card-number
     * order.
     */
    fun writeCards() {
        var sWrite2: String
        val sWrite = StringBuffer("")
        for (index in 0..CARDS_MAX - 1) {
            var front = mCCard.get(index)!!.mFrontNo
            if (mCCard.get(index)!!.mFrontNo == -1)
                front = 999
            var back = 999
            if (mCCard.get(index)!!.mBackNo != -1)
                back = mCCard.get(index)!!.mBackNo
            val sPosition = String.format("%02d", mCCard.get(index)!!.mPosition)
            val sSide = String.format("%1d", mCCard.get(index)!!.mSide)
            sWrite2 = String.format("%03d", front) + String.format("%03d", back) + sPosition + sSide
            sWrite.append(sWrite2)
        }
        sWrite2 = sWrite.toString()
        CUserAppData.writeString(PRE_CARD_DATA, sWrite2)
    }

    /**
     * Reads nine characters per card, undoing the 999 mapping.
     */
    fun readCards() {
        val sRet = CUserAppData.readString(PRE_CARD_DATA, "")
        // Any other length is ignored and the cards stay as they are; type and number are not in
        // the string, so they must already be set.
        if (sRet.length != 9 * CARDS_MAX)
            return
        var index = 0
        for (i in 0..CARDS_MAX - 1) {
            val s = sRet.substring(index, index + 3)
            mCCard.get(i)!!.mFrontNo = s.toInt()
            if (mCCard.get(i)!!.mFrontNo == 999)
                mCCard.get(i)!!.mFrontNo = -1
            mCCard.get(i)!!.mBackNo = sRet.substring(index + 3, index + 6).toInt()
            if (mCCard.get(i)!!.mBackNo == 999)
                mCCard.get(i)!!.mBackNo = -1
            mCCard.get(i)!!.mPosition = sRet.substring(index + 6, index + 8).toInt()
            mCCard.get(i)!!.mSide = sRet.substring(index + 8, index + 9).toInt()
            index = index + 9
        }
    }

    /**
     * Appends a three-digit card number and the position written with %1d, then returns the record
     * count, taking four characters per record. A card number of -1 is stored as 104 with position
     * 0.
     */
    fun push(noIn: Int, positionIn: Int): Int {
        var cardNo = noIn
        var position = positionIn
        //アンドゥー用のバッファを設定する
        val sRet = CUserAppData.readString(PRE_UNDO_DATA, "")
        if (cardNo == -1) {
            cardNo = 104
            position = 0
        }
        val sWrite = String.format("%03d", cardNo) + String.format("%1d", position)
        val sSet = sRet + sWrite //串繋げる
        CUserAppData.writeString(PRE_UNDO_DATA, sSet)
        return sSet.length / 4
    }

    /**
     * Drops the last four characters and returns the records left; with fewer than four stored it
     * writes nothing and returns 0.
     */
    fun pop(): Int {
        var sSet = CUserAppData.readString(PRE_UNDO_DATA, "")
        val bufSet = StringBuffer(sSet)
        if (bufSet.length < 4)
            return 0
        bufSet.delete(bufSet.length - 4, bufSet.length)
        sSet = bufSet.toString()
        CUserAppData.writeString(PRE_UNDO_DATA, sSet)
        return bufSet.length / 4
    }

    fun undoDelete() {
        CUserAppData.delete(PRE_UNDO_DATA)
    }

    fun getUndoString(): String = CUserAppData.readString(PRE_UNDO_DATA, "")

    /**
     * Counts records as four characters each, as push and pop do.
     */
    fun getUndoCnt(): Int = CUserAppData.readString(PRE_UNDO_DATA, "").length / 4

    companion object {
        private const val PRE_CARD_DATA = "spz_card_data"
        const val PRE_UNDO_DATA = "spz_undo_data"
    }
}
