/*
 * Stand-in for the framework: a message got an argument of a type it does not take.
 */
package com.oracle.truffle.api.interop;

import java.util.Arrays;

public final class UnsupportedTypeException extends InteropException {

    private static final long serialVersionUID = 1L;

    private UnsupportedTypeException(Object[] suppliedValues, String hint) {
        super(hint != null ? hint : "Unsupported type: " + Arrays.toString(suppliedValues));
    }

    public static UnsupportedTypeException create(Object[] suppliedValues) {
        return new UnsupportedTypeException(suppliedValues, null);
    }

    public static UnsupportedTypeException create(Object[] suppliedValues, String hint) {
        return new UnsupportedTypeException(suppliedValues, hint);
    }
}
