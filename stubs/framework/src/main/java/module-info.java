/**
 * Stand-in for the framework module: the members the NFI's code calls, each doing the simplest
 * thing that lets that code run, and a small host entry (LanguageHost).
 */
module org.graalvm.truffle {
    exports com.oracle.truffle.api;
    exports com.oracle.truffle.api.dsl;
    exports com.oracle.truffle.api.frame;
    exports com.oracle.truffle.api.interop;
    exports com.oracle.truffle.api.library;
    exports com.oracle.truffle.api.nodes;
    exports com.oracle.truffle.api.profiles;
    exports com.oracle.truffle.api.source;
    exports com.oracle.truffle.api.utilities;

    uses com.oracle.truffle.api.TruffleLanguage.Provider;
    uses com.oracle.truffle.api.library.EagerExportProvider;
}
