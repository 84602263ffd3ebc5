package app.model

/** Posted by ConvertSettingActivity when it closes: the conversion settings chosen there. */
data class ConvertSetting(
    val bgStatus: Boolean,
    val bgFilePath: String,
    val bgFileName: String,
    val bgTime: Int,
    val isLowerVolume: Boolean,
    val volumeBg: Double,
    val volumeWord: Double,
    val isCycle: Boolean,
    val cycleCount: Int,
    val cycleInterval: Int,
    val wordDelay: Int
)
