package com.dramevel.poiyuetxs.ywtwrxgs.rexkhsyuw.ouyetesxxa

/**
 * One city of the world clock. zoneName is a TimeZone id such as "GMT+08:00"; id 0 with the
 * nickname "当前时间" is the current-zone row. CityStore keeps these fields as JSON keys.
 */
data class CityItem(
    val id: Int,
    val zoneName: String,
    val nickName: String,
    val pinyin: String
)
