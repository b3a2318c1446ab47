/*
 * Looks up the NFI's backend once, when the context is built.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.nfi.backend.spi.NFIBackend;

import java.util.ServiceLoader;

/**
 * The NFI's context: the native backend, found with java.util.ServiceLoader.
 */
final class NFIContext {

    private static final String BACKEND_ID = "native";

    final NFIBackend backend;

    NFIContext() {
        // Providers are instantiated lazily until the first with id native; if none has that id,
        // construction fails.
        this.backend = ServiceLoader.load(NFIBackend.class).stream().map(ServiceLoader.Provider::get).filter(b -> b.getId().equals(BACKEND_ID)).findFirst().orElseThrow(
                        () -> new IllegalStateException("No NFI backend with id " + BACKEND_ID));
    }
}
