/*
 * Stand-in for the framework: the receiver has no member of that name.
 */
package com.oracle.truffle.api.interop;

public final class UnknownIdentifierException extends InteropException {

    private static final long serialVersionUID = 1L;

    private UnknownIdentifierException(String unknownIdentifier) {
        super("Unknown identifier: " + unknownIdentifier);
    }

    public static UnknownIdentifierException create(String unknownIdentifier) {
        return new UnknownIdentifierException(unknownIdentifier);
    }
}
