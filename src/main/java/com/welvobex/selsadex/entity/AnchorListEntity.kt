package com.welvobex.selsadex.entity

import java.io.Serializable

/**
 * One category of anchors (voices) from api/voice/anchorList.
 */
class AnchorListEntity : Serializable {
    var cate_name: String = ""
    var example_list: ArrayList<Example> = ArrayList()

    class Example : Serializable {
        var id: Long = 0
        var anchor_name: String = ""
        var anchor_desc: String = ""
        var anchor_cover: String = ""
        var example_url: String = ""

        // Row state of the audition button, not sent by the server.
        var isPlaying: Boolean = false
        var progress: Int = 0
        var duration: Int = 100
    }
}
