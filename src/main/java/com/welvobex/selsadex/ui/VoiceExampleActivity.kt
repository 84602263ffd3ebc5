/*
 * Shows one example passed as a Serializable extra and plays its audio through AudioUtils. "Use"
 * passes the same example on to WordToVoiceActivity as from_example. isPlaying follows the button:
 * startPlay sets it, and resetPlay clears it after a stop, an error or an idle state. onPause
 * stops any playback.
 */
package com.welvobex.selsadex.ui

import android.content.Intent
import app.base.BaseActivity
import app.example.fragment.MainExampleListFragment
import app.util.AudioUtils
import app.util.ImageLoader
import com.lzx.starrysky.SongInfo
import com.welvobex.selsadex.R
import com.welvobex.selsadex.entity.ExampleListEntity
import kotlinx.android.synthetic.main.activity_voice_example.*

/**
 * 示例详情: one example (extra "example_data"), its audio, and "use" into the editor
 */
class VoiceExampleActivity : BaseActivity() {

    private var example: ExampleListEntity.Example? = null
    private var isPlaying = false

    override fun getLayoutId() = R.layout.activity_voice_example

    override fun errorRetry() {}

    override fun initView() {
        initTitleBar()
        setModuleTitle("示例详情")
        // The cast is nullable. A missing extra leaves example null, so the views stay unset and
        // startPlay returns early.
        example = intent.getSerializableExtra(MainExampleListFragment.EXAMPLE_DATA_KEY) as ExampleListEntity.Example?
        example?.let {
            tvExampleName.text = it.example_name
            tvAnchorName.text = "主播：${it.anchor_name}"
            tvCopywriting.text = it.copywriting
            ImageLoader.loadTransformedImage(this, it.example_cover, resources.getDimension(R.dimen.dp_5).toInt(), ivCover)
        }
        tvPlay.setOnClickListener { if (isPlaying) stopPlay() else startPlay() }
        tvUse.setOnClickListener {
            val intent = Intent(this, WordToVoiceActivity::class.java)
            intent.putExtra("from_where", "from_example")
            // WordToVoiceActivity takes the copywriting and anchor_name from this example.
            intent.putExtra(MainExampleListFragment.EXAMPLE_DATA_KEY, example)
            startActivity(intent)
        }
    }

    override fun initData() {
        AudioUtils.getInstance().playBackByLife(this, lifecycle, object : AudioUtils.OnPlayBackListener {
            override fun onProgress(progress: Long, duration: Long) {
                // The max is set on every callback, so a progress of 3000 with a duration of 12000
                // fills a quarter of the bar.
                pbPlay.max = duration.toInt()
                pbPlay.progress = progress.toInt()
            }

            override fun onStateChanged(state: String) {
                // Played to the end or failed: back to idle
                if (state == "ERROR" || state == "IDEA") resetPlay()
            }
        })
    }

    private fun startPlay() {
        val bean = example ?: return
        val song = SongInfo()
        song.songUrl = bean.example_url
        // The example id, as a string, serves as the song id.
        song.songId = bean.id.toString()
        AudioUtils.getInstance().playSingleMusic(song)
        isPlaying = true
        tvPlay.text = "停止"
    }

    private fun stopPlay() {
        AudioUtils.getInstance().stopMusic()
        resetPlay()
    }

    private fun resetPlay() {
        isPlaying = false
        tvPlay.text = "播放"
        pbPlay.progress = 0
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops the audio, but only if it is playing.
        if (isPlaying) stopPlay()
    }
}
