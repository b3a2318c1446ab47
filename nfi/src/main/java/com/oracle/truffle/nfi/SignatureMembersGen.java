/*
 * Exposes NFISignature.SignatureMembers values to interop callers as a readable array. The static
 * initializer registers InteropLibraryExports, which hands out a Cached library for a specific
 * call site or an Uncached one for slow-path use. Both forward each array message to the matching
 * method on SignatureMembers after casting the receiver. Cached sets up readArrayElement lazily:
 * the first call goes through executeAndSpecialize, which creates and stores a BranchProfile and
 * sets a state bit, and later calls reuse that profile. Uncached passes the shared uncached
 * profile instead and runs every message behind a TruffleBoundary.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(NFISignature.SignatureMembers.class)
final class SignatureMembersGen {

    /**
     * Resolved once per class load and used only by the accepts assertions, which check that a
     * SignatureMembers receiver has no dynamic dispatch target, since this export is bound to the
     * static receiver class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized, which makes these implementations available to
        // InteropLibrary lookups for SignatureMembers receivers.
        LibraryExport.register(NFISignature.SignatureMembers.class, new InteropLibraryExports());
    }

    private SignatureMembersGen() {
    }

    @GeneratedBy(NFISignature.SignatureMembers.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, NFISignature.SignatureMembers.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Each call builds a new Uncached; it has no fields, so any instance behaves the same
            // as any other.
            assert receiverValue instanceof NFISignature.SignatureMembers;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof NFISignature.SignatureMembers;
            return new Cached();
        }

        @GeneratedBy(NFISignature.SignatureMembers.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once readArrayElement has been specialized, and 0 means uninitialized.
             * Compiled code treats the value as a constant, so changing it requires invalidation
             * first.
             */
            @CompilationFinal private int state_0_;
            /**
             * Profile handed to SignatureMembers.readArrayElement. It stays null until the first
             * readArrayElement call on this node.
             */
            @CompilationFinal private BranchProfile ioob_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NFISignature.SignatureMembers) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only the exact receiver class decides acceptance; the assertion above only
                // guards against a misconfigured export.
                return receiver instanceof NFISignature.SignatureMembers;
            }

            @Override
            public boolean hasArrayElements(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NFISignature.SignatureMembers) receiverValue).hasArrayElements();
            }

            @Override
            public Object readArrayElement(Object receiverValue, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The state and the profile are copied to locals so that the check and the call
                // below see the same values even if another thread specializes this node in
                // between.
                int state = state_0_;
                NFISignature.SignatureMembers receiverValue_ = (NFISignature.SignatureMembers) receiverValue;
                {
                    BranchProfile ioob__ = ioob_;
                    if ((state != 0) && ioob__ != null) {
                        return receiverValue_.readArrayElement(index, ioob__);
                    }
                }
                // Reaching here means the node has not been specialized yet. Compiled code is
                // dropped and invalidated before executeAndSpecialize writes the CompilationFinal
                // fields, because compiled code treated their old values as constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, index);
            }

            @SuppressWarnings({"unused", "unchecked"})
            private Object executeAndSpecialize(Object receiverValue, long index) throws InvalidArrayIndexException {
                NFISignature.SignatureMembers receiverValue_ = (NFISignature.SignatureMembers) receiverValue;
                int state = state_0_;
                // For example, on a fresh node state is 0 and ioob_ is null. This call stores a
                // new profile and sets state to 1, so every later call on the node takes the fast
                // path above.
                BranchProfile ioob__ = BranchProfile.create();
                Objects.requireNonNull(ioob__,
                                "Specialization 'readArrayElement(SignatureMembers, long, BranchProfile)' cache 'ioob' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                // The fence makes the new profile fully visible before ioob_ publishes it. The
                // state store is not ordered after ioob_, so the fast path also checks ioob_ for
                // null.
                VarHandle.storeStoreFence();
                ioob_ = ioob__;
                // The OR makes a repeated specialization harmless, because 0b1 | 0b1 stays 0b1.
                state = state | 0b1 /* add-active-specialization-id */;
                state_0_ = state;
                // The method returns through the same call as the fast path, so the first read and
                // later reads produce the same result.
                return receiverValue_.readArrayElement(index, ioob__);
            }

            @Override
            public NodeCost getCost() {
                int state = state_0_;
                // Reports UNINITIALIZED until readArrayElement has specialized, and MONOMORPHIC
                // after that, because there is only one specialization.
                if ((state & 0b1) == 0 /* is-not-active readArrayElement(SignatureMembers, long, BranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NFISignature.SignatureMembers) receiverValue).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((NFISignature.SignatureMembers) receiverValue).isArrayElementReadable(index);
            }
        }

        @GeneratedBy(NFISignature.SignatureMembers.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NFISignature.SignatureMembers) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NFISignature.SignatureMembers;
            }

            /**
             * False because this node is never placed in an AST. For the same reason, its methods
             * skip the assertAdopted checks that Cached makes.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC signals that this library handles calls without per-site
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFISignature.SignatureMembers) receiverValue).hasArrayElements();
            }

            @TruffleBoundary
            @Override
            public Object readArrayElement(Object receiverValue, long index) throws InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFISignature.SignatureMembers receiverValue_ = (NFISignature.SignatureMembers) receiverValue;
                // The uncached profile records nothing, so no per-site profiling state is kept for
                // this call.
                return receiverValue_.readArrayElement(index, BranchProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFISignature.SignatureMembers) receiverValue).getArraySize();
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFISignature.SignatureMembers) receiverValue).isArrayElementReadable(index);
            }

        }
    }
}
