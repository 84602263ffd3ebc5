package com.welvobex.selsadex.adapter.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvobex.selsadex.R
import com.welvobex.selsadex.entity.ExampleListEntity

/**
 * 文案模板列表: name and text of a template; WordTemplateListFragment takes any child click as "use"
 */
class WordTemplateAdapter :
    BaseQuickAdapter<ExampleListEntity.Example, BaseViewHolder>(R.layout.item_word_template) {

    init {
        addChildClickViewIds(R.id.tvUse)
    }

    override fun convert(holder: BaseViewHolder, item: ExampleListEntity.Example) {
        holder.setText(R.id.tvName, item.example_name)
            .setText(R.id.tvCopywriting, item.copywriting)
    }
}
