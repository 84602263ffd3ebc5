// Stand-in for the StarrySky music player library (not served): the song handed to the player.
package com.lzx.starrysky

class SongInfo {
    var songId: String = ""
    var songUrl: String = ""
    var songName: String = ""
}
