package com.welvobex.selsadex.entity

/**
 * Reply of api/getVersion; an empty down_url means no update.
 */
class VersionEntity {
    var down_url: String = ""
    var update_content: String = ""
}
