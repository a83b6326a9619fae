/*
 * Holds package-wide compile-time constants: banner and count sizes, minimum layout extents for
 * portrait and landscape, texture and 3D coordinate grids, prefixed string identifiers and integer
 * screen-state codes. Nothing here holds state, and each value is inlined wherever it is used.
 */
package com.allanix.SpiderZero

//-------------------------------------------------------------------------------------------------
const val ADBANNER_HEIGHT = 50

//-------------------------------------------------------------------------------------------------
const val EFFECT_MAX = 10
const val HINT_MAX = 20

// position define 共通仕様
const val AD_FULL_MYAD = 90
const val AD_FULL_ITAD = 91

/**
 * Each SYS extent is the matching APP value plus 0.125, which is two PD steps. Portrait width is
 * 2.0+0.125=2.125, landscape width 5.625+0.125=5.75 and height 3.0+0.125=3.125.
 */
const val SYS_MIN_WIDTH_PORTRAIT = 2.125f
const val SYS_MIN_WIDTH_LANDSCAPE = 5.75f
const val SYS_MIN_HEIGHT = 3.125f
/**
 * Every HALF constant is exactly half its full counterpart, for example 2.125/2=1.0625 and
 * 5.75/2=2.875, so callers can use it instead of dividing by 2.
 */
const val SYS_MIN_WIDTH_PORTRAIT_HALF = 1.0625f
const val SYS_MIN_WIDTH_LANDSCAPE_HALF = 2.875f
const val SYS_MIN_HEIGHT_HALF = 1.5625f

/**
 * The landscape width 5.625 is 90/16, and the 3.0 height equals PD48, the last 3D grid step.
 */
const val APP_MIN_WIDTH_PORTRAIT = 2.0f
const val APP_MIN_WIDTH_LANDSCAPE = 5.625f
const val APP_MIN_HEIGHT = 3.0f
const val APP_MIN_WIDTH_PORTRAIT_HALF = 1.0f
const val APP_MIN_WIDTH_LANDSCAPE_HALF = 2.8125f
const val APP_MIN_HEIGHT_HALF = 1.5f

// position define テクスチャ座標共通仕様
const val PT00 = 0.0f
/**
 * Texture coordinates on a 64-step grid across 0 to 1: PTnn is nn/64, so PT16 is 0.25 and PT48 is
 * 0.75. Because 64 is a power of two, each value is exact in binary floating point.
 */
const val PT01 = 1f / 64f
const val PT02 = 2f / 64f
const val PT03 = 3f / 64f
const val PT04 = 4f / 64f
const val PT05 = 5f / 64f
const val PT06 = 6f / 64f
const val PT07 = 7f / 64f
const val PT08 = 8f / 64f
const val PT09 = 9f / 64f
const val PT10 = 10f / 64f
const val PT11 = 11f / 64f
const val PT12 = 12f / 64f
const val PT13 = 13f / 64f
const val PT14 = 14f / 64f
const val PT15 = 15f / 64f
const val PT16 = 16f / 64f
const val PT17 = 17f / 64f
const val PT18 = 18f / 64f
const val PT19 = 19f / 64f
const val PT20 = 20f / 64f
const val PT21 = 21f / 64f
const val PT22 = 22f / 64f
const val PT23 = 23f / 64f
const val PT24 = 24f / 64f
const val PT25 = 25f / 64f
const val PT26 = 26f / 64f
const val PT27 = 27f / 64f
const val PT28 = 28f / 64f
const val PT29 = 29f / 64f
const val PT30 = 30f / 64f
const val PT31 = 31f / 64f
const val PT32 = 32f / 64f
const val PT33 = 33f / 64f
const val PT34 = 34f / 64f
const val PT35 = 35f / 64f
const val PT36 = 36f / 64f
const val PT37 = 37f / 64f
const val PT38 = 38f / 64f
const val PT39 = 39f / 64f
const val PT40 = 40f / 64f
const val PT41 = 41f / 64f
const val PT42 = 42f / 64f
const val PT43 = 43f / 64f
const val PT44 = 44f / 64f
const val PT45 = 45f / 64f
const val PT46 = 46f / 64f
const val PT47 = 47f / 64f
const val PT48 = 48f / 64f
const val PT49 = 49f / 64f
const val PT50 = 50f / 64f
const val PT51 = 51f / 64f
const val PT52 = 52f / 64f
const val PT53 = 53f / 64f
const val PT54 = 54f / 64f
const val PT55 = 55f / 64f
const val PT56 = 56f / 64f
const val PT57 = 57f / 64f
const val PT58 = 58f / 64f
const val PT59 = 59f / 64f
const val PT60 = 60f / 64f
const val PT61 = 61f / 64f
const val PT62 = 62f / 64f
const val PT63 = 63f / 64f
/**
 * Equals 1.0, the far texture edge, so all 65 values lie in 0 to 1 inclusive.
 */
