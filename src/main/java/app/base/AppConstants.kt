package app.base

import app.http.ApiPaths
import app.selsadex.BuildConfig
import app.util.CommonUtils

/**
 * 应用常量: pages of the app's server
 */
enum class AppConstants(private val path: String) {
    /** VIP purchase page; the user's query is appended */
    purchaseUrl("vip/purchase?");

    val url: String
        get() = ApiPaths.baseUrl + path

    companion object {
        /** Appended to every request: the app's version and channel (read once) */
        val defaultQuery: String by lazy { "?version=" + BuildConfig.VERSION_NAME + "&channel=" + (CommonUtils.getMetaDataValue("UMENG_CHANNEL") ?: "") }
    }
}
