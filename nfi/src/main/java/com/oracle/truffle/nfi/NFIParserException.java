package com.oracle.truffle.nfi;

/**
 * A source that does not follow the NFI's syntax.
 */
final class NFIParserException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The exception is unchecked, so it leaves parse without any throws declaration.
     */
    NFIParserException(String message) {
        super(message);
    }
}
