/*
 * Holds the app's shared helpers, reached through one lazily created instance. Network helpers
 * post encrypted forms through RxHttp inside a fresh RxLifeScope, and most of them read the stored
 * user's id and token from UserManager. Some write results back to UserManager and post
 * LoginStateEvent on EventBus so listeners refresh the login state. A text path turns bracketed
 * pause tags into SSML: convertSSML wraps the text, pauseTagsToBreaks finds the tags, and addTime
 * sums their durations in milliseconds. The other helpers supply picker label lists, map volume
 * values, and open a share board.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.http.ApiPaths
import app.http.ResponseParser
import app.http.getErrorCode
import app.http.showError
import app.model.LoginStateEvent
import app.ui.dialog.LoadingDialog
import com.welvobex.selsadex.R
import com.welvobex.selsadex.entity.Response
import com.welvobex.selsadex.entity.SaveVoiceEntity
import com.welvobex.selsadex.entity.UserEntity
import com.welvobex.selsadex.ui.LoginActivity
import com.welvobex.selsadex.ui.WebViewLoadActivity
import com.permissionx.guolindev.PermissionX
import com.rxlife.coroutine.RxLifeScope
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import rxhttp.toParser
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.param.RxHttp

/**
 * The constructor is private, so every caller goes through the companion's instance.
 */
class Utils private constructor() {


    /**
     * Only logs the outcome of a platform share started from showShare; onStart does nothing.
     */
    private val shareListener = object : UMShareListener {
        override fun onStart(media: SHARE_MEDIA?) {
        }

        override fun onResult(media: SHARE_MEDIA?) {
            AudioLog.log("UMShareListener", "分享成功")
        }

        override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
            AudioLog.log("UMShareListener", "分享失败：" + throwable?.message)
        }

