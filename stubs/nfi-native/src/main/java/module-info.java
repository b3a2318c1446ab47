/*
 * Replaces the NFI's native backend: a stand-in for the maker's backend, doing the native work
 * through jffi.
 */

/**
 * The NFI backend with id "native": loads libraries, calls native functions and makes closures
 * with jffi. The jffi native libraries module holds the jffi stub library (jni/...) that jffi
 * loads.
 */
module nfi.nativebackend {
    requires com.oracle.truffle.truffle_nfi;
    requires org.jnrproject.jffi;
    requires org.jnrproject.jffi.nativelibs;

    provides com.oracle.truffle.nfi.backend.spi.NFIBackend with nfi.nativebackend.NativeBackend;
}
