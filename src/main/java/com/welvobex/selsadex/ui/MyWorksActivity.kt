/*
 * Shows the current user's saved works from the LitePal database in pages, and lets each row be
 * played, deleted, downloaded, shared, renamed, edited or expanded. A tap on any row child stores
 * the row's position in selectPos and its object in itemBean. Playback callbacks, the edit event
 * and both dialogs then act on that shared pair. Database work runs on IO coroutines from scope,
 * and the results are applied to dataList on the main thread before the adapter is told to redraw.
 * Playback stops on pause and destroy, and the scope is cancelled on destroy.
 */
package com.welvobex.selsadex.ui

import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.welvobex.selsadex.R
import app.ui.adapter.WorksListAdapter
import app.base.BaseActivity
import com.welvobex.selsadex.entity.WorksBean
import com.welvobex.selsadex.event.EMyWorkEdit
import app.util.AudioUtils
import app.util.UserManager
import app.util.Utils
import app.util.ToastUtils
import com.lzx.starrysky.SongInfo
import com.umeng.socialize.UMShareAPI
import java.io.File
import kotlinx.android.synthetic.main.activity_my_works.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.litepal.LitePal
import org.litepal.extension.find

class MyWorksActivity : BaseActivity() {
    private val myWorksAdapterDelegate by lazy { WorksListAdapter() }
    private var itemBean: WorksBean? = null
    /**
     * Position of the row that most recently started playing, or -1 before the first play, so that
     * row can be redrawn when another row starts.
     */
    private var lastPlayItem = -1
    /**
     * Position of the last tapped row, or -1 before any tap; progress, rename, edit and delete all
     * redraw or replace this index.
     */
    private var selectPos = -1
    /**
     * The same list object is handed to the adapter, so changes made here in place appear after a
     * notify call.
     */
    private var dataList = arrayListOf<WorksBean>()
    private var pageSize = 10
    /**
     * Set to true only when the last query returned a full page.
     */
    private var hasLoadMore = false
    /**
     * Main-dispatcher scope whose jobs switch to IO for database access; it is cancelled in
     * onDestroy.
     */
    private val scope = MainScope()

    override fun getLayoutId() = R.layout.activity_my_works

