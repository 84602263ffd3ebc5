// Stand-in for rxlife-coroutine (not served): the extension androidx.lifecycle.rxLifeScope, one
// RxLifeScope per lifecycle, cancelled when it is destroyed.
package androidx.lifecycle

import com.rxlife.coroutine.RxLifeScope
import java.util.WeakHashMap

private val scopes = WeakHashMap<Lifecycle, RxLifeScope>()

val LifecycleOwner.rxLifeScope: RxLifeScope
    get() = synchronized(scopes) { scopes.getOrPut(lifecycle) { RxLifeScope(this) } }
