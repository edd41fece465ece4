package app.bytes;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.u_2;

import app.lang.Unit;
import app.util.ParamChecks;
import functions.UnaryFunction;

public final class LiveDataUtilsKt {
    public static final <T> u_2<T> withValue(u_2<T> mutableLiveData, T t) {
        ParamChecks.checkNotNullParam(mutableLiveData, "<this>");
        // Returns the same instance so the call can be chained.
        mutableLiveData.l(t);
        return mutableLiveData;
    }

    public static final <T> void observe(LifecycleOwner lifecycleOwner, LiveData<T> liveData, UnaryFunction<? super T, Unit> unaryFunction) {
        ParamChecks.checkNotNullParam(lifecycleOwner, "<this>");
        ParamChecks.checkNotNullParam(liveData, "liveData");
        ParamChecks.checkNotNullParam(unaryFunction, "block");
        // Delegates with the data and owner arguments swapped into observeNonNull's order.
        observeNonNull(liveData, lifecycleOwner, unaryFunction);
    }

    public static final <T> void observeNonNull(LiveData<T> liveData, LifecycleOwner lifecycleOwner, final UnaryFunction<? super T, Unit> unaryFunction) {
        ParamChecks.checkNotNullParam(liveData, "<this>");
        ParamChecks.checkNotNullParam(lifecycleOwner, "owner");
        ParamChecks.checkNotNullParam(unaryFunction, "block");
        // The observer is bound to the owner's lifecycle and is removed when that lifecycle is
        // destroyed.
        liveData.observe(lifecycleOwner, obj -> invokeIfNotNull(unaryFunction, obj));
    }

    private static final void invokeIfNotNull(UnaryFunction block, Object obj) {
        ParamChecks.checkNotNullParam(block, "$block");
        // Null values are dropped, so block only ever receives non-null values.
        if (obj == null) {
            return;
        }
        block.invoke(obj);
    }
}
