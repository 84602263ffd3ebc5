/*
 * Supplies the factory that SecretUtil's lazy holder calls once to build its single instance.
 * INSTANCE is the shared, stateless function object passed to LazyKt.lazy.
 */
package app.crypto;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class SecretUtilInitializer extends Lambda<SecretUtil> implements Function0<SecretUtil> {

    @Override
    @NotNull
    public final SecretUtil invoke() {
        return new SecretUtil();
    }

    public SecretUtilInitializer() {
        // 0 is the function's arity, matching the no-argument invoke.
        super(0);
    }

    public static final SecretUtilInitializer INSTANCE = new SecretUtilInitializer();
}
