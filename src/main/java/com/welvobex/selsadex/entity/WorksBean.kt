package com.welvobex.selsadex.entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A saved work (converted audio) with the settings it was made with, stored by LitePal.
 */
class WorksBean : LitePalSupport(), Serializable {
    var id: Long = 0
    var userId: String = ""
    var name: String = ""
    var description: String = ""
    var workUrl: String = ""
    var iconUrl: String = ""
    var content: String = ""
    var isSingleVoice: Boolean = true

    var bgmIsUse: Boolean = false
    var bgmPath: String = ""
    var bgmName: String = ""
    var bgmContinueTime: Int = 2
    var isWordCycle: Boolean = false
    var wordCycleCount: Int = 0
    var wordCycleInterval: Int = 2
    var wordDelay: Int = 2
    var isLowerVolume: Boolean = false
    var bgmVolumeMultiple: Double = 1.0
    var wordVolumeMultiple: Double = 1.0

    // Row state in the works list, not stored.
    @Transient
    var isPlaying: Boolean = false
    @Transient
    var progress: Int = 0
    @Transient
    var duration: Int = 100
    @Transient
    var isShowMore: Boolean = false
}
