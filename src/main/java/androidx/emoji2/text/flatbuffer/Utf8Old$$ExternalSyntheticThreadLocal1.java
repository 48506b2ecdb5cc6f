/*
 * A ThreadLocal whose starting value for each thread comes from a Supplier.
 */
package androidx.emoji2.text.flatbuffer;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import java.util.function.Supplier;

@SynthesizedClassV2(kind = 22, versionHash = "6b76d9421614248df780a77b7f188a0f014eeef8982484e57b4948e33de5acc3", apiLevel = -2)
public final class Utf8Old$$ExternalSyntheticThreadLocal1<S> extends ThreadLocal<S> {
    public final Supplier<S> initialValueSupplier;

    public Utf8Old$$ExternalSyntheticThreadLocal1(Supplier<S> initialValueSupplier) {
        this.initialValueSupplier = initialValueSupplier;
    }

    @Override
    protected S initialValue() {
        // ThreadLocal calls this on a thread's first get without a prior set, and again after
        // remove, so the supplier may run once per thread or more.
        return initialValueSupplier.get();
    }
}
