package com.oracle.truffle.nfi;

import com.oracle.truffle.api.TruffleLanguage;

/**
 * Lets the host find the NFI language, id "nfi", with java.util.ServiceLoader.
 */
public final class NFILanguageProvider implements TruffleLanguage.Provider {

    @Override
    public String getLanguageId() {
        // This must equal NFILanguage.ID, the id under which the host selects this language.
        return NFILanguage.ID;
    }

    @Override
    public TruffleLanguage<?> create() {
        // Each call builds a new language instance.
        return new NFILanguage();
    }
}
