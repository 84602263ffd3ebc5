// Stand-in for the RxHttp library (not served): rxhttp.wrapper.entity.Progress, a download's progress.
package rxhttp.wrapper.entity

/** [progress]: 0..100 */
class Progress(val progress: Int)
