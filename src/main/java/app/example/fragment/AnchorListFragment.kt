/*
 * Shows the example entries from the serialized AnchorListEntity argument in a RecyclerView and
 * lets the user either play one entry's audio or choose an entry. A play tap stops any current
 * audio and clears every row's play state. It then marks the tapped row and hands a SongInfo to
 * AudioUtils. The host AnchorActivity (the code casts to it) then calls upProgress and
 * onStageChange, which update the row held in anchorBean at selectPos. A use tap records a
 * statistic at most once a day per id, using a JSON record kept under a fixed key, and then passes
 * the entry to the activity.
 */
package app.example.fragment

import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvobex.selsadex.R
import com.welvobex.selsadex.entity.AnchorListEntity
import com.welvobex.selsadex.entity.StatisticsEntity
import com.welvobex.selsadex.ui.AnchorActivity
import com.lzx.starrysky.SongInfo
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.BaseLayoutFragment
import app.ui.adapter.AnchorListAdapter
import app.util.AudioUtils
import app.util.DateUtils
import app.util.MmkvStore
import app.util.Utils
import com.google.gson.Gson
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import kotlinx.android.synthetic.main.fragment_anchor_list.*

class AnchorListFragment : BaseLayoutFragment() {

    // Read from the arguments in initContentView; when it is null, clicks do nothing and the empty
    // state is shown.
    private var anchorEntity: AnchorListEntity? = null

    private val anchorAdapter: AnchorListAdapter by lazy { AnchorListAdapter() }

    // The row most recently started; the click handler, upProgress and resetPlayState all read and
    // write this shared row.
    private var anchorBean: AnchorListEntity.Example? = null

    // Position of the previously started row, or -1 before the first play; that row is redrawn so
    // its playing indicator clears.
    private var lastPlayItem: Int = -1

    // Position redrawn by progress and reset updates; it must stay the index of anchorBean in the
    // list.
    private var selectPos: Int = -1

    override fun initContentView(contentLayout: FrameLayout?, savedInstanceState: Bundle?) {
        anchorEntity = arguments?.getSerializable(AnchorActivity.ANCHOR_TYPE_KEY) as AnchorListEntity?
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        rvList.layoutManager = LinearLayoutManager(hostActivity)
        rvList.adapter = anchorAdapter
        (rvList.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        anchorAdapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            anchorEntity?.let {
                // Only the play button changes the row that playback updates and resets.
                val clicked = it.example_list[position]
                when (view.id) {
                    R.id.playButton -> {
                        selectPos = position
                        anchorBean = clicked
                        if (AudioUtils.getInstance().isPlaying)
                            AudioUtils.getInstance().stopMusic()
                        // This checks the row flag, not the player, so a second tap on the playing
                        // row only resets it and the tap acts as a stop.
                        if (anchorBean!!.isPlaying) {
                            resetPlayState()
                        } else {
                            // Clearing all rows leaves at most one flagged as playing; progress 0
                            // with duration 100 is the same idle state that resetPlayState sets.
                            for (i in 0..it.example_list.size - 1) {
                                it.example_list[i].isPlaying = false
                                it.example_list[i].progress = 0
                                it.example_list[i].duration = 100
                            }
                            anchorBean!!.isPlaying = true
                            anchorAdapter.notifyItemChanged(position)
                            // For example, playing row 2 and then tapping row 5 redraws rows 5 and
                            // 2, and lastPlayItem becomes 5.
                            if (lastPlayItem >= 0)
                                anchorAdapter.notifyItemChanged(lastPlayItem)
                            lastPlayItem = position
                            val song = SongInfo().apply {
                                songUrl = anchorBean!!.example_url
                                songId = anchorBean!!.id.toString()
                            }
                            AudioUtils.getInstance().playSingleMusic(song)
                            (activity as AnchorActivity).run {
                                val lastId = lastAnchorAuditionId
                                // Replaying the same entry counts once; the audition statistic is
                                // bumped again only after a different id has been played.
                                if (lastId != anchorBean!!.id) {
                                    Utils.instance.increaseStatistics(anchorBean!!.id, 1, 2)
                                    lastAnchorAuditionId = anchorBean!!.id
                                }
                            }
                        }
                    }
                    R.id.tvUse -> {
                        val mmkvStore = MmkvStore.instance
                        // Holds only the most recent use, as JSON written by statisticsAnchorUse.
                        val useResult = mmkvStore.getString("statistics_anchor_use")
                        if (!TextUtils.isEmpty(useResult)) {
                            val u = Gson().fromJson(useResult, StatisticsEntity::class.java)
                            // Same anchor: record again only if its last recorded use was not today. A
                            // different anchor or no stored record always records.
                            if (u.id == clicked.id) {
                                // For example, if id 7 is stored with yesterday's time, tapping id
                                // 7 records again; with today's time, it does not.
                                if (!DateUtils.isSameDay(u.useTime, System.currentTimeMillis())) {
                                    statisticsAnchorUse(clicked.id)
                                }
                            } else {
                                statisticsAnchorUse(clicked.id)
                            }
                        } else {
                            statisticsAnchorUse(clicked.id)
                        }
                        (activity as AnchorActivity).onAnchorChoosed(clicked)
                    }
                }
            }

        })
        // A null entity and a null or empty list both reach showNothingDefault, because the inner
        // chain yields null in those cases.
        anchorEntity?.let { anchorEntity ->
            anchorEntity.example_list.takeUnless { it.isNullOrEmpty() }?.let {
                anchorAdapter.setNewData(it)
            }
        } ?: showNothingDefault()
    }

    // Overwrites the stored record with this id and the current time, so the next tvUse tap
    // compares against it.
    private fun statisticsAnchorUse(id: Long) {
        Utils.instance.increaseStatistics(id, 1, 1)
        val entity = StatisticsEntity(id, System.currentTimeMillis(), "");
        val mmkvStore = MmkvStore.instance
        mmkvStore.put("statistics_anchor_use", Gson().toJson(entity))
    }

    // Writes the playback values into the current row and redraws it; before the first play,
    // anchorBean is null and nothing happens.
    fun upProgress(progress: Long, duration: Long) {
        anchorBean?.let {
            it.duration = duration.toInt()
            it.progress = progress.toInt()
            anchorAdapter.notifyItemChanged(selectPos)
        }
    }

    fun onStageChange(stage: String) {
        // Stage strings other than these two leave the row's state unchanged.
        if (stage == "ERROR" || stage == "IDEA") {
            resetPlayState()
        }
    }

    // Clears only the row's state; lastPlayItem and anchorBean stay set.
    private fun resetPlayState() {
        anchorBean?.let {
            it.isPlaying = false
            it.progress = 0
            it.duration = 100
            anchorAdapter.notifyItemChanged(selectPos)
        }
    }


    override fun onRetry() {

    }



    override val contentLayoutId: Int
        get() = R.layout.fragment_anchor_list

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends the audio, so the row shows idle when the user returns.
        if (AudioUtils.getInstance().isPlaying) {
            AudioUtils.getInstance().stopMusic()
        }
        resetPlayState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
