package com.welvobex.selsadex.ui

import com.welvobex.selsadex.entity.AnchorListEntity
import app.http.ResponseParser

/**
 * 主播列表
 */
class AnchorListTypeToken: ResponseParser<ArrayList<AnchorListEntity>>() {

}
