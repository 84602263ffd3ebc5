/*
 * Lists the word templates from the fragment arguments, and a tap on a row's child view passes
 * that template's copywriting to the host WordTemplateActivity. Before that, the tap records a use
 * statistic at most once per day per template. The last counted template id and time are stored as
 * JSON in MmkvStore under "statistics_word_use". Only one record is stored, so tapping A, then B,
 * then A on the same day counts all three taps.
 */
package app.example.fragment

import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvobex.selsadex.R
import com.welvobex.selsadex.adapter.list.WordTemplateAdapter
import app.base.BaseLayoutFragment
import com.welvobex.selsadex.entity.ExampleListEntity
import com.welvobex.selsadex.entity.StatisticsEntity
import com.welvobex.selsadex.ui.WordTemplateActivity
import com.welvobex.selsadex.ui.fragment.MainExampleFragment
import app.util.DateUtils
import app.util.MmkvStore
import app.util.Utils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_word_template_list.*

class WordTemplateListFragment : BaseLayoutFragment() {

    private var exampleEntity: ExampleListEntity? = null

    override fun initContentView(contentView: FrameLayout?, savedInstanceState: Bundle?) {
        exampleEntity = arguments?.getSerializable(MainExampleFragment.EXAMPLE_TYPE_KEY) as ExampleListEntity?
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)

        rvList.layoutManager = LinearLayoutManager(hostActivity)
        val wordAdapter = WordTemplateAdapter()
        rvList.adapter = wordAdapter
        wordAdapter.setOnItemChildClickListener { adapter, view, position ->
            exampleEntity?.let {
                val example = it.example_list[position]
                // Holds the id and time of the last counted use. An empty value means nothing has
                // been counted yet, so the tap is counted.
                val string = MmkvStore.instance.getString("statistics_word_use")
                // Count a template's use at most once per day
                if (!TextUtils.isEmpty(string)) {
                    val gson = Gson()
                    val statisticsEntity = gson.fromJson(string, StatisticsEntity::class.java)
                    // A different id means another template was counted last, so this one counts
                    // even if it was already used today.
                    if (statisticsEntity.id == example.id) {
                        val lastUse = statisticsEntity.useTime
                        val isDifferentDay =
                            DateUtils.isDifferentDay(lastUse, System.currentTimeMillis())
                        if (isDifferentDay) {
                            statisticsWordUse(example.id)
                        }
                    } else {
                        statisticsWordUse(example.id)
                    }
                } else {
                    statisticsWordUse(example.id)
                }

                (activity as WordTemplateActivity).setCopywriting(example.copywriting)
            }
        }
        // A null entity or an empty list shows the empty state instead of the adapter.
        if (exampleEntity != null && !exampleEntity!!.example_list.isNullOrEmpty()) {
            wordAdapter.setNewData(exampleEntity!!.example_list)
        } else {
            showNothingDefault()
        }
    }

    // Records a use and overwrites the stored record with this id and the current time. The next
    // tap on the same template is then counted only on a different day.
    private fun statisticsWordUse(id: Long) {
        Utils.instance.increaseStatistics(id, 2, 3)
        val statisticsEntity = StatisticsEntity(id, System.currentTimeMillis(), "")
        MmkvStore.instance.put("statistics_word_use", Gson().toJson(statisticsEntity))
    }

    override fun onRetry() {}

    override val contentLayoutId: Int
        get() = R.layout.fragment_word_template_list

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
