/*
 * Stand-in for the framework: the text of a source.
 */
package com.oracle.truffle.api.source;

public final class Source {

    private final CharSequence characters;

    private Source(CharSequence characters) {
        this.characters = characters;
    }

    /**
     * Takes only the characters, unlike Truffle's Source, which is always made with a language id
     * as well.
     */
    public static Source create(CharSequence characters) {
        return new Source(characters);
    }

    public CharSequence getCharacters() {
        return characters;
    }
}
