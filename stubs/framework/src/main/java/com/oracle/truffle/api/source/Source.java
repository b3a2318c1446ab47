/*
 * Stand-in for the framework: the text of a source and its language.
 */
package com.oracle.truffle.api.source;

public final class Source {

    private final String languageId;
    private final CharSequence characters;

    private Source(String languageId, CharSequence characters) {
        this.languageId = languageId;
        this.characters = characters;
    }

    public static Source create(String languageId, CharSequence characters) {
        return new Source(languageId, characters);
    }

    public CharSequence getCharacters() {
        return characters;
    }

    public String getLanguage() {
        return languageId;
    }
}
