package com.welvobex.selsadex.entity

import java.io.Serializable

/**
 * One category of examples from api/voice/exampleList (also the hot list and the templates).
 */
class ExampleListEntity : Serializable {
    var cate_name: String = ""
    var example_list: ArrayList<Example> = ArrayList()

    class Example : Serializable {
        var id: Long = 0
        var anchor_id: Long = 0
        var example_url: String = ""
        var anchor_name: String = ""
        var example_name: String = ""
        var example_cover: String = ""
        var anchor_cover: String = ""
        var copywriting: String = ""

        // Row state of the play button, not sent by the server.
        var isPlaying: Boolean = false
        var progress: Int = 0
        var duration: Int = 100
    }
}
