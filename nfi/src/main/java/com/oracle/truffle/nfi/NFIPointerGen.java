/*
 * Registers two library exports for NFIPointer, InteropLibrary and NativePointerLibrary, and each
 * returns one shared instance for every receiver. Each instance accepts any NFIPointer and
 * forwards to it after a cast. Interop therefore sees an NFIPointer as a pointer whose address is
 * the wrapped long, and as null when that address is zero. The nested eager provider returns this
 * class as its exports class.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.api.NativePointerLibrary;

@GeneratedBy(NFIPointer.class)
final class NFIPointerGen {

    static {
        // Both exports are registered together when this class is initialized.
        LibraryExport.register(NFIPointer.class, new InteropLibraryExports(), new NativePointerLibraryExports());
    }

    private NFIPointerGen() {
    }

    @GeneratedBy(NFIPointer.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Shared by every receiver, cached or uncached.
         */
        private static final Interop INSTANCE = new Interop();

        private InteropLibraryExports() {
            super(InteropLibrary.class, NFIPointer.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            return INSTANCE;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            return INSTANCE;
        }
    }

    /**
     * Holds nothing per receiver, so one shared instance serves cached and uncached use.
     */
    @GeneratedBy(NFIPointer.class)
    private static final class Interop extends InteropLibrary {

        @Override
        public boolean accepts(Object receiver) {
            // Checks the class alone, so the shared instance serves every NFIPointer.
            return receiver instanceof NFIPointer;
        }

        @Override
        public boolean isAdoptable() {
            // The one instance is shared, so it is never adopted into a single tree.
            return false;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isNull(Object receiver) {
            // True only for address zero; NFIPointer keeps no separate null flag.
            return ((NFIPointer) receiver).isNull();
        }

        @Override
        public boolean isPointer(Object receiver) {
            // Always true, even for the null pointer, so a null NFIPointer is both null and a
            // pointer with address 0.
            return ((NFIPointer) receiver).isPointer();
        }

        @Override
        public long asPointer(Object receiver) {
            // Returns the wrapped address directly, zero for the null pointer.
            return ((NFIPointer) receiver).asPointer();
        }
    }

    @GeneratedBy(NFIPointer.class)
    private static final class NativePointerLibraryExports extends LibraryExport<NativePointerLibrary> {

        /**
         * Same shape as the interop export, for the NFI's own pointer library.
         */
        private static final Pointers INSTANCE = new Pointers();

        private NativePointerLibraryExports() {
            super(NativePointerLibrary.class, NFIPointer.class, false, false, 0);
        }

        @Override
        protected NativePointerLibrary createUncached(Object receiver) {
            return INSTANCE;
        }

        @Override
        protected NativePointerLibrary createCached(Object receiver) {
            return INSTANCE;
        }
    }

    @GeneratedBy(NFIPointer.class)
    private static final class Pointers extends NativePointerLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return receiver instanceof NFIPointer;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isPointer(Object receiver) {
            // Gives the same answers as the interop export for isPointer and asPointer.
            return ((NFIPointer) receiver).isPointer();
        }

        @Override
        public long asPointer(Object receiver) {
            return ((NFIPointer) receiver).asPointer();
        }
    }

    public static final class NativePointerLibraryEagerProvider implements EagerExportProvider {

        @Override
        public Class<?> getExportsClass() {
            // Names the class whose static initializer registers both exports.
            return NFIPointerGen.class;
        }
    }
}
