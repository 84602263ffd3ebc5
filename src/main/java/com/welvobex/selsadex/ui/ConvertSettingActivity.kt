package com.welvobex.selsadex.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.base.BaseActivity
import app.model.ConvertSetting
import app.util.BgmItem
import com.welvobex.selsadex.R
import com.welvobex.selsadex.entity.WorksBean
import com.welvobex.selsadex.util.VoiceUtils
import com.welvobex.selsadex.widget.AmountView
import com.welvobex.selsadex.widget.VolumeView
import kotlinx.android.synthetic.main.activity_convert_setting.*
import me.rosuh.filepicker.config.FilePickerManager
import org.greenrobot.eventbus.EventBus
import java.io.File

class ConvertSettingActivity : BaseActivity() {

    private var workBean: WorksBean? = null

    private var filePath: String = ""
    private var fileName: String = ""
    private var bgTime: Int = 2
    private var cycleCount: Int = 0
    private var cycleInterval: Int = 2
    private var wordDelay: Int = 2
    private var bgmVolume: Double = 1.0
    private var wordVolume: Double = 1.0

    override fun getLayoutId(): Int {
        return R.layout.activity_convert_setting
    }

    override fun errorRetry() {

    }

    override fun initData() {
        workBean?.run {
            cbBgStatus.isChecked = bgmIsUse
            // filePath and fileName start from the saved work, so closing without picking keeps
            // its music.
            filePath = bgmPath
            fileName = bgmName
            tvBgmName.setText(if (TextUtils.isEmpty(bgmName)) "选择音乐" else bgmName)
            avBgTime.setAmount(bgmContinueTime)
            tvBgTime.setText("文本播放结束后，${bgmContinueTime}秒后背景音乐停止")
            cbWordCycle.isChecked = isWordCycle
            avCycleCount.setAmount(wordCycleCount)
            avCycleInterval.setAmount(wordCycleInterval)
            avWordDelay.setAmount(wordDelay)
            cbLowerVolume.isChecked = isLowerVolume
            vvBgm.setPoint(bgmVolumeMultiple)
            vvWord.setPoint(wordVolumeMultiple)
        }
    }

    override fun initView() {
        initTitleBar()
        setModuleTitle("更多设置")
        rlChooseBgm.setOnClickListener {
            FilePickerManager.INSTANCE.from(this).enableSingleChoice().registerFileType(listOf(BgmItem()))
                .filter(VoiceUtils.instance.getFileFilter())
                .forResult(10401)
        }
        // initData reads workBean, and this is the only place it is assigned.
        workBean = intent.getSerializableExtra(WORK_DATA) as WorksBean?
        avBgTime.setOnAmountChangeListener { view, amount ->
            bgTime = amount
            tvBgTime.setText("文本播放结束后，${bgTime}秒后背景音乐停止")
        }
        // Endless looping and a fixed cycle count exclude each other. Ticking the box resets the
        // count to 0, and a positive count unticks the box (in the count listener below).
        cbWordCycle.setOnCheckedChangeListener { button, boolean ->
            if (boolean) {
                avCycleCount.setAmount(0)
            }
            // The background-stop delay row is hidden whenever the text loops, whether endlessly
            // (here) or a set number of times (the count listener below).
            clBgTime.visibility = if (boolean) View.GONE else View.VISIBLE
            lineBgTime.visibility = if (boolean) View.GONE else View.VISIBLE
        }
        avCycleCount.setOnAmountChangeListener { view, amount ->
            cycleCount = amount
            if (cycleCount > 0) {
                cbWordCycle.isChecked = false
            }
            clBgTime.visibility = if (cycleCount != 0) View.GONE else View.VISIBLE
            lineBgTime.visibility = if (cycleCount != 0) View.GONE else View.VISIBLE
        }
        avCycleInterval.setOnAmountChangeListener { view, amount ->
            cycleInterval = amount
        }
        avWordDelay.setOnAmountChangeListener { view, amount ->
            wordDelay = amount
        }

        vvBgm.setOnVolumeChooseListener { volume ->
            bgmVolume = volume
        }

        vvWord.setOnVolumeChooseListener { volume ->
            wordVolume = volume
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10401 must match the request code passed to the picker in initView.
        if (requestCode == 10401 && resultCode == RESULT_OK) {
            val paths = FilePickerManager.INSTANCE.obtainData()
            // Picking a track switches background music on, so the user doesn't also have to tick
            // the box.
            cbBgStatus.isChecked = true
            // Only the first picked path is used, and fileName is taken from that same path.
            filePath = paths[0]
            fileName = File(paths[0]).name
            tvBgmName.text = fileName
        }
    }

    override fun onDestroy() {
        // The current settings are posted on the EventBus every time this screen is destroyed, before
        // super.onDestroy(), so the event goes out while the views still hold their state. bgTime,
        // cycleCount, cycleInterval, wordDelay and both volumes change only through the listeners
        // in initView. Otherwise they keep their defaults.
        val bean = ConvertSetting(
            bgStatus = cbBgStatus.isChecked,
            bgFilePath = filePath,
            bgFileName = fileName,
            bgTime = bgTime,
            isLowerVolume = cbLowerVolume.isChecked,
            volumeBg = bgmVolume,
            volumeWord = wordVolume,
            isCycle = cbWordCycle.isChecked,
            cycleCount = cycleCount,
            cycleInterval = cycleInterval,
            wordDelay = wordDelay
        )
        EventBus.getDefault().post(bean)
        super.onDestroy()
    }

    companion object {
        const val WORK_DATA = "work_data"

    }
}
