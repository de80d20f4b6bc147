package common.check.core

/** A mainland China mobile number: 11 digits starting with 13-19. */
fun isValidPhone(phone: String): Boolean = phone.matches(Regex("^1[3-9]\\d{9}$"))
