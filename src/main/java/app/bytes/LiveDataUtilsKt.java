/*
 * Adds small LiveData helpers: setting a value while keeping the instance for chaining, and
 * observing with a block that runs only for non-null values, for as long as the lifecycle owner
 * allows.
 */
package app.bytes;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LiveDataUtilsKt {
    public static final <T> MutableLiveData<T> withValue(MutableLiveData<T> mutableLiveData, T t) {
        Intrinsics.checkNotNullParameter(mutableLiveData, "<this>");
        // LiveData.setValue must be called on the main thread. The same instance is returned, so a
        // new MutableLiveData can be created and filled in one expression.
        mutableLiveData.setValue(t);
        return mutableLiveData;
    }

    public static final <T> void observe(LifecycleOwner lifecycleOwner, LiveData<T> liveData, Function1<? super T, Unit> block) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "<this>");
        Intrinsics.checkNotNullParameter(liveData, "liveData");
        Intrinsics.checkNotNullParameter(block, "block");
        // Same as observeNonNull with the owner as the receiver, so null values are skipped here
        // too.
        observeNonNull(liveData, lifecycleOwner, block);
    }

    public static final <T> void observeNonNull(LiveData<T> liveData, LifecycleOwner lifecycleOwner, final Function1<? super T, Unit> block) {
        Intrinsics.checkNotNullParameter(liveData, "<this>");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        Intrinsics.checkNotNullParameter(block, "block");
        // The observer is bound to the owner's lifecycle and is removed when the owner is
        // destroyed.
        liveData.observe(lifecycleOwner, value -> invokeIfNotNull(block, value));
    }

    private static final void invokeIfNotNull(Function1 block, Object value) {
        Intrinsics.checkNotNullParameter(block, "$block");
        // Null values, including a null initial value, are dropped and never reach the block.
        if (value == null) {
            return;
        }
        block.invoke(value);
    }
}
