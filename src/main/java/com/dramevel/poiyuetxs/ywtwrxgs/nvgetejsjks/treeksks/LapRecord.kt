/*
 * Holds one lap's number along with its lap time and running total time, both of which can be
 * changed after creation.
 */
package com.dramevel.poiyuetxs.ywtwrxgs.nvgetejsjks.treeksks

data class LapRecord(
    val id: Int,
    var lapTime: Long,
    var totalTime: Long
)
