/*
 * Registers how an NFISignature answers SignatureLibrary and InteropLibrary messages, so calls on
 * such a receiver reach the nested library classes. The static initializer registers both exports
 * when the class loads, and the eager provider at the end names this class to the library system
 * for eager loading. For SignatureLibrary, each cached export gets a fresh Signatures with its own
 * call node and dispatched backend library, while every uncached lookup shares one instance built
 * from uncached nodes. Interop exposes the signature's members and sends invokeMember back through
 * the uncached SignatureLibrary. Each message casts the receiver to NFISignature and delegates to
 * that object's methods.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.CallSignatureNodeFactory.CachedCallSignatureNodeGen;
import com.oracle.truffle.nfi.api.SignatureLibrary;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureLibrary;

@GeneratedBy(NFISignature.class)
final class NFISignatureGen {

    /**
     * Used only by Interop.invokeMember, which hands the uncached SignatureLibrary to NFISignature
     * so member calls can reach the signature messages without a node of their own.
     */
    private static final LibraryFactory<SignatureLibrary> SIGNATURE_LIBRARY = LibraryFactory.resolve(SignatureLibrary.class);
    /**
     * Supplies the backend library in two forms: uncached for the shared UNCACHED instance, and
     * dispatched for each cached Signatures.
     */
    private static final LibraryFactory<NFIBackendSignatureLibrary> BACKEND_SIGNATURE_LIBRARY = LibraryFactory.resolve(NFIBackendSignatureLibrary.class);

    static {
        // Both exports are registered in one call, so loading this class is what lets NFISignature
        // answer both libraries.
        LibraryExport.register(NFISignature.class, new SignatureLibraryExports(), new InteropLibraryExports());
    }

    private NFISignatureGen() {
    }

    @GeneratedBy(NFISignature.class)
    private static final class SignatureLibraryExports extends LibraryExport<SignatureLibrary> {

        /**
         * Built with adoptable false, so it is never adopted into a node tree and can be shared by
         * every uncached caller.
         */
        private static final Signatures UNCACHED = new Signatures(CachedCallSignatureNodeGen.getUncached(), BACKEND_SIGNATURE_LIBRARY.getUncached(), false);

        private SignatureLibraryExports() {
            super(SignatureLibrary.class, NFISignature.class, false, false, 0);
        }

        @Override
        protected SignatureLibrary createUncached(Object receiver) {
            return UNCACHED;
        }

        @Override
        protected SignatureLibrary createCached(Object receiver) {
            // Each cached call site gets its own call node, plus a backend library created with a
            // dispatch limit of 1.
            return new Signatures(CachedCallSignatureNodeGen.create(), BACKEND_SIGNATURE_LIBRARY.createDispatched(1), true);
        }
    }

    /**
     * Cached with its own call node and backend library, or uncached and shared with uncached ones.
     */
    @GeneratedBy(NFISignature.class)
    private static final class Signatures extends SignatureLibrary {

        @Child private CallSignatureNode callSignature;
        @Child private NFIBackendSignatureLibrary backendLibrary;
        /**
         * True only for cached instances; isAdoptable and getCost both follow from it.
         */
        private final boolean adoptable;

        Signatures(CallSignatureNode callSignature, NFIBackendSignatureLibrary backendLibrary, boolean adoptable) {
            this.callSignature = insert(callSignature);
            this.backendLibrary = insert(backendLibrary);
            this.adoptable = adoptable;
        }

        @Override
        public boolean accepts(Object receiver) {
            return receiver instanceof NFISignature;
        }

        @Override
        public boolean isAdoptable() {
            return adoptable;
        }

        @Override
        public NodeCost getCost() {
            // Cached instances report monomorphic and the shared uncached one megamorphic,
            // matching how each one is built.
            return adoptable ? NodeCost.MONOMORPHIC : NodeCost.MEGAMORPHIC;
        }

        @Override
        public Object call(Object signature, Object functionPointer, Object... args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            // The cast relies on accepts having matched the receiver. Passing this library's call
            // node means a cached site calls through its own node and the uncached path through
            // the uncached node.
            return ((NFISignature) signature).call(functionPointer, args, callSignature);
        }

        @Override
        public Object bind(Object signature, Object functionPointer) {
            return ((NFISignature) signature).bind(functionPointer);
        }

        @Override
        public Object createClosure(Object signature, Object executable) {
            // The closure is made with this instance's backend library, so cached and uncached use
            // differ only in which backend library they pass.
            return ((NFISignature) signature).createClosure(executable, backendLibrary);
        }
    }

    @GeneratedBy(NFISignature.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private static final Interop INSTANCE = new Interop();

        private InteropLibraryExports() {
            super(InteropLibrary.class, NFISignature.class, false, false, 0);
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
    @GeneratedBy(NFISignature.class)
    private static final class Interop extends InteropLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return receiver instanceof NFISignature;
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
        public boolean hasMembers(Object receiver) {
            // Any accepted receiver reports members; the list itself comes from the signature.
            return true;
        }

        @Override
        public Object getMembers(Object receiver) {
            return ((NFISignature) receiver).getMembers();
        }

        @Override
        @TruffleBoundary
        public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
            // The boundary keeps this generic path out of compiled code, which fits its use of an
            // uncached library fetched on each call.
            return ((NFISignature) receiver).invokeMember(member, arguments, SIGNATURE_LIBRARY.getUncached());
        }
    }

    /**
     * Returns the enclosing class, whose static initializer performs the registration.
     */
    public static final class SignatureLibraryEagerProvider implements EagerExportProvider {

        @Override
        public Class<?> getExportsClass() {
            return NFISignatureGen.class;
        }
    }
}
