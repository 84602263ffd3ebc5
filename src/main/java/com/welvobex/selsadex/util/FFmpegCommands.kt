package com.welvobex.selsadex.util

// FFmpeg commands (the arguments after "ffmpeg") run by FFmpeg.execute. Times are in seconds; the
// output format follows the target's extension.

/**
 * 从startTime开始剪切duration时长
 */
fun cutAudio(src: String, startTime: Double, duration: Double, target: String): Array<String> =
    arrayOf("-y", "-i", src, "-ss", plain(startTime), "-t", plain(duration), "-vn", target)

/**
 * 音量乘以volume
 */
fun adjustVolume(src: String, volume: Double, target: String): Array<String> =
    arrayOf("-y", "-i", src, "-af", "volume=${plain(volume)}", "-vn", target)

/**
 * 混音:时长取src的时长,两路各保持原音量
 */
fun mixAudio(src: String, mix: String, target: String): Array<String> =
    arrayOf(
        "-y", "-i", src, "-i", mix,
        "-filter_complex", "[0:a][1:a]amix=inputs=2:duration=first:dropout_transition=0:normalize=0[a]",
        "-map", "[a]", target
    )

/**
 * 生成duration秒的静音
 */
fun createSilence(duration: Int, target: String): Array<String> =
    // An MP3 without a frame can't be read back, so 0 s gives one frame (about 26 ms).
    arrayOf(
        "-y", "-f", "lavfi", "-i", "anullsrc=r=44100:cl=stereo",
        "-t", if (duration > 0) duration.toString() else "0.001", target
    )

/**
 * 将second拼接到first之后
 */
fun concatAudio(first: String, second: String, target: String): Array<String> =
    arrayOf(
        "-y", "-i", first, "-i", second,
        "-filter_complex", "[0:a][1:a]concat=n=2:v=0:a=1[a]",
        "-map", "[a]", target
    )

// plain decimal notation (no exponent), which FFmpeg's option parser reads
private fun plain(value: Double): String = value.toBigDecimal().toPlainString()