        override fun onCancel(media: SHARE_MEDIA?) {
            AudioLog.log("UMShareListener", "分享取消")
        }
    }

    companion object {
        /**
         * Created on first access under a lock, so concurrent first calls still get a single
         * shared object.
         */
        val instance: Utils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { Utils() }
    }

    /**
     * Callers of cancelAccount and useFreeTimes only ever receive the two-argument form; the
     * one-argument form is not called here.
     */
    interface OnResultListener {
        fun onResult(isSuccess: Boolean, msg: String?)
        fun onResult(isSuccess: Boolean)
    }

    /**
     * Implements both methods as no-ops, so a caller can override just the overload it needs.
     */
    open class OnResult : OnResultListener {
        override fun onResult(isSuccess: Boolean, msg: String?) {

        }

        override fun onResult(isSuccess: Boolean) {

        }
    }

    /**
     * Does nothing when no user is logged in, and then onResult is never called. On success it
     * copies the refreshed token, expiry, VIP fields and free_times into the stored user, saves
     * it, and only then reports success. On failure onResult is not called at all.
     */
    fun checkLogin(onResult: OnResult?) {
        if (UserManager.isLogin()) {
            RxLifeScope().launch({
                val result =
                    RxHttp.postEncryptForm(ApiPaths.checkLoginPath)
                        .add("user_id", UserManager.getUserInfo().id)
                        .add("token", UserManager.getUserInfo().token)
                        .toParser(object :
                            ResponseParser<UserEntity>() {}).await()
                UserManager.getUserInfo().let { user ->
                    user.token = result.info.token
                    user.expiry_time = result.info.expiry_time
                    user.vip_remaining_time=result.info.vip_remaining_time
                    user.vip_end_time=result.info.vip_end_time
                    user.free_times=result.info.free_times
                    UserManager.saveUser(user)
                    EventBus.getDefault().post(LoginStateEvent())
                }
                onResult?.onResult(true, "")
            }, {
                showError(it)
                // A 500 code is treated as an invalid session: the stored user is cleared and
                // listeners are told the login state changed.
                if (getErrorCode(it) == 500) {
                    UserManager.clearUser()
                    EventBus.getDefault().post(LoginStateEvent())
                }
            })

        }
    }


    /**
     * 检测保存
     */
    fun checkCanSave(mContext: FragmentActivity, fileName: String, fileUrl: String) {
        // Branches on info.status from the server. If info is null, only the server msg is
        // toasted; any status other than 1 to 4 does nothing.
        RxLifeScope().launch({
            val result =
                RxHttp.postEncryptForm(ApiPaths.voiceSavePath)
                    .add("user_id", UserManager.getUserInfo().id)
                    .add("token", UserManager.getUserInfo().token)
                    .toParser(object :
                        ResponseParser<SaveVoiceEntity>() {}).await()
            result.info?.let {
                when (it.status) {
                    1 -> {
                        // The dialog is created before the permission request but shown only once
                        // both storage permissions are granted; if either is denied, nothing
                        // further happens.
                        val dialog = LoadingDialog(mContext, R.style.CustomDialogStyle)
                        UserManager.getUserInfo().let { user ->
                            user.free_times= it.free_time
                            UserManager.saveUser(user)
                        }
                        PermissionX.init(mContext)
                            .permissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                            .request { allGranted, grantedList, deniedList ->
                                if (allGranted) {
                                    dialog.show()
                                    dialog.setMessage("保存中")
                                    var sdPath = ""
                                    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                                        sdPath =
                                            "${getDownloadDir()}/${fileName}${System.currentTimeMillis()}.mp3"
                                        // The copy runs off the main thread; progress updates are
                                        // sent back through runOnUiThread because the dialog must
                                        // be touched on the UI thread.
                                        GlobalScope.launch {
                                            var isCopied=    CommonUtils.copyFile(fileUrl, sdPath,object : CommonUtils.ProgressCallback{
                                                override fun onProgress(progress: Int) {
                                                    mContext.runOnUiThread { dialog.setMessage("保存中${progress}%") }
                                                }
                                            })
                                            // Returns to the main thread so the dismiss and the
                                            // toast happen after the copy has finished.
                                            withContext(Dispatchers.Main){
                                                dialog.dismiss()
                                                if (isCopied){
                                                    ToastUtils.showLongToast("保存文件至：文件管理/${Environment.DIRECTORY_DOWNLOADS}/${sdPath.substringAfterLast("/")}")
                                                }else{
                                                    ToastUtils.showLongToast("保存失败，请重试")
                                                }
                                            }


                                        }
                                    } else {
                                        dialog.dismiss()
                                        ToastUtils.showToast("SD卡不存在")
                                    }


                                }
                            }
                    }
                    2 -> {
                        ToastUtils.showToast("没有免费次数")
                        // Waits one second so the toast is visible before the recharge page opens.
                        Handler().postDelayed(Runnable {
                            val intent = Intent(mContext, WebViewLoadActivity::class.java)
                            intent.putExtra("intent_url", AppTextUtils.buildUserQuery())
                            intent.putExtra("intent_title_name", "vip充值页")
                            mContext.startActivity(intent)
                        }, 1000)
                    }
                    3 -> {
                        ToastUtils.showToast("请先登录")
                        UserManager.clearUser()
                        EventBus.getDefault().post(LoginStateEvent())
                        //跳转登录页
                        Handler().postDelayed(Runnable {
                            mContext.startActivity(
                                Intent(
                                    mContext,
                                    LoginActivity::class.java
                                )
                            )
                        }, 1000)
                    }
                    4 -> {
                        // Logs the user out locally and shows the server message without
                        // navigating anywhere.
                        ToastUtils.showToast(result.msg)
                        UserManager.clearUser()
                        EventBus.getDefault().post(LoginStateEvent())
                        //显示msg提示信息
                    }
                    else -> {}
                }
            } ?: run {
                ToastUtils.showToast(result.msg)
            }


        }, {
            showError(it)
        })
    }

    /**
     * Joins the external storage root with the standard downloads folder name; checkCanSave writes
     * its copied files here.
     */
    fun getDownloadDir(): String {
        return Environment.getExternalStorageDirectory().toString() + "/" +
                Environment.DIRECTORY_DOWNLOADS
    }

    /**
     * These entries use the bracketed "[N.Ns]" form that pauseTagsToBreaks recognises, so inserting one
     * into text turns it into an SSML break.
     */
    fun getStopData2(): ArrayList<String> {
        val m = arrayListOf<String>()
        m.add("[0.5s]")
        m.add("[0.75s]")
        m.add("[1.0s]")
        m.add("[1.5s]")
        m.add("[1.75s]")
        m.add("[2.0s]")
        return m
    }

    /**
     * Same six durations as getStopData2, but written with a space and no brackets, so
     * pauseTagsToBreaks would not match them.
     */
    public fun getStopData(): ArrayList<String> {
        val m = arrayListOf<String>()
        m.add("0.5 s")
        m.add("0.75 s")
        m.add("1.0 s")
        m.add("1.5 s")
        m.add("1.75 s")
        m.add("2.0 s")
        return m
    }

    /**
     * Six playback-rate labels, from 0.5 x up to 2.0 x.
     */
    public fun getSppedData(): ArrayList<String> {
        val m = arrayListOf<String>()
        m.add("0.5 x")
        m.add("0.8 x")
        m.add("1.0 x")
        m.add("1.2 x")
        m.add("1.5 x")
        m.add("2.0 x")
        return m
    }

    /**
     * 音量值转换为对应的字符串，未匹配时为"1.0"
     */
    fun convertVolume(volume: Double): String {
        // Only exact matches change the result. For example 10.0 gives "1.5", 20.0 gives "2.0",
        // and 0.7 falls through to the default.
        var value = "1.0"
        when (volume) {
            0.0 -> {
                value = "0.0"
            }
            0.5 -> {
                value = "0.5"
            }
            1.0 -> {
                value = "1.0"
            }
            10.0 -> {
                value = "1.5"
            }
            20.0 -> {
                value = "2.0"
            }
        }

        return value

    }

    /**
     * 自定义标志转换ssml标志
     */
    fun convertSSML(text: String): String {
        // Text already wrapped in speak tags is returned as is, and any pause tags inside it are
        // left unconverted.
        if (text.startsWith("<speak") && text.endsWith("</speak>")) {
            return text
        }
        val builder = StringBuilder()
        builder.append("<speak>")
        builder.append(pauseTagsToBreaks(text))
        builder.append("</speak>")
        AudioLog.log("convertSSML", builder.toString())
        return builder.toString()
    }

    fun pauseTagsToBreaks(text: String): String {
        var result = text

        // The {1,} makes a run of adjacent tags a single match, so consecutive pauses merge into
        // one break of their summed length.
        val regex = Regex("(\\[\\d+.\\d+s\\]){1,}")
        for (match in regex.findAll(text)) {
            // Stripping the brackets from "[0.5s][1.0s]" leaves "0.5s1.0s", which addTime turns
            // into 1500.
            val time = match.value.replace("[", "").replace("]", "")
            val ms = addTime(time)
            // Earlier matches are already converted, so the first occurrence left is this match;
            // replacing only it leaves a longer later run that starts with the same tag intact.
            result =
                result.replaceFirst(match.value, "<break time=\"${ms}ms\"/>")
        }

        return result
    }

    /**
     * Splits on "s" and adds each non-empty piece as seconds times 1000, truncated to an Int. For
     * example "0.75s" splits to "0.75" and "", which gives 750. A non-numeric piece throws
     * NumberFormatException.
     */
    fun addTime(text: String): Int {
        var result = 0
        val times = text.split("s")
        for (item in times) {
            if (!TextUtils.isEmpty(item)) {
                result += (item.toDouble() * 1000).toInt()
            }
        }
        return result
    }

    /**
     * 增加统计
     * @param id 关联的语音id
     * @param type 统计请求的来源
     * @param field 想要增加的字段
     */
    fun increaseStatistics(id: Long, type: Int, field: Int) {
        // Sends the request and ignores the response; only the failure path does anything.
        RxLifeScope().launch({
            RxHttp.postEncryptForm(ApiPaths.increaseStatisticsPath)
                .add("user_id", if (UserManager.isLogin()) UserManager.getUserInfo().id else "")
                .add("id", id)
                .add("type", type)
                .add("field", field)
                .toParser(object : ResponseParser<Any>() {}).await()
        }, {
            val code = getErrorCode(it)
            if (code == 500) {
                // Only a 500 ParseException carries the raw response body. If its info.status is
                // 4, the session is cleared as in checkCanSave; a JSON error while reading the
                // body is swallowed.
                if (it is ParseException) {
                    try {
                        val obj = JSONObject(it.requestResult)
                        val info = obj.getJSONObject("info")
                        if (info.getInt("status") == 4) {
                            ToastUtils.showToast(it.message)
                            UserManager.clearUser()
                            EventBus.getDefault().post(LoginStateEvent())
                        }
                    } catch (e: Exception) {

                    }

                }
            }
        })
    }


    //用户注销账号
    fun cancelAccount(onResultListener: OnResultListener) {
        // Reports the server msg on success and the exception message on failure, through the
        // two-argument callback.
        RxLifeScope().launch({
            val result = RxHttp.postEncryptForm(ApiPaths.cancelAccountPath)
                .add("user_id", UserManager.getUserInfo().id)
                .add("token", UserManager.getUserInfo().token)
                .toParser(object :
                    ResponseParser<String>() {}).await()
            onResultListener.onResult(true, result.msg)
        }, {
            onResultListener.onResult(false, it.message)
        })
    }

    fun useFreeTimes(onResultListener: OnResultListener) {
        RxLifeScope().launch({
            // Sends the user id under the key "id" and no token, unlike the other user calls.
            val result = RxHttp.postEncryptForm(ApiPaths.useFreeTimesPath)
                .add("id", UserManager.getUserInfo().id)
                .toParser(object :
                    ResponseParser<String>() {}).await()
            onResultListener.onResult(true, result.msg)
        }, {
            onResultListener.onResult(false, it.message)
        })
    }


    fun appStartStats() {
        // Sends no parameters and passes no failure handler.
        RxLifeScope().launch({
            RxHttp.postEncryptForm(ApiPaths.appStartStatsPath)

                .toParser(object :
                    ResponseParser<String>() {}).await()

        })
    }


    /**
     * Builds a web link card with the given title and description and the launcher icon as
     * thumbnail, then opens a share board listing four platforms.
     */
    fun showShare(context: Activity, title: String, desc: String) {
        val thumb = UMImage(context, R.mipmap.ic_launcher)
        thumb.setThumb(UMImage(context, R.mipmap.ic_launcher))
        thumb.compressFormat = Bitmap.CompressFormat.PNG
        val web = UMWeb("http://www.app.example/")
        web.title = title//标题
        web.setThumb(thumb)
        web.description = desc//描述
        ShareAction(context)
            .setDisplayList(
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ
            )
            .setShareboardclickCallback(object : ShareBoardlistener {
                override fun onclick(
                    snsPlatform: SnsPlatform,
                    share_media: SHARE_MEDIA
                ) {
                    // Board entries with the keywords share_email or share_sms open a SENDTO
                    // intent instead of sharing through the SDK.
                    if (snsPlatform.mKeyword == "share_email") {
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.data = Uri.parse("mailto:")
                        intent.putExtra(Intent.EXTRA_SUBJECT, title)
                        intent.putExtra(Intent.EXTRA_TEXT, "邮件内容")
                        context.startActivity(intent)
                    } else if (snsPlatform.mKeyword == "share_sms") {
                        val builder = StringBuilder("smsto:")
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.data = Uri.parse(builder.toString())
                        intent.putExtra("sms_body", "短信内容")
                        context.startActivity(intent)
                    } else {
                        // Every other entry shares the prepared web card to the chosen platform
                        // and reports the result through shareListener.
                        ShareAction(context).setPlatform(share_media).setCallback(shareListener)
                            .withMedia(web)
                            .share()
                    }
                }
            })
            .open()
    }

}