    override fun initView() {
        initTitleBar()
        showTopLeftText("")
        // Pull-to-refresh is off, so new rows only arrive through load-more paging.
        refreshLayout.setEnableRefresh(false)
        // With 25 works, the pages return 10, 10 and 5 rows; after the 5-row page hasLoadMore is
        // false, so the next pull only shows the no-more-data footer.
        refreshLayout.setOnLoadMoreListener {
            if (hasLoadMore) {
                loadWorks(false)
            } else {
                it.finishLoadMoreWithNoMoreData()
            }
        }
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = myWorksAdapterDelegate
        myWorksAdapterDelegate.setNewData(dataList)
        myWorksAdapterDelegate.setEmptyView(R.layout.layout_nothing_to_show)
        (rvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        myWorksAdapterDelegate.setOnItemChildClickListener { mAdapter, view, position ->
            selectPos = position
            itemBean = dataList[position]
            when (view.id) {
                R.id.playButton -> {
                    // Any sound is stopped first, whether the tap is on the playing row or on
                    // another row.
                    if (AudioUtils.getInstance().isPlaying()) {
                        AudioUtils.getInstance().stopMusic()
                    }
                    // Tapping the row that is already playing acts as a stop button.
                    if (itemBean!!.isPlaying) {
                        resetPlayingState()
                    } else {
                        // Every row is reset to the same values resetPlayingState uses, so at most
                        // one row shows as playing.
                        dataList.forEach {
                            it.isPlaying = false
                            it.progress = 0
                            it.duration = 100
                        }
                        itemBean!!.isPlaying = true
                        mAdapter.notifyItemChanged(position)
                        // Redraws the previous row so its reset state becomes visible.
                        if (lastPlayItem >= 0) {
                            mAdapter.notifyItemChanged(lastPlayItem)
                        }
                        lastPlayItem = position
                        // The player gets the work's URL and its database id as a string.
                        val info = SongInfo()
                        info.songUrl = itemBean!!.workUrl
                        info.songId = itemBean!!.id.toString()
                        AudioUtils.getInstance().playSingleMusic(
                            info
                        )
                    }
                }
                R.id.tvDelete -> {
                    showDeleteDialog()
                }
                R.id.tvDownload -> {
                    itemBean?.let {
                        Utils.instance.checkCanSave(this, it.name, it.workUrl)
                    }
                }
                R.id.ivShared -> {
                    Utils.instance.showShare(this, itemBean!!.name, itemBean!!.description)
                }
                R.id.tvModifyName -> {
                    showWorkInfoDialog(itemBean!!.name, itemBean!!.description)
                }
                R.id.tvEdit -> {
                    // The isSingleVoice flag picks the editor screen; both get the same extras
                    // with the work id.
                    if (itemBean!!.isSingleVoice) {
                        val intent = Intent(mContext, WordToVoiceActivity::class.java)
                        intent.putExtra("from_where", "from_my_work")
                        intent.putExtra("my_work_data", itemBean!!.id)
                        startActivity(intent)
                    } else {
                        val intent = Intent(mContext, MultiVoiceActivity::class.java)
                        intent.putExtra("from_where", "from_my_work")
                        intent.putExtra("my_work_data", itemBean!!.id)
                        startActivity(intent)
                    }
                }
                R.id.tvMore -> {
                    // Toggles the row's expanded part. When it is the last row, the list scrolls
                    // down by the dp_80 dimension so the expanded content is not cut off.
                    itemBean!!.isShowMore = !itemBean!!.isShowMore
                    myWorksAdapterDelegate.notifyItemChanged(position)
                    if (selectPos == dataList.size - 1) {
                        rvList.smoothScrollBy(
                            0,
                            resources.getDimension(R.dimen.dp_80).toInt()
                        )
                    }
                }
            }
        }
        // The listener is bound to this activity's lifecycle.
        AudioUtils.getInstance().playBackByLife(
            this, lifecycle,
            object : AudioUtils.OnPlayBackListener {
                // Long progress values are narrowed to Int and written to the tapped row, which is
                // then redrawn.
                override fun onProgress(progress: Long, duration: Long) {
                    itemBean?.let {
                        it.duration = duration.toInt()
                        it.progress = progress.toInt()
                        myWorksAdapterDelegate.notifyItemChanged(selectPos)
                    }
                }

                // Only the "ERROR" and "IDEA" states clear the row's playing state; other states
                // are ignored.
                override fun onStateChanged(state: String) {
                    when (state) {
                        "ERROR", "IDEA" -> {
                            resetPlayingState()
                        }
                    }
                }
            }
        )
    }

    override fun initData() {
        // The first load shows a progress indicator, which the refresh branch of loadWorks hides.
        showProgress()
        loadWorks(true)
    }

    override fun errorRetry() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands each activity result to UMShareAPI after the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (AudioUtils.getInstance().isPlaying()) {
            AudioUtils.getInstance().stopMusic()
        }
        if (scope.isActive) {
            scope.cancel()
        }
    }

    /**
     * Stops sound and clears the tapped row's state, so the row does not look as if it is still
     * playing when the user returns.
     */
    override fun onPause() {
        super.onPause()
        if (AudioUtils.getInstance().isPlaying()) {
            AudioUtils.getInstance().stopMusic()
        }
        resetPlayingState()
    }

    /**
     * Does nothing until a row has been tapped, because it only touches itemBean and the row at
     * selectPos.
     */
    private fun resetPlayingState() {
        itemBean?.let {
            it.isPlaying = false
            it.progress = 0
            it.duration = 100
            myWorksAdapterDelegate.notifyItemChanged(selectPos)
        }
    }

    /**
     * Reloads the tapped work by id, with associations eagerly loaded, and swaps the fresh object
     * into dataList at selectPos.
     */
    @Subscribe
    fun onWorkEdit(eMyWorkEdit: EMyWorkEdit) {
        scope.launch(Dispatchers.IO) {
            val updateData = LitePal.find<WorksBean>(itemBean!!.id, true)
            withContext(Dispatchers.Main) {
                dataList[selectPos] = updateData
                myWorksAdapterDelegate.notifyItemChanged(selectPos)
            }
        }
    }

