/*
 * Zero-argument function that builds a new AudioUtils; its shared INSTANCE is the initializer the
 * lazy singleton in AudioUtils runs.
 */
package app.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class InstanceFactory extends Lambda<AudioUtils> implements Function0<AudioUtils> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    @Override
    @NotNull
    public final AudioUtils invoke() {
        return new AudioUtils();
    }
}
