/*
 * Stand-in for the framework: an array has no element at that index.
 */
package com.oracle.truffle.api.interop;

public final class InvalidArrayIndexException extends InteropException {

    private static final long serialVersionUID = 1L;

    private InvalidArrayIndexException(long invalidIndex) {
        super("Invalid array index " + invalidIndex + ".");
    }

    public static InvalidArrayIndexException create(long invalidIndex) {
        return new InvalidArrayIndexException(invalidIndex);
    }
}
