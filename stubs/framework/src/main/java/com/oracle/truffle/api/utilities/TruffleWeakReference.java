/*
 * Stand-in for the framework: a weak reference.
 */
package com.oracle.truffle.api.utilities;

import java.lang.ref.WeakReference;

public final class TruffleWeakReference<T> extends WeakReference<T> {

    public TruffleWeakReference(T referent) {
        super(referent);
    }
}
