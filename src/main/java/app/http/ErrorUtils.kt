/*
 * Turns network and parsing exceptions into user-facing text and numeric codes, and shows the text
 * as a toast. getErrorMessage starts from getNetworkErrorText, which maps four connectivity and
 * timeout exception types to string resources. It then overrides that result by exception type and
 * falls back to the message and finally toString(). getErrorCode takes a status or error code
 * string and parses it to an Int.
 */
package app.http

import android.content.Context
import android.net.ConnectivityManager
import androidx.annotation.StringRes
import com.welvobex.selsadex.R
import com.welvobex.selsadex.base.BaseApplication
import app.util.ToastUtils
import com.google.gson.JsonSyntaxException
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

fun showToast(msg: String) {
    ToastUtils.showToast(msg)
}

fun getErrorMessage(throwable: Throwable): String {
    // Non-null only for the four network exception types; the branches below can still replace it.
    var errorMessage: String? = getNetworkErrorText(throwable)
    if (throwable is HttpStatusCodeException) {
        // 416: requested range not satisfiable
        errorMessage = if ("416" == throwable.statusCode) {
            "请求范围不符合要求"
        } else {
            errorMessage
        }
    } else if (throwable is JsonSyntaxException) {
        errorMessage = "数据解析失败,请稍后再试"
    } else if (throwable is ParseException) {
        // Falls back to errorCode when the exception carries no message.
        errorMessage = throwable.message ?: throwable.errorCode
    }
    // Types with no special handling, including HttpStatusCodeException with any code but 416, use the raw message
    // here.
    if (errorMessage == null) {
        errorMessage = throwable.message
    }
    // Falling back to toString() covers a throwable with no message, so the result is never null.
    return errorMessage ?: throwable.toString()
}

fun showError(throwable: Throwable) {
    showToast(getErrorMessage(throwable))
}

/**
 * For example, HttpStatusCodeException with statusCode "404" returns 404.
 */
fun getErrorCode(throwable: Throwable): Int {
    val errorCode = when (throwable) {
        is HttpStatusCodeException -> throwable.statusCode
        is ParseException -> throwable.errorCode
        else -> "-1"
    }
    // A null, empty or non-numeric code fails toInt() or the !! check and maps to -1, as do types
    // other than HttpStatusCodeException and ParseException.
    return try {
        errorCode!!.toInt()
    } catch (e: Exception) {
        -1
    }
}


fun getNetworkErrorText(throwable: Any?): String? {
    @StringRes val errorTextId: Int
    if (throwable is UnknownHostException) {
        // An unknown host is reported as having no network only when no active network is
        // available; otherwise it is shown as a general network error.
        errorTextId = if (!isNetworkAvailable(BaseApplication.getInstance())) {
            R.string.notify_no_network
        } else {
            R.string.network_error
        }
    } else if (throwable is SocketTimeoutException) {
        errorTextId = R.string.time_out_please_try_again_later
    } else if (throwable is TimeoutException) {
        errorTextId = R.string.time_out_please_try_again_later
    } else if (throwable is ConnectException) {
        errorTextId = R.string.esky_service_exception
    } else {
        // Marks no match; the return below maps it to null.
        errorTextId = -1
    }
    return if (errorTextId == -1) null else BaseApplication.getInstance().getString(errorTextId)
}

fun isNetworkAvailable(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    // activeNetworkInfo is null when there is no active network, and that case yields false.
    return networkInfo?.isAvailable ?: false
}
