package com.dramevel.poiyuetxs.ywtwrxgs.worldtime.model

/**
 * One row of ZoneDirectory: zoneTime is a TimeZone id ("GMT±hh:mm"), title the city name.
 */
data class ZoneEntry(val id: Int, val zoneTime: String, val title: String)
