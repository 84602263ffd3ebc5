package com.welvobex.selsadex.ui

import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.lifecycle.rxLifeScope
import app.base.BaseActivity
import app.example.fragment.MainExampleListFragment
import app.model.ChosenAnchor
import app.model.ConvertSetting
import app.ui.dialog.SelectPopup
import app.util.ToastUtils
import app.util.UserManager
import app.util.Utils
import com.welvobex.selsadex.R
import com.welvobex.selsadex.entity.ExampleListEntity
import com.welvobex.selsadex.entity.WorksBean
import com.welvobex.selsadex.event.EMyWorkEdit
import com.welvobex.selsadex.util.VoiceUtils
import kotlinx.android.synthetic.main.activity_word_to_voice.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.litepal.LitePal
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * 文字转语音: the text editor and the conversion (TextToSpeech, then the settings through
 * VoiceUtils), which MultiVoiceActivity shares.
 */
open class WordToVoiceActivity : BaseActivity() {

    companion object {
        const val REQUEST_TEMPLATE = 10501
    }

    /** The settings of ConvertSettingActivity, its defaults until it posts them */
    private var setting = ConvertSetting(false, "", "", 2, false, 1.0, 1.0, false, 0, 2, 2)
    private var speed = 1.0f
    private var anchorName = ""

    /** The work being edited (from_my_work); converting updates its row */
    private var editWork: WorksBean? = null

    private var tts: TextToSpeech? = null
    private var ttsReady = false
    private val ttsWaiting = ConcurrentHashMap<String, Continuation<Boolean>>()

    override fun getLayoutId() = R.layout.activity_word_to_voice

    override fun errorRetry() {}