    /**
     * A refresh clears the list first so the query offset becomes 0. Otherwise the offset is the
     * count already shown; with 20 rows shown, rows 21 to 30 are requested.
     */
    private fun loadWorks(isRefresh: Boolean) {
        if (isRefresh) {
            dataList.clear()
        }
        scope.launch(Dispatchers.IO) {
            // Next page starts after the items already shown
            val listData = LitePal
                .where("userId = ?", UserManager.getUser().id)
                .order("id desc")
                .limit(pageSize)
                .offset(dataList.size)
                .find<WorksBean>(true)
            withContext(Dispatchers.Main) {
                // A full page of 10 allows another load; a page of 7 or an empty result ends
                // paging.
                hasLoadMore = !listData.isNullOrEmpty() && listData.size >= pageSize
                // A refresh ends the full-screen progress; a load-more only finishes the footer.
                if (isRefresh) {
                    hideProgress()
                } else {
                    refreshLayout.finishLoadMore()
                }
                if (!listData.isNullOrEmpty()) {
                    dataList.addAll(listData)
                }
                // Runs even when nothing was added, so an empty list shows the empty view.
                myWorksAdapterDelegate.notifyDataSetChanged()
            }
        }
    }

    /**
     * The dialog is prefilled with the current name and description.
     */
    private fun showWorkInfoDialog(name: String, description: String) {
        val dialog = Dialog(this, R.style.CustomDialogStyle)
        dialog.setCancelable(true)
        dialog.show()
        val window = dialog.window
        // With no window, the dialog stays shown without content and no listeners are attached.
        if (window == null) return
        window.setContentView(R.layout.dialog_works_info)
        val etName = window.findViewById<EditText>(R.id.etName)
        val etInfo = window.findViewById<EditText>(R.id.etInfo)
        val tvCancel = window.findViewById<TextView>(R.id.tvCancel)
        val tvConfirm = window.findViewById<TextView>(R.id.tvConfirm)
        etName.setText(name)
        etInfo.setText(description)
        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        tvConfirm.setOnClickListener {
            // Both fields must be non-empty; otherwise a toast appears and the dialog stays open.
            if (TextUtils.isEmpty(etName.text) || TextUtils.isEmpty(etInfo.text)) {
                ToastUtils.showToast("")
                return@setOnClickListener
            }
            dialog.dismiss()
            // If the trimmed text matches the old values, the dialog just closes and nothing is
            // written.
            if (name == etName.text.toString().trim() && description == etInfo.text.toString()
                    .trim()
            ) {
                return@setOnClickListener
            }
            showProgress()
            // Only the name and description columns of the row with itemBean's id are updated.
            val updateData = ContentValues()
            updateData.put("name", etName.text.toString().trim())
            updateData.put("description", etInfo.text.toString().trim())
            scope.launch(Dispatchers.IO) {
                val updated = LitePal.update(WorksBean::class.java, updateData, itemBean!!.id)
                withContext(Dispatchers.Main) {
                    // A positive row count means the database changed, so the in-memory bean gets
                    // the same trimmed text and is redrawn.
                    if (updated > 0) {
                        itemBean!!.name = etName.text.toString().trim()
                        itemBean!!.description = etInfo.text.toString().trim()
                        myWorksAdapterDelegate.notifyItemChanged(selectPos)
                        ToastUtils.showToast("")
                    } else {
                        ToastUtils.showToast("")
                    }
                    hideProgress()
                }
            }
        }
    }

    /**
     * After the user confirms, the database row is deleted, and then the audio file is removed.
     */
    private fun showDeleteDialog() {
        val dialog = Dialog(this, R.style.CustomDialogStyle)
        dialog.setCancelable(true)
        dialog.show()
        val window = dialog.window
        if (window == null) return
        window.setContentView(R.layout.dialog_delete)
        val tvCancel = window.findViewById<TextView>(R.id.tvCancel)
        val tvConfirm = window.findViewById<TextView>(R.id.tvConfirm)
        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        tvConfirm.setOnClickListener {
            dialog.dismiss()
            showProgress()
            scope.launch(Dispatchers.IO) {
                // The path is read before the row is deleted, because the file is removed
                // afterwards.
                val filePath = itemBean!!.workUrl
                val deletedRow = LitePal.delete(WorksBean::class.java, itemBean!!.id)
                withContext(Dispatchers.Main) {
                    if (deletedRow > 0) {
                        // The file is deleted only after the database row has been deleted, and
                        // only when the path is non-empty and the file exists.
                        if (!TextUtils.isEmpty(filePath) && File(filePath).exists()) {
                            File(filePath).delete()
                        }
                        // The row is removed from the list, and then the whole list is reloaded
                        // from offset 0.
                        dataList.removeAt(selectPos)
                        myWorksAdapterDelegate.notifyDataSetChanged()
                        loadWorks(true)
                        ToastUtils.showToast("")
                    } else {
                        ToastUtils.showToast("")
                    }
                    hideProgress()
                }
            }
        }
    }

}
