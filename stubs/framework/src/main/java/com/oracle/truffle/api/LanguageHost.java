/*
 * Stand-in for the framework's host side: creates a language by its id from its Provider, creates
 * the language's context and parses source texts into call targets.
 */
package com.oracle.truffle.api;

import com.oracle.truffle.api.source.Source;

import java.util.ServiceLoader;

public final class LanguageHost {

    private final TruffleLanguage<?> language;

    private LanguageHost(TruffleLanguage<?> language) {
        this.language = language;
        language.context = language.createContext(new TruffleLanguage.Env());
    }

    public static LanguageHost create(String languageId) {
        for (TruffleLanguage.Provider provider : ServiceLoader.load(TruffleLanguage.Provider.class)) {
            if (provider.getLanguageId().equals(languageId)) {
                return new LanguageHost(provider.create());
            }
        }
        throw new IllegalArgumentException("No language with id " + languageId);
    }

    public CallTarget parse(String text) throws Exception {
        return language.parse(new TruffleLanguage.ParsingRequest(Source.create(text)));
    }
}
