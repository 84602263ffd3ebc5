/*
 * Picks out audio files in the file picker by extension, ignoring case: "Song.MP3" matches, and a
 * name without a dot never does.
 */
package app.util

import me.rosuh.filepicker.filetype.FileType

/**
 * 文件选择器中的背景音乐类型(按扩展名识别音频文件)
 */
class BgmItem : FileType {
    override val fileIconResId: Int
        get() = android.R.drawable.ic_media_play

    override fun verify(fileName: String): Boolean =
        fileName.substringAfterLast('.', "").lowercase() in
                listOf("mp3", "wav", "aac", "m4a", "ogg", "flac")
}
