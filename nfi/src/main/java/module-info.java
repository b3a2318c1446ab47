/**
 * Declares the NFI module: it passes the GraalVM SDK and Truffle modules on to its readers,
 * registers a language provider and four eager library export providers as services, exports the
 * public API and backend SPI packages, and loads NFIBackend implementations through the service
 * loader.
 */
module com.oracle.truffle.truffle_nfi {
    requires transitive org.graalvm.sdk;
    requires transitive org.graalvm.truffle;

    provides com.oracle.truffle.api.TruffleLanguage.Provider
            with com.oracle.truffle.nfi.NFILanguageProvider;

    provides com.oracle.truffle.api.library.EagerExportProvider
            with com.oracle.truffle.nfi.NFIPointerGen.NativePointerLibraryEagerProvider,
                com.oracle.truffle.nfi.NFISignatureGen.SignatureLibraryEagerProvider,
                com.oracle.truffle.nfi.api.LongNativePointerLibraryGen.NativePointerLibraryEagerProvider,
                com.oracle.truffle.nfi.NFISymbolGen.NativePointerLibraryEagerProvider;

    exports com.oracle.truffle.nfi.api;
    exports com.oracle.truffle.nfi.backend.spi;
    exports com.oracle.truffle.nfi.backend.spi.types;
    exports com.oracle.truffle.nfi.backend.spi.util;

    uses com.oracle.truffle.nfi.backend.spi.NFIBackend;
}
