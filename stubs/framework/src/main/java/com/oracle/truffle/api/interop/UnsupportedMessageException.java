/*
 * Stand-in for the framework: the receiver does not support the message.
 */
package com.oracle.truffle.api.interop;

public final class UnsupportedMessageException extends InteropException {

    private static final long serialVersionUID = 1L;

    private UnsupportedMessageException() {
        super("Message not supported.");
    }

    public static UnsupportedMessageException create() {
        return new UnsupportedMessageException();
    }
}
