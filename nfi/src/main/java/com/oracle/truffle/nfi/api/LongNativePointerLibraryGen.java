/*
 * Makes boxed Long values receivers of NativePointerLibrary. Loading this class registers an
 * export for Long.class, and that export hands out one shared Pointers instance for both cached
 * and uncached use. Pointers checks that the receiver is a Long and forwards each message to the
 * static methods of LongNativePointerLibrary, so a Long always reports itself as a pointer whose
 * address is its own value. The eager provider returns this class, which lets the framework load
 * it, and so run the registration, ahead of use.
 */
package com.oracle.truffle.nfi.api;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;

@GeneratedBy(LongNativePointerLibrary.class)
final class LongNativePointerLibraryGen {

    static {
        // Runs once, when this class is initialized, and binds the Long receiver class to the
        // export below.
        LibraryExport.register(Long.class, new NativePointerLibraryExports());
    }

    private LongNativePointerLibraryGen() {
    }

    @GeneratedBy(LongNativePointerLibrary.class)
    private static final class NativePointerLibraryExports extends LibraryExport<NativePointerLibrary> {

        private static final Pointers INSTANCE = new Pointers();

        private NativePointerLibraryExports() {
            super(NativePointerLibrary.class, Long.class, false, false, 0);
        }

        @Override
        protected NativePointerLibrary createUncached(Object receiver) {
            // The same object as createCached: Pointers keeps no state per receiver and is not
            // adoptable, so one instance can serve every caller.
            return INSTANCE;
        }

        @Override
        protected NativePointerLibrary createCached(Object receiver) {
            return INSTANCE;
        }
    }

    /**
     * Holds nothing per receiver, so one shared instance serves cached and uncached use.
     */
    @GeneratedBy(LongNativePointerLibrary.class)
    private static final class Pointers extends NativePointerLibrary {

        @Override
        public boolean accepts(Object receiver) {
            // Only a boxed Long is accepted; the casts in isPointer and asPointer rely on this
            // check having passed.
            return receiver instanceof Long;
        }

        @Override
        public boolean isAdoptable() {
            // Returning false keeps the shared static instance from being adopted into any one
            // node tree.
            return false;
        }

        @Override
        public boolean isPointer(Object receiver) {
            return LongNativePointerLibrary.isPointer((Long) receiver);
        }

        @Override
        public long asPointer(Object receiver) {
            // Unboxes the Long with no range check: 4096L yields address 4096, and a negative long
            // passes through unchanged.
            return LongNativePointerLibrary.asPointer((Long) receiver);
        }
    }

    public static final class NativePointerLibraryEagerProvider implements EagerExportProvider {

        @Override
        public Class<?> getExportsClass() {
            return LongNativePointerLibraryGen.class;
        }
    }
}
