/*
 * Plays, shares and saves one stored work record chosen by id. The record is loaded on a
 * background coroutine, and a SongInfo is built from its file path. The play switch drives
 * AudioUtils. AudioUtils progress callbacks in turn update the seek bar, progress bar and time
 * labels, and its state callbacks reset them. Until the load finishes, songInfo is null and switch
 * taps do nothing. A login event rewrites the record's userId in the database.
 */
package com.welvobex.selsadex.ui

import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.widget.SeekBar
import com.welvobex.selsadex.R
import app.base.BaseActivity
import com.welvobex.selsadex.entity.WorksBean
import app.model.LoginStateEvent
import app.util.AudioUtils
import app.util.UserManager
import app.util.Utils
import app.ui.dialog.lyric.LyricParser
import com.welvobex.selsadex.widget.PlaySwitchView
import com.lzx.starrysky.SongInfo
import com.umeng.socialize.UMShareAPI
import java.io.File
import kotlinx.android.synthetic.main.activity_save_voice.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.litepal.LitePal

class SaveVoiceActivity : BaseActivity() {
    @Volatile
    private var songInfo: SongInfo? = null
    private var voiceFile: File? = null
    private var fileName: String? = null
    private var shareDesc: String? = null
    private var workBean: WorksBean? = null
    private var isFirstPlay: Boolean = true
    private var url: String = ""
    /**
     * Stays -1 when the intent carries no WORKBEAN_ID_KEY extra.
     */
    private var workBeanId = -1L
    /**
     * Runs the database work and is cancelled in onDestroy.
     */
    private val scope = MainScope()

    override fun getLayoutId(): Int {
        return R.layout.activity_save_voice
    }

    override fun initData() {
        playSwitch.setOnPlayStatusListener(object : PlaySwitchView.OnPlayStatusListener {
            override fun onPlayStatusChanged(playing: Boolean) {
                if (songInfo == null) {
                    return
                }

                if (playing) {
                    // The first "playing" event starts playback from scratch; later "playing"
                    // events resume, and "not playing" pauses.
                    if (isFirstPlay) {
                        seekBar.isEnabled = true
                        AudioUtils.getInstance().playSingleMusic(songInfo!!)
                        isFirstPlay = false
                    } else {
                        AudioUtils.getInstance().restoreMusic()
                    }
                } else {
                    AudioUtils.getInstance().pauseMusic()
                }
            }
        })

        AudioUtils.getInstance().playBackByLife(this, lifecycle, object : AudioUtils.OnPlayBackListener {
            override fun onProgress(position: Long, duration: Long) {
                // The max is only reset when the duration changes. For example, a duration of
                // 185000 sets both bars' max to 185000, so each position maps directly onto bar
                // progress.
                if (seekBar.max.toLong() != duration) {
                    seekBar.max = duration.toInt()
                    progress.max = duration.toInt()
                }
                seekBar.progress = position.toInt()
                progress.progress = position.toInt()

                tvStarTime.text = LyricParser.formatTime(position)
                tvEndTime.text = LyricParser.formatTime(duration)
            }

            override fun onStateChanged(stage: String) {
                // On "ERROR" or "IDEA" the controls go back to their start state. Seeking is
                // disabled, and isFirstPlay makes the next play start fresh instead of resuming.
                if (stage == "ERROR" || stage == "IDEA") {
                    seekBar.isEnabled = false
                    isFirstPlay = true
                    playSwitch.reset()

                    tvStarTime.text = "00:00"
                    seekBar.progress = 0
                    progress.progress = 0
                }
            }
        })

        seekBar.setOnSeekBarChangeListener(SeekBarListener())
    }

    override fun initView() {
        initTitleBar()
        setModuleTitle("保存音频")

        workBeanId = intent.getLongExtra(WORKBEAN_ID_KEY, -1L)

        // Fields and songInfo are set only when the record is found. Otherwise they keep their
        // defaults, and playback cannot start.
        scope.launch(Dispatchers.IO) {
            workBean = LitePal.find(WorksBean::class.java, workBeanId, true)
            workBean?.let { bean ->
                url = bean.workUrl
                fileName = bean.name
                shareDesc = bean.description
                voiceFile = File(bean.workUrl)
                val info = SongInfo()
                info.songUrl = url
                info.songName = voiceFile?.name ?: System.currentTimeMillis().toString()
                songInfo = info
            }
        }


        tvShare.setOnClickListener(this)
        tvMP3.setOnClickListener(this)

        // Seeking stays off until the first play enables it in the switch listener.
        seekBar.isEnabled = false

    }

    override fun errorRetry() {

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tvShare -> {
                // Missing name or description is passed as an empty string.
                Utils.instance.showShare(this, fileName ?: "", shareDesc ?: "")
            }
            R.id.tvMP3 -> {
                // url stays empty if the record was not loaded yet.
                Utils.instance.checkCanSave(this, fileName ?: "", url)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback is stopped only if it is currently playing.
        if (AudioUtils.getInstance().isPlaying) {
            AudioUtils.getInstance().stopMusic()
        }
        if (scope.isActive) {
            scope.cancel()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the sharing API so a share started from tvShare gets its
        // result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen while audio plays pauses it and sets the switch back to not
        // playing, keeping the two in the same state.
        if (AudioUtils.getInstance().isPlaying) {
            AudioUtils.getInstance().pauseMusic()
            playSwitch.setPlaying(false)
        }
    }

    internal class SeekBarListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            // The bar's max is the duration reported by onProgress, so its progress is already a
            // playback position and goes to seekTo unchanged.
            AudioUtils.getInstance().seekTo(seekBar!!.progress.toLong())
        }
    }

    @Subscribe
    fun onLoginEvent(eLogin: LoginStateEvent) {
        // Only acts when the user is now logged in and a record is loaded whose userId differs
        // from the current user's id.
        if (UserManager.isLogin()) {
            val bean = workBean
            if (bean != null && bean.userId != UserManager.getUser().id) {
                //未登录时创建的作品需要更新用户id
                ContentValues().run {
                    put("userId", UserManager.getUser().id)
                    // The update runs on the IO dispatcher. this@run is the ContentValues holding
                    // the new userId, applied to the row with bean.id.
                    scope.launch(Dispatchers.IO) {
                        LitePal.update(WorksBean::class.java, this@run, bean.id)
                    }
                }
            }
        }
    }

    companion object {
        const val WORKBEAN_ID_KEY = "workbean_id"
    }
}
