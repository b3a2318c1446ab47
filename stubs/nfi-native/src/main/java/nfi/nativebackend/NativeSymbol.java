/*
 * Replaces the NFI's native backend: a stand-in for the maker's backend, doing the native work
 * through jffi.
 */
package nfi.nativebackend;

import com.kenai.jffi.Library;
import com.oracle.truffle.api.interop.InteropLibrary;

/**
 * A symbol of a library: a native pointer.
 */
final class NativeSymbol {

    /**
     * Keeps the library loaded while the symbol lives: jffi closes a library that is no longer
     * reachable.
     */
    final Library library;
    final long address;

    NativeSymbol(Library library, long address) {
        this.library = library;
        this.address = address;
    }

    static final class Interop extends InteropLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return receiver instanceof NativeSymbol;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public boolean isPointer(Object receiver) {
            return true;
        }

        @Override
        public long asPointer(Object receiver) {
            return ((NativeSymbol) receiver).address;
        }
    }
}
