package com.dramevel.poiyuetxs.ywtwrxgs.nvegegss.terejjs

/**
 * One timer preset: TimerStore replaces or deletes by id; seconds is the countdown length.
 */
data class TimerItem(
    val id: Int,
    val label: String,
    val seconds: Int
)
