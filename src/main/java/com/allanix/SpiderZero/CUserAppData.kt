/*
 * Keeps integers, longs, booleans, floats and strings in one private SharedPreferences file under
 * a fixed name. Every call opens that file again from CGlobal.mainActivity, so each one throws if
 * the activity has not been set yet. Writes go through apply, which updates memory at once and
 * saves to disk in the background without reporting failure.
 */
package com.allanix.SpiderZero

import android.content.Context

// データ保存
object CUserAppData {
    // 保存処理に使用する名前
    private var preferencesName = "N225ZeroPreference"

    // データの読み込み(Int)
    fun readInt(keyname: String, initialValue: Int): Int {
        val pref = CGlobal.mainActivity!!.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
        // Returns initialValue when the key is absent; SharedPreferences throws ClassCastException
        // if the key holds a value of another type.
        return pref.getInt(keyname, initialValue)
    }

    // データの保存(Int)
    fun writeInt(keyname: String, num: Int) {
        val pref = CGlobal.mainActivity!!.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
        val editor = pref.edit()
        // An editor applies its removals before its puts, so the new value stays stored, and it
        // may have a different type than the old one.
        editor.remove(keyname)
        editor.putInt(keyname, num)
        // Reads made right after this call already see the new value, even before the disk write
        // finishes.
        editor.apply()
    }

    // データの読み込み(Long)
    fun readLong(keyname: String, initialValue: Long): Long {
        val pref = CGlobal.mainActivity!!.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
        return pref.getLong(keyname, initialValue)
    }

    // データの保存(Long)
    fun writeLong(keyname: String, num: Long) {
        val pref = CGlobal.mainActivity!!.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
        val editor = pref.edit()
        editor.remove(keyname)
        editor.putLong(keyname, num)
        editor.apply()
    }

    // データの読み込み(Boolean)
    fun readBool(keyname: String, initialValue: Boolean): Boolean {
        val pref = CGlobal.mainActivity!!.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
        return pref.getBoolean(keyname, initialValue)
    }

    // データの保存(Boolean)
    fun writeBool(keyname: String, num: Boolean) {
        val pref = CGlobal.mainActivity!!.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
        val editor = pref.edit()
        editor.remove(keyname)
        editor.putBoolean(keyname, num)
        editor.apply()
    }

    // データの読み込み(Float)
    fun readFloat(keyname: String, initialValue: Float): Float {
        val pref = CGlobal.mainActivity!!.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
        return pref.getFloat(keyname, initialValue)
    }

    // データの保存(Float)
    fun writeFloat(keyname: String, num: Float) {
        val pref = CGlobal.mainActivity!!.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
        val editor = pref.edit()
        editor.remove(keyname)
        editor.putFloat(keyname, num)
        editor.apply()
    }

    // データの読み込み(String)
    fun readString(keyname: String, initialValue: String): String {
        val pref = CGlobal.mainActivity!!.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
        // getString returns a nullable String; toString makes the result non-null for the String
        // return type.
        return pref.getString(keyname, initialValue).toString()
    }

    // データの保存(String)
    fun writeString(keyname: String, str: String) {
        val pref = CGlobal.mainActivity!!.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
        val editor = pref.edit()
        editor.remove(keyname)
        editor.putString(keyname, str)
        editor.apply()
    }

    // 指定したキーのみを削除する
    fun delete(keyname: String) {
        val pref = CGlobal.mainActivity!!.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
        val editor = pref.edit()
        // Removing a key that is absent does nothing.
        editor.remove(keyname)
        editor.apply()
    }

    // 全データを削除する
    fun deleteAll() {
        val pref = CGlobal.mainActivity!!.getSharedPreferences(
            preferencesName, Context.MODE_PRIVATE
        )
        val editor = pref.edit()
        // clear removes every key in this preferences file, including "playcount" used by
        // CStarReview.
        editor.clear()
        editor.apply()
    }
}
