package com.welvobex.selsadex.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.welvobex.selsadex.R
import com.welvobex.selsadex.entity.WorksBean
import kotlinx.android.synthetic.main.activity_multi_voice.*

/**
 * 多人配音: several paragraphs, each with its own anchor, converted one after another and joined
 * by WordToVoiceActivity's conversion. The work's content holds the paragraphs as JSON.
 */
class MultiVoiceActivity : WordToVoiceActivity() {

    /** One paragraph as stored in the work's content */
    class Paragraph(var text: String = "", var anchor: String = "")

    /** The item_multi_voice rows, and the anchor of each */
    private val rows = ArrayList<View>()
    private val anchors = ArrayList<String>()
    private var lastFocused: EditText? = null

    /** The row whose anchor is being chosen */
    private var anchorRow = -1

    override val isSingleVoice = false

    override fun getLayoutId() = R.layout.activity_multi_voice

    override fun initView() {
        super.initView()
        setModuleTitle("多人配音")
        tvAddParagraph.setOnClickListener { addParagraph("", "") }
    }

    override fun initData() {
        super.initData()
        if (rows.isEmpty()) addParagraph("", "")
    }

    private fun addParagraph(text: String, anchor: String) {
        val row = layoutInflater.inflate(R.layout.item_multi_voice, llParagraphs, false)
        val editText = row.findViewById<EditText>(R.id.etParagraph)!!
        editText.setText(text)
        editText.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) lastFocused = editText }
        row.findViewById<TextView>(R.id.tvParagraphAnchor)!!.setOnClickListener {
            anchorRow = rows.indexOf(row)
            chooseAnchor()
        }
        rows.add(row)
        anchors.add("")
        llParagraphs.addView(row)
        setRowAnchor(rows.size - 1, anchor)
    }

    private fun setRowAnchor(index: Int, name: String) {
        anchors[index] = name
        if (name.isNotEmpty()) rows[index].findViewById<TextView>(R.id.tvParagraphAnchor)!!.text = "主播：$name"
    }

    private fun paragraphs() = rows.indices.map {
        Paragraph(rows[it].findViewById<EditText>(R.id.etParagraph)!!.text.toString(), anchors[it])
    }

    override fun onAnchorChosen(name: String) {
        if (anchorRow >= 0) setRowAnchor(anchorRow, name)
    }

    override fun showText(text: String, anchor: String) = addParagraph(text, anchor)

    override fun showWork(work: WorksBean) {
        Gson().fromJson(work.content, Array<Paragraph>::class.java)?.forEach { addParagraph(it.text, it.anchor) }
    }

    /** Pause marks and templates go into the paragraph last typed in */
    override fun editText(): EditText? = lastFocused ?: rows.lastOrNull()?.findViewById(R.id.etParagraph)

    override fun texts() = paragraphs().map { it.text }.filter { it.isNotBlank() }

    override fun workContent(): String = Gson().toJson(paragraphs())

    override fun workDescription() =
        "主播：" + anchors.filter { it.isNotEmpty() }.distinct().joinToString("、").ifEmpty { "默认" }
}
