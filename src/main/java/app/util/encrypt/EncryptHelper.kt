/*
 * Holds a lazily created singleton for request helpers. encrypt hands the string to SecretUtil's
 * instance, and encryptParams stamps the current time on the params.
 */
package app.util.encrypt

import app.crypto.SecretUtil
import rxhttp.wrapper.param.Param

/**
 * 请求参数加密
 */
class EncryptHelper private constructor() {

    fun encrypt(data: String): String = SecretUtil.companion.getInstance().encodeData(data)

    /** Adds the request time to every request's params. */
    fun encryptParams(param: Param): Param {
        // Milliseconds since the epoch, added under the key "time".
        param.add("time", System.currentTimeMillis())
        return param
    }

    companion object {
        val instance: EncryptHelper by lazy { EncryptHelper() }
    }
}
