/*
 * Makes an NFISymbol executable and pointer-like through InteropLibrary and NativePointerLibrary
 * exports registered when the class loads. Executing passes the arguments to NFISymbol.execute
 * together with this library's CallSignatureNode, and the symbol then calls its bound signature.
 * isPointer and asPointer, in both libraries, ask the uncached InteropLibrary of the wrapped
 * native symbol and run outside compiled code. Cached Interop instances own a fresh call node; the
 * uncached Interop and the single Pointers instance are shared by all callers.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.CallSignatureNodeFactory.CachedCallSignatureNodeGen;
import com.oracle.truffle.nfi.api.NativePointerLibrary;

@GeneratedBy(NFISymbol.class)
final class NFISymbolGen {

    /**
     * Used with getUncached(symbol.nativeSymbol), which returns a library suited to that
     * particular object, so pointer questions go to the native symbol and not to the NFISymbol
     * wrapper.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Both exports are registered together, so the two libraries become available for
        // NFISymbol at the same moment.
        LibraryExport.register(NFISymbol.class, new InteropLibraryExports(), new NativePointerLibraryExports());
    }

    private NFISymbolGen() {
    }

    @GeneratedBy(NFISymbol.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Adoptable false lets this single instance serve every uncached lookup without being
         * inserted into a tree.
         */
        private static final Interop UNCACHED = new Interop(CachedCallSignatureNodeGen.getUncached(), false);

        private InteropLibraryExports() {
            super(InteropLibrary.class, NFISymbol.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // A fresh call node per cached site, so specializations at one call site do not affect
            // another.
            return new Interop(CachedCallSignatureNodeGen.create(), true);
        }
    }

    /**
     * Cached with its own call node, or uncached and shared with the uncached call node.
     */
    @GeneratedBy(NFISymbol.class)
    private static final class Interop extends InteropLibrary {

        @Child private CallSignatureNode callSignature;
        /**
         * True for cached instances only; it decides isAdoptable and the reported cost.
         */
        private final boolean adoptable;

        Interop(CallSignatureNode callSignature, boolean adoptable) {
            this.callSignature = insert(callSignature);
            this.adoptable = adoptable;
        }

        @Override
        public boolean accepts(Object receiver) {
            return receiver instanceof NFISymbol;
        }

        @Override
        public boolean isAdoptable() {
            return adoptable;
        }

        @Override
        public NodeCost getCost() {
            return adoptable ? NodeCost.MONOMORPHIC : NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isExecutable(Object receiver) {
            // Every symbol claims to be executable. A mismatch in argument count or type surfaces
            // from execute as ArityException or UnsupportedTypeException instead.
            return true;
        }

        @Override
        public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
            // The cast relies on accepts. The call node is passed down so the signature's call
            // runs through this library's node.
            return ((NFISymbol) receiver).execute(arguments, callSignature);
        }

        @Override
        @TruffleBoundary
        public boolean isPointer(Object receiver) {
            NFISymbol symbol = (NFISymbol) receiver;
            // The uncached lookup happens on each call, which is why the method sits behind a
            // TruffleBoundary.
            return symbol.isPointer(INTEROP_LIBRARY.getUncached(symbol.nativeSymbol));
        }

        @Override
        @TruffleBoundary
        public long asPointer(Object receiver) throws UnsupportedMessageException {
            NFISymbol symbol = (NFISymbol) receiver;
            // An UnsupportedMessageException from the native symbol propagates unchanged when it
            // is not a pointer.
            return symbol.asPointer(INTEROP_LIBRARY.getUncached(symbol.nativeSymbol));
        }
    }

    @GeneratedBy(NFISymbol.class)
    private static final class NativePointerLibraryExports extends LibraryExport<NativePointerLibrary> {

        private static final Pointers INSTANCE = new Pointers();

        private NativePointerLibraryExports() {
            super(NativePointerLibrary.class, NFISymbol.class, false, false, 0);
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

    /**
     * Holds nothing per receiver, so one shared instance serves cached and uncached use.
     */
    @GeneratedBy(NFISymbol.class)
    private static final class Pointers extends NativePointerLibrary {

        @Override
        public boolean accepts(Object receiver) {
            // Uses the same check as Interop, so both libraries accept exactly the same receivers.
            return receiver instanceof NFISymbol;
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
        @TruffleBoundary
        public boolean isPointer(Object receiver) {
            NFISymbol symbol = (NFISymbol) receiver;
            // Same lookup as Interop.isPointer, so the two libraries always give the same answer
            // for a symbol.
            return symbol.isPointer(INTEROP_LIBRARY.getUncached(symbol.nativeSymbol));
        }

        @Override
        @TruffleBoundary
        public long asPointer(Object receiver) throws UnsupportedMessageException {
            NFISymbol symbol = (NFISymbol) receiver;
            return symbol.asPointer(INTEROP_LIBRARY.getUncached(symbol.nativeSymbol));
        }
    }

    /**
     * Returns the enclosing class, whose static initializer registers both exports, not only the
     * pointer one.
     */
    public static final class NativePointerLibraryEagerProvider implements EagerExportProvider {

        @Override
        public Class<?> getExportsClass() {
            return NFISymbolGen.class;
        }
    }
}
