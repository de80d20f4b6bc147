package common.check.core

import app.ktx.util.maskPhone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The phone number check that login and feedback rely on, and the masking the settings screen shows. */
class PhoneRulesTest {
    @Test
    fun onlyElevenDigitMobileNumbersPass() {
        assertTrue(isValidPhone("13812345678"))
        assertTrue(isValidPhone("19900000000"))
        assertFalse(isValidPhone("12812345678"))   // second digit below 3
        assertFalse(isValidPhone("23812345678"))   // not starting with 1
        assertFalse(isValidPhone("1381234567"))    // 10 digits
        assertFalse(isValidPhone("138123456789"))  // 12 digits
        assertFalse(isValidPhone("1381234567a"))
    }

    @Test
    fun maskingHidesTheMiddleFourDigits() {
        assertEquals("138****5678", maskPhone("13812345678"))
        assertEquals("123456", maskPhone("123456"))
        assertEquals("", maskPhone(null))
    }
}
