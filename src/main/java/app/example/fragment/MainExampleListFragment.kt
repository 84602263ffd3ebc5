/*
 * Shows the examples passed in the fragment arguments as a list, plays each example's audio
 * inline, and opens VoiceExampleActivity or WordToVoiceActivity on taps. Play state lives on the
 * list items themselves (isPlaying, progress, duration). exampleBean and selectPos point at the
 * one row that upProgress and stopPlay update. Starting a row first resets every item, then
 * redraws both the new row and the row played before it. Audio is stopped and the row reset on
 * pause, on page hide, and on the "ERROR" or "IDEA" stage.
 */
package app.example.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.welvobex.selsadex.R
import app.base.BaseLayoutFragment
import app.ui.adapter.ExampleListAdapter
import com.welvobex.selsadex.entity.ExampleListEntity
import com.welvobex.selsadex.ui.VoiceExampleActivity
import com.welvobex.selsadex.ui.WordToVoiceActivity
import app.util.AudioUtils
import app.util.Utils
import com.lzx.starrysky.SongInfo
import com.welvobex.selsadex.ui.fragment.MainExampleFragment
import kotlinx.android.synthetic.main.fragment_main_example_list.*

class MainExampleListFragment : BaseLayoutFragment() {

    private var exampleEntity: ExampleListEntity? = null
    private val mainExampleAdapter by lazy { ExampleListAdapter() }

    // The item whose play button was pressed last; it is kept after stopping, so a repeated
    // stopPlay resets the same item again.
    private var exampleBean: ExampleListEntity.Example? = null
    // Adapter position of the row most recently started, or -1 before any start; used only to
    // redraw that row when another one starts.
    private var lastPlayItem = -1
    private var selectPos = -1

    companion object {
        const val EXAMPLE_DATA_KEY = "example_data"
    }

    override fun initContentView(contentView: FrameLayout?, savedInstanceState: Bundle?) {
        // Reads the entity stored under MainExampleFragment's key; it stays null when the
        // arguments or the key are missing, and the check at the end then shows the empty state.
        exampleEntity = arguments?.getSerializable(MainExampleFragment.EXAMPLE_TYPE_KEY) as ExampleListEntity?

        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)

        rvList.layoutManager = LinearLayoutManager(hostActivity)
        rvList.adapter = mainExampleAdapter
        (rvList.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false

        mainExampleAdapter.setOnItemClickListener { adapter, view, position ->
            val newIntent = Intent(hostActivity, VoiceExampleActivity::class.java)
            newIntent.putExtra(EXAMPLE_DATA_KEY, exampleEntity!!.example_list[position])
            startActivity(newIntent)
        }

        mainExampleAdapter.setOnItemChildClickListener { adapter, view, position ->
            exampleEntity?.let {
                // Only the play button changes the row that playback updates and resets.
                val clicked = it.example_list[position]

                when (view.id) {
                    R.id.ivInput -> {
                        clicked.let {
                            Utils.instance.increaseStatistics(it.id, 2, 1)
                            Utils.instance.increaseStatistics(it.anchor_id, 1, 1)
                        }
                        val newIntent = Intent(hostActivity, WordToVoiceActivity::class.java)
                        newIntent.putExtra("from_where", "from_example")
                        newIntent.putExtra(EXAMPLE_DATA_KEY, clicked)
                        startActivity(newIntent)
                    }
                    R.id.playButton -> {
                        selectPos = position
                        exampleBean = clicked
                        // Any running audio is stopped before toggling, so pressing play on row 5
                        // while row 3 sounds never leaves two tracks going.
                        if (AudioUtils.getInstance().isPlaying) {
                            AudioUtils.getInstance().stopMusic()
                        }
                        // Pressing play on the row that is already playing just stops it; stopPlay
                        // uses the selectPos that was set above.
                        if (exampleBean!!.isPlaying) {
                            stopPlay()
                        } else {
                            it.example_list.forEach {
                                it.isPlaying = false
                                it.progress = 0
                                it.duration = 100
                            }
                            exampleBean!!.isPlaying = true
                            mainExampleAdapter.notifyItemChanged(position)
                            // The forEach has already cleared the old row's flag, but it stays
                            // drawn as playing until it is redrawn. Example: row 3 plays, then row
                            // 5 is pressed, so rows 5 and 3 are notified and lastPlayItem becomes
                            // 5.
                            if (lastPlayItem >= 0) {
                                mainExampleAdapter.notifyItemChanged(lastPlayItem)
                            }
                            lastPlayItem = position

                            val songInfo = SongInfo()
                            songInfo.songUrl =
                                exampleBean!!.example_url
                            songInfo.songId =
                                exampleBean!!.id.toString()
                            AudioUtils.getInstance().playSingleMusic(songInfo)

                            // Count each example and anchor only once in a row
                            if (MainExampleFragment.lastCountedExampleId != exampleBean!!.id) {
                                Utils.instance
                                    .increaseStatistics(exampleBean!!.id, 2, 2)
                                MainExampleFragment.lastCountedExampleId = exampleBean!!.id
                            }
                            if (MainExampleFragment.lastCountedAnchorId != exampleBean!!.anchor_id) {
                                Utils.instance
                                    .increaseStatistics(exampleBean!!.anchor_id, 1, 2)
                                MainExampleFragment.lastCountedAnchorId = exampleBean!!.anchor_id
                            }
                        }
                    }
                }
            }
        }

        if (exampleEntity != null && !exampleEntity!!.example_list.isNullOrEmpty()) {
            mainExampleAdapter.setNewData(exampleEntity!!.example_list)
        } else {
            showNothingDefault()
        }
    }

    override fun onRetry() {}

    override val contentLayoutId: Int
        get() = R.layout.fragment_main_example_list

    override fun onPause() {
        super.onPause()
        if (AudioUtils.getInstance().isPlaying) {
            AudioUtils.getInstance().stopMusic()
        }
        stopPlay()
    }

    // Performs the same steps as onPause, for callers that hide the page without a lifecycle
    // pause.
    fun onPageHide() {
        if (AudioUtils.getInstance().isPlaying) {
            AudioUtils.getInstance().stopMusic()
        }
        stopPlay()
    }

    // Only these two stage strings reset the row, and they leave the audio itself alone. Any other
    // value is ignored.
    fun onStageChange(stage: String) {
        when (stage) {
            "ERROR" -> stopPlay()
            "IDEA" -> stopPlay()
        }
    }

    // Copies the player's position and length onto the selected item, truncated to Int, then
    // redraws only the selectPos row.
    fun upProgress(playingPosition: Long, duration: Long) {
        if (exampleBean != null) {
            exampleBean?.duration = duration.toInt()
            exampleBean?.progress = playingPosition.toInt()
            mainExampleAdapter.notifyItemChanged(selectPos)
        }
    }

    // Restores the same defaults that the reset loop uses (progress 0, duration 100) without
    // touching the audio. Callers that also need silence stop AudioUtils first.
    private fun stopPlay() {
        if (exampleBean != null) {
            exampleBean?.isPlaying = false
            exampleBean?.progress = 0
            exampleBean?.duration = 100
            mainExampleAdapter.notifyItemChanged(selectPos)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
