package com.dramevel.poiyuetxs.ywtwrxgs.worldtime.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination

object PinYinUtil {
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /**
     * "北京" gives "beijing". A character with no reading is kept, lower-cased.
     */
    fun getPinYin(text: String): String {
        val sb = StringBuilder()
        for (c in text) {
            val readings = try {
                PinyinHelper.toHanyuPinyinStringArray(c, format)
            } catch (e: BadHanyuPinyinOutputFormatCombination) {
                null
            }
            if (readings.isNullOrEmpty()) sb.append(c.lowercaseChar()) else sb.append(readings[0])
        }
        return sb.toString()
    }
}