    override fun initView() {
        initTitleBar()
        setModuleTitle("文字转语音")
        tts = TextToSpeech(this) { status -> ttsReady = status == TextToSpeech.SUCCESS }
        tts!!.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {}

            override fun onDone(utteranceId: String?) {
                utteranceId?.let { ttsWaiting.remove(it) }?.resume(true)
            }

            override fun onError(utteranceId: String?) {
                utteranceId?.let { ttsWaiting.remove(it) }?.resume(false)
            }
        })
        tvTemplate.setOnClickListener {
            startActivityForResult(Intent(this, WordTemplateActivity::class.java), REQUEST_TEMPLATE)
        }
        tvPause.setOnClickListener {
            // The label list and the mark list share their order
            showPopup(Utils.instance.getStopData(), "插入停顿") { position ->
                editText()?.let { it.text.insert(maxOf(it.selectionStart, 0), Utils.instance.getStopData2()[position]) }
            }
        }
        tvSpeed.setOnClickListener {
            val items = Utils.instance.getSppedData()
            showPopup(items, "语速") { position ->
                // "1.2 x" -> 1.2
                speed = items[position].substringBefore(" ").toFloat()
                tvSpeed.text = "语速 ${items[position]}"
            }
        }
        // MultiVoiceActivity chooses anchors per paragraph and has no such button
        findViewById<View>(R.id.tvAnchor)?.setOnClickListener { chooseAnchor() }
        tvMoreSetting.setOnClickListener {
            val intent = Intent(this, ConvertSettingActivity::class.java)
            intent.putExtra(ConvertSettingActivity.WORK_DATA, settingWork())
            startActivity(intent)
        }
        tvConvert.setOnClickListener { convert() }
    }

    override fun initData() {
        when (intent.getStringExtra("from_where")) {
            "from_example" -> {
                val example = intent.getSerializableExtra(MainExampleListFragment.EXAMPLE_DATA_KEY) as ExampleListEntity.Example?
                example?.let { showText(it.copywriting, it.anchor_name) }
            }
            "from_my_work" -> {
                editWork = LitePal.find(WorksBean::class.java, intent.getLongExtra("my_work_data", -1L), true)
                editWork?.let {
                    setting = ConvertSetting(
                        bgStatus = it.bgmIsUse, bgFilePath = it.bgmPath, bgFileName = it.bgmName,
                        bgTime = it.bgmContinueTime, isLowerVolume = it.isLowerVolume,
                        volumeBg = it.bgmVolumeMultiple, volumeWord = it.wordVolumeMultiple,
                        isCycle = it.isWordCycle, cycleCount = it.wordCycleCount,
                        cycleInterval = it.wordCycleInterval, wordDelay = it.wordDelay
                    )
                    showWork(it)
                }
            }
        }
    }

    /** Puts a text (and its anchor) into the editor */
    protected open fun showText(text: String, anchor: String) {
        etContent.setText(text)
        onAnchorChosen(anchor)
    }

    /** Shows a saved work for editing */
    protected open fun showWork(work: WorksBean) {
        etContent.setText(work.content)
    }

    /** The text field that pause marks and templates go into */
    protected open fun editText(): EditText? = etContent

    /** The texts to speak, in order */
    protected open fun texts(): List<String> = listOf(etContent.text.toString()).filter { it.isNotBlank() }

    /** What the work stores as its content */
    protected open fun workContent(): String = etContent.text.toString()

    /** What a new work stores as its description */
    protected open fun workDescription(): String = "主播：" + anchorName.ifEmpty { "默认" }

    protected open val isSingleVoice = true

    protected open fun chooseAnchor() {
        startActivity(Intent(this, AnchorActivity::class.java))
    }

    protected open fun onAnchorChosen(name: String) {
        anchorName = name
        if (name.isNotEmpty()) tvAnchor.text = "主播：$name"
    }

    @Subscribe
    fun onChosenAnchor(event: ChosenAnchor) {
        onAnchorChosen(event.anchor.anchor_name)
    }

    @Subscribe
    fun onConvertSetting(event: ConvertSetting) {
        setting = event
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TEMPLATE && resultCode == RESULT_OK) {
            editText()?.setText(data?.getStringExtra(WordTemplateActivity.COPYWRITING_KEY))
        }
    }

    private fun showPopup(items: List<String>, title: String, onSelected: (Int) -> Unit) {
        SelectPopup(this, items, title) { onSelected(it) }
            .build()
            .showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /** The current settings as a work, for ConvertSettingActivity */
    private fun settingWork() = WorksBean().also { applySetting(it) }

    private fun applySetting(work: WorksBean) {
        val s = setting
        work.bgmIsUse = s.bgStatus
        work.bgmPath = s.bgFilePath
        work.bgmName = s.bgFileName
        work.bgmContinueTime = s.bgTime
        work.isWordCycle = s.isCycle
        work.wordCycleCount = s.cycleCount
        work.wordCycleInterval = s.cycleInterval
        work.wordDelay = s.wordDelay
        work.isLowerVolume = s.isLowerVolume
        work.bgmVolumeMultiple = s.volumeBg
        work.wordVolumeMultiple = s.volumeWord
    }

    private fun convert() {
        val texts = texts()
        if (texts.isEmpty()) {
            ToastUtils.showToast("请输入要转换的文字")
            return
        }
        if (!ttsReady) {
            ToastUtils.showToast("语音引擎未就绪，请稍后再试")
            return
        }
        if (UserManager.isLogin()) {
            // A logged-in conversion spends one free use; a refusal stops it
            Utils.instance.useFreeTimes(object : Utils.OnResult() {
                override fun onResult(isSuccess: Boolean, msg: String?) {
                    if (isSuccess) startConvert(texts) else ToastUtils.showToast(msg)
                }
            })
        } else {
            startConvert(texts)
        }
    }

    private fun startConvert(texts: List<String>) {
        showProgress("转换中")
        rxLifeScope.launch({
            val path = withContext(Dispatchers.IO) { makeVoice(texts) }
            val id = saveWork(path, texts.joinToString(""))
            hideProgress()
            val intent = Intent(this@WordToVoiceActivity, SaveVoiceActivity::class.java)
            intent.putExtra(SaveVoiceActivity.WORKBEAN_ID_KEY, id)
            startActivity(intent)
        }, {
            hideProgress()
            ToastUtils.showToast("转换失败，请重试")
        })
    }

    /**
     * Speaks the texts and applies the settings; the path of the finished audio. Throws when a
     * step fails.
     */
    private suspend fun makeVoice(texts: List<String>): String {
        val vu = VoiceUtils.instance
        val s = setting
        // Each text spoken, brought to the word volume (and to mp3), then joined. The volumes are
        // VolumeView's multiples.
        var voice = ""
        for (text in texts) {
            val mp3 = vu.getCacheFile("word${System.nanoTime()}.mp3")
            check(vu.setVolume(speak(text), s.volumeWord, mp3) == 0)
            voice = if (voice.isEmpty()) mp3 else vu.concatVoice(voice, mp3).checked()
        }
        val useBgm = s.bgStatus && s.bgFilePath.isNotEmpty()
        // Endless loop fills the background music's length; without music there is nothing to fill
        val endless = s.isCycle && useBgm
        if (endless || s.cycleCount > 0) {
            // One round is the voice and the interval after it
            val round = if (s.cycleInterval > 0) vu.concatNullVoice(voice, s.cycleInterval, false).checked() else voice
            voice = if (endless) {
                vu.concatVoiceBgm(round, vu.getAudioDuration(s.bgFilePath)).checked()
            } else {
                // Played once and repeated cycleCount times, with no interval at the end
                vu.concatVoice(vu.concatCycleVoice(round, s.cycleCount - 1).checked(), voice).checked()
            }
        }
        if (s.wordDelay > 0) voice = vu.concatNullVoice(voice, s.wordDelay, true).checked()
        if (!useBgm) return voice
        // "Lower volume" halves the background music under the voice
        val bgm = vu.getCacheFile("bgm${System.nanoTime()}.mp3")
        check(vu.setVolume(s.bgFilePath, s.volumeBg * (if (s.isLowerVolume) 0.5 else 1.0), bgm) == 0)
        // The music stops bgTime seconds after the voice: looped to that length and mixed
        val tail = if (s.bgTime > 0) vu.concatNullVoice(voice, s.bgTime, false).checked() else voice
        val music = vu.concatVoiceBgm(bgm, vu.getAudioDuration(tail)).checked()
        val target = vu.getCacheFile("work${System.currentTimeMillis()}.mp3")
        check(vu.mixVoice(tail, music, target) == 0)
        return target
    }

    private fun String.checked(): String = also { check(it.isNotEmpty()) }

    /** Speaks the text into a wav file in VoiceUtils' cache folder; its path */
    private suspend fun speak(text: String): String {
        val file = File(VoiceUtils.instance.getCacheFile("tts${System.nanoTime()}.wav"))
        val utteranceId = file.name
        val done = suspendCancellableCoroutine<Boolean> { cont ->
            ttsWaiting[utteranceId] = cont
            tts!!.setSpeechRate(speed)
            if (tts!!.synthesizeToFile(Utils.instance.convertSSML(text), Bundle(), file, utteranceId) != TextToSpeech.SUCCESS) {
                ttsWaiting.remove(utteranceId)?.resume(false)
            }
        }
        check(done)
        return file.path
    }

    /** Saves a new work, or updates the edited one; its id */
    private fun saveWork(path: String, text: String): Long {
        val work = editWork ?: WorksBean().apply {
            // Name, description and owner are kept when a work is edited
            name = text.replace(Regex("\\[\\d+.\\d+s\\]"), "").take(10)
            description = workDescription()
            userId = if (UserManager.isLogin()) UserManager.getUser().id else ""
        }
        work.content = workContent()
        work.workUrl = path
        work.isSingleVoice = isSingleVoice
        applySetting(work)
        check(work.save())
        if (editWork != null) EventBus.getDefault().post(EMyWorkEdit())
        return work.id
    }

    override fun onDestroy() {
        tts?.shutdown()
        super.onDestroy()
    }
}
