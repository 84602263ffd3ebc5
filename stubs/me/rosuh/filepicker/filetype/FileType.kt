// Stand-in for the AndroidFilePicker library (not served): FileType, a kind of file the picker
// shows, recognised by its name.
package me.rosuh.filepicker.filetype

interface FileType {
    val fileIconResId: Int
    fun verify(fileName: String): Boolean
}
