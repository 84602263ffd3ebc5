/*
 * Runs audio edits through FFmpeg: cutting, changing volume, mixing, adding silence before or
 * after a clip, and repeated concatenation, each writing to a freshly named file in a convertCache
 * folder. The suspend methods call FFmpeg.execute directly and report failure as an empty path or
 * a nonzero code. setVoiceVolume and setBgmContinue start their work on GlobalScope and answer
 * through OnResultListener. setBgmContinue chains the other steps: pad the voice with trailing
 * silence, measure it, loop the music until it is long enough, then mix. Durations come from
 * MediaPlayer in milliseconds, and deleteTemp clears the folders these steps fill.
 */
package com.welvobex.selsadex.util

import android.media.MediaPlayer
import android.os.Environment
import android.text.TextUtils
import app.util.StorageUtils
import com.arthenica.mobileffmpeg.FFmpeg
import com.welvobex.selsadex.base.BaseApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.rosuh.filepicker.bean.FileItemBeanImpl
import me.rosuh.filepicker.config.AbstractFileFilter
import java.io.File
import java.util.Random

class VoiceUtils private constructor() {

    companion object {
        /**
         * Created once, on first access, under a lock; the private constructor makes this the only
         * instance.
         */
        val instance: VoiceUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VoiceUtils() }
    }

    /**
     * 将srcFile从startTime开始剪切duration时长
     */
    suspend fun cutVoice(srcFile: String, startTime: Double, duration: Double): String {
        // The name joins the current milliseconds with a random int, so calls in the same
        // millisecond still get distinct paths; a nonzero FFmpeg code returns "" instead.
        val cutFile = getCacheFile("cut${System.currentTimeMillis()}${Random().nextInt()}.mp3")
        return if (FFmpeg.execute(cutAudio(srcFile, startTime, duration, cutFile)) == 0) {
            cutFile
        } else {
            ""
        }
    }

    /**
     * 将url音频的音量调整为volume,输出到target
     */
    suspend fun setVolume(url: String, volume: Double, target: String): Int {
        return FFmpeg.execute(adjustVolume(url, volume, target))
    }

    /**
     * 混音:将srcFile与mixFile混合为targetFile
     */
    suspend fun mixVoice(srcFile: String, mixFile: String, targetFile: String): Int {
        return FFmpeg.execute(mixAudio(srcFile, mixFile, targetFile))
    }

    /**
     * 生成duration时长的静音,拼接到srcFile之前(isFront)或之后
     */
    suspend fun concatNullVoice(srcFile: String, duration: Int, isFront: Boolean): String {
        // This name depends only on duration, so every call with the same duration writes to the
        // same path.
        val nullVoiceFile = getCacheFile("nullVoice$duration.mp3")
        val concatFile = getCacheFile("concat${System.currentTimeMillis()}${Random().nextInt()}.mp3")
        return if (FFmpeg.execute(createSilence(duration, nullVoiceFile)) == 0) {
            //生成空的音频文件
            if (FFmpeg.execute(if (isFront) {
                    concatAudio(
                        nullVoiceFile,
                        srcFile,
                        concatFile
                    )
                } else {
                    concatAudio(
                        srcFile,
                        nullVoiceFile,
                        concatFile
                    )
                }) == 0
            ) {
                return concatFile
            } else {
                return ""
            }
        } else {
            ""
        }
    }

    /**
     * 将原语音音量调整为voiceVolume,配乐音量调整为bgmVolume
     */
    fun setVoiceVolume(
        voiceUrl: String, voiceVolume: Double, voiceTarget: String,
        bgmUrl: String, bgmVolume: Double, bgmTarget: String, onResultListener: OnResultListener
    ) {
        GlobalScope.launch {
            val voiceFloatStatus =
                FFmpeg.execute(adjustVolume(voiceUrl, voiceVolume, voiceTarget))
            val bgmFloatStatus = FFmpeg.execute(adjustVolume(bgmUrl, bgmVolume, bgmTarget))
            // The two adjustments run one after the other inside the coroutine and count as
            // success only when both return 0; the path argument is always "".
            onResultListener.onResult((voiceFloatStatus == 0 && bgmFloatStatus == 0), "")
        }
    }

    /**
     * Receives the outcome of the GlobalScope-based methods; in this class the path passed is
     * always "".
     */
    interface OnResultListener {
        fun onResult(isSuccess: Boolean, path: String)
    }

    /**
     * 混合配乐音频,配乐比原语音短时循环拼接配乐
     */
    fun setBgmContinue(
        voiceUrl: String, bgmUrl: String, time: Int, targetFile: String,
        onResultListener: OnResultListener
    ) {
        // Runs on the caller's thread before the coroutine starts, so an unreadable bgmUrl throws
        // here rather than inside the launch.
        val bgmDuration: Int = getAudioDuration(bgmUrl)
        GlobalScope.launch {
            // time becomes the length of the silence appended after the voice.
            val concatFile = concatNullVoice(voiceUrl, time, false)
            if (TextUtils.isEmpty(concatFile)) {
                onResultListener.onResult(false, "")
                return@launch
            }
            val concatFileDuration: Int = getAudioDuration(concatFile)
            //拼接静音后的语音不长于配乐时直接混音,否则先拼接配乐
            if (concatFileDuration <= bgmDuration) {
                val mixStatus = FFmpeg.execute(mixAudio(concatFile, bgmUrl, targetFile))
                onResultListener.onResult(mixStatus == 0, "")
                return@launch
            }
            // Example: padded voice 70000 ms and music 30000 ms gives a looped music file of 90000
            // ms to mix against.
            val childVoiceFile = concatVoiceBgm(bgmUrl, concatFileDuration)
            // concatVoiceBgm gives "" when a pass failed; then nothing is mixed.
            if (!TextUtils.isEmpty(childVoiceFile)) {
                val mixStatus = FFmpeg.execute(mixAudio(concatFile, childVoiceFile, targetFile))
                onResultListener.onResult(mixStatus == 0, "")
            } else {
                onResultListener.onResult(false, "")
            }
        }
    }

    /**
     * 获取音频时长
     */
    fun getAudioDuration(url: String): Int {
        // prepare() throws if url cannot be read. The value is in milliseconds, or -1 when
        // unavailable.
        val player = MediaPlayer().apply { setDataSource(url) }
        // release sits in finally so the player is freed even when prepare throws.
        try {
            player.prepare()
            return player.duration
        } finally {
            player.release()
        }
    }

    /**
     * 循环拼接bgmFile,直到时长不小于duration
     */
    suspend fun concatVoiceBgm(bgmFile: String, duration: Int): String {
        //音频时长
        var voiceDuration: Int = getAudioDuration(bgmFile)
        var childVoiceUrl: String = bgmFile
        //拼接结果码累加
        var number = 0
        var concatFile: String = bgmFile
        //拼接出不短于duration的语音
        while (voiceDuration < duration) {
            val cacheFile =
                getCacheFile("concat${System.currentTimeMillis()}${Random().nextInt()}.mp3")
            // Codes are summed and checked only after the loop, so a failed pass does not stop
            // later passes.
            number += FFmpeg.execute(concatAudio(concatFile, bgmFile, cacheFile))
            childVoiceUrl = cacheFile
            concatFile = childVoiceUrl
            voiceDuration = getAudioDuration(childVoiceUrl)
        }
        return if (number != 0) {
            //拼接语音出错时返回空
            ""
        } else {
            childVoiceUrl
        }
    }

    /**
     * 音频srcFile拼接 count遍
     */
    suspend fun concatCycleVoice(srcFile: String, count: Int): String {
        var childVoiceUrl: String = srcFile
        var concatNumber = 0
        var concatFile: String = srcFile
        // Each pass adds one copy, so count 2 yields three copies of srcFile; a count of 0 or less
        // skips the loop and returns srcFile itself.
        for (i in 1..count) {
            val cacheFile =
                getCacheFile("concat${System.currentTimeMillis()}${Random().nextInt()}.mp3")
            concatNumber += FFmpeg.execute(concatAudio(concatFile, srcFile, cacheFile))
            childVoiceUrl = cacheFile
            concatFile = childVoiceUrl
        }
        return if (concatNumber != 0) {
            //拼接语音出错时返回空
            ""
        } else {
            childVoiceUrl
        }
    }

    /**
     * 追加音频appendFile到srcFile后
     */
    suspend fun concatVoice(srcFile: String, appendFile: String): String {
        val cacheFile = getCacheFile("concat${System.currentTimeMillis()}${Random().nextInt()}.mp3")
        // Success returns the new cache path; any nonzero code returns "".
        return if (FFmpeg.execute(concatAudio(srcFile, appendFile, cacheFile)) != 0) {
            ""
        } else {
            cacheFile
        }
    }

    fun getFileFilter(): AbstractFileFilter {
        // 保留文件夹和大于100KB的文件
        return object : AbstractFileFilter() {
            override fun doFilter(listData: java.util.ArrayList<FileItemBeanImpl>): java.util.ArrayList<FileItemBeanImpl> {
                // 100 * 1024 is 102400 bytes; a file of exactly that size is dropped, and
                // directories are kept at any size.
                return java.util.ArrayList(listData.filter { it.isDir || File(it.filePath).length() > 100 * 1024 })
            }
        }
    }

    fun getCacheFile(name: String): String {
        val folder = getTempFolder(true)
        // Always asks for the external-preferred folder.
        return "$folder/$name"
    }

     /**
      * Uses external cache only when external storage is mounted, otherwise internal cache; mkdir
      * creates only the last folder level.
      */
     fun getTempFolder(isExternal: Boolean): String {
        val dir = if (isExternal) {
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            ) {
                File(BaseApplication.instance!!.externalCacheDir?.absolutePath + "/convertCache")
            } else {
                File(BaseApplication.instance!!.cacheDir?.absolutePath + "/convertCache")
            }
        } else {
            File(BaseApplication.instance!!.cacheDir?.absolutePath + "/convertCache")
        }
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir.absolutePath
    }

    /**
     * Clears both locations; when external storage is unmounted, both calls resolve to the same
     * internal folder.
     */
    fun deleteTemp() {
        StorageUtils.deleteRecursive(File(getTempFolder(true)))
        StorageUtils.deleteRecursive(File(getTempFolder(false)))
    }
}
