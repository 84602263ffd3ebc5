// Stand-in for rxlife-coroutine (not served): com.rxlife.coroutine.RxLifeScope, a coroutine scope on
// the main thread whose errors go to onError; bound to a lifecycle it is cancelled on destroy.
package com.rxlife.coroutine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.Closeable

/**
 * Runs each launched block on the main thread under a supervisor job, so one failing block leaves
 * the others running; its error goes to onError or is printed, and close cancels all.
 */
class RxLifeScope() : Closeable {
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    constructor(owner: LifecycleOwner) : this() {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            close()
        } else {
            owner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        close()
                    }
                }
            })
        }
    }

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launch(block, null)

    fun launch(block: suspend CoroutineScope.() -> Unit, onError: ((Throwable) -> Unit)?): Job =
        coroutineScope.launch {
            try {
                kotlinx.coroutines.coroutineScope { block() }
            } catch (e: Throwable) {
                // a cancelled scope reports nothing
                if (isActive) {
                    if (onError != null) onError(e) else e.printStackTrace()
                }
            }
        }

    override fun close() {
        coroutineScope.cancel()
    }
}
