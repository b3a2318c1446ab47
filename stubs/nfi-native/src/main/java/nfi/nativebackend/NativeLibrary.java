/*
 * Replaces the NFI's native backend: a stand-in for the maker's backend, doing the native work
 * through jffi.
 */
package nfi.nativebackend;

import com.kenai.jffi.Library;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;

/**
 * A loaded library: its members are its symbols.
 */
final class NativeLibrary {

    private final Library library;

    NativeLibrary(Library library) {
        this.library = library;
    }

    Object readMember(String name) throws UnknownIdentifierException {
        long address = library.getSymbolAddress(name);
        if (address == 0) {
            throw UnknownIdentifierException.create(name);
        }
        return new NativeSymbol(library, address);
    }

    static final class Interop extends InteropLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return receiver instanceof NativeLibrary;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public boolean hasMembers(Object receiver) {
            return true;
        }

        @Override
        public Object readMember(Object receiver, String member) throws UnknownIdentifierException {
            return ((NativeLibrary) receiver).readMember(member);
        }
    }
}
