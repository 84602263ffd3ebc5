// Stand-in for the RxHttp library (not served): rxhttp.wrapper.entity.Progress, a download's progress.
package rxhttp.wrapper.entity

class Progress(private val progress: Int) {
    /** getProgress(): 0..100 */
    fun b(): Int = progress
}