const val PT64 = 64f / 64f

// position define 3D座標共通仕様
const val PD00 = 0.0f
/**
 * 3D coordinates step in sixteenths: PDnn is nn × 0.0625, so PD24 is 1.5 and PD48 is 3.0.
 */
const val PD01 = 0.0625f
const val PD02 = 0.125f
const val PD03 = 0.1875f
const val PD04 = 0.25f
const val PD05 = 0.3125f
const val PD06 = 0.375f
const val PD07 = 0.4375f
const val PD08 = 0.5f
const val PD09 = 0.5625f
const val PD10 = 0.625f
const val PD11 = 0.6875f
const val PD12 = 0.75f
const val PD13 = 0.8125f
const val PD14 = 0.875f
const val PD15 = 0.9375f
const val PD16 = 1.0f
const val PD17 = 1.0625f
const val PD18 = 1.125f
const val PD19 = 1.1875f
const val PD20 = 1.25f
const val PD21 = 1.3125f
const val PD22 = 1.375f
const val PD23 = 1.4375f
const val PD24 = 1.5f
const val PD25 = 1.5625f
const val PD26 = 1.625f
const val PD27 = 1.6875f
const val PD28 = 1.75f
const val PD29 = 1.8125f
const val PD30 = 1.875f
const val PD31 = 1.9375f
const val PD32 = 2.0f
const val PD33 = 2.0625f
const val PD34 = 2.125f
const val PD35 = 2.1875f
const val PD36 = 2.25f
const val PD37 = 2.3125f
const val PD38 = 2.375f
const val PD39 = 2.4375f
const val PD40 = 2.5f
const val PD41 = 2.5625f
const val PD42 = 2.625f
const val PD43 = 2.6875f
const val PD44 = 2.75f
const val PD45 = 2.8125f
const val PD46 = 2.875f
const val PD47 = 2.9375f
const val PD48 = 3.0f

//-------------------------------------------------------------------------------------------------
const val UAD_WINCNT = "spz_wincnt"
const val UAD_BESTWINTIME = "spz_bestwintime"
const val UAD_CARDBACK = "spz_cardback"
const val UAD_CARDFACE = "spz_cardface"
const val UAD_GAMELEVEL = "spz_gamelevel"
const val UAD_TIMEDRAW = "spz_timedraw"
const val UAD_BACKTEXTURENO = "spz_backtextureno"
const val UAD_PLAYTIME = "spz_playtime"
const val UAD_VOLUMEFLOAT = "spz_volumefloat"
const val UAD_SAVESTATS_YMD = "spz_savestats_ymd"
const val UAD_SAVESTATS_TIME = "spz_savestats_time"

//-------------------------------------------------------------------------------------------------
const val STATUS_TOP_INIT = 100
const val STATUS_TOP_MAIN = 101
const val STATUS_GAME_TITLE_INIT = 200
const val STATUS_GAME_TITLE_MAIN = 201
const val STATUS_GAME_PLAY_INIT = 210
const val STATUS_GAME_PLAY_MAIN = 211
/**
 * Declared out of numeric order: TRYAGAIN is 322/323 while GIVEUP below is 320/321, so comparing
 * codes by number does not follow listing order.
 */
const val STATUS_GAME_PLAY_TRYAGAIN_INIT = 322
const val STATUS_GAME_PLAY_TRYAGAIN_MAIN = 323
const val STATUS_GAME_PLAY_GIVEUP_INIT = 320
const val STATUS_GAME_PLAY_GIVEUP_MAIN = 321
const val STATUS_GAME_PLAY_HINT_INIT = 324
const val STATUS_GAME_PLAY_HINT_MAIN = 325
const val STATUS_GAME_PLAY_SPACE_ERROR_INIT = 326
const val STATUS_GAME_PLAY_SPACE_ERROR_MAIN = 327
const val STATUS_GAME_AUTOMOVE_INIT = 400
const val STATUS_GAME_AUTOMOVE_MAIN = 401
const val STATUS_GAME_WIN_INIT = 500
const val STATUS_GAME_WIN_MAIN = 501
const val STATUS_GAME_RESULT_INIT = 600
const val STATUS_GAME_RESULT_MAIN = 601
/**
 * STATS at 750 is listed before OPTIONS at 700, another place where listing and numeric order
 * differ.
 */
const val STATUS_STATS_INIT = 750
const val STATUS_STATS_MAIN = 751
const val STATUS_OPTIONS_INIT = 700
const val STATUS_OPTIONS_MAIN = 701
const val STATUS_WEBVIEW_INIT = 900
const val STATUS_WEBVIEW_MAIN = 901
//-------------------------------------------------------------------------------------------------
