/*
 * Negative bytes still print as two digits, because the formatter widens a Byte by 256.
 */
package app.util2

import java.security.MessageDigest

object MD5 {
    /**
     * 字符串(UTF-8)的MD5,32位小写十六进制
     */
    @JvmStatic
    fun hexdigest(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
