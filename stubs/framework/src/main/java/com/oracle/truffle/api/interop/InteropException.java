/*
 * Stand-in for the framework: the base of the checked exceptions of interop messages.
 */
package com.oracle.truffle.api.interop;

public abstract class InteropException extends Exception {

    private static final long serialVersionUID = 1L;

    InteropException(String message) {
        super(message, null, false, false);
    }
}
