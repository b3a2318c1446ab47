/*
 * Implements the call nodes that run an NFI signature call. Each node picks among specializations
 * that it records as bits in an int state. BackendSymbolUnwrapNode returns the unwrapped symbol
 * for an NFISymbol and returns any other value unchanged. OptimizedCallClosureNode calls a
 * receiver through InteropLibrary: a library cached for one receiver first, then an uncached one.
 * OptimizedCallSignatureNode calls through a dispatched backend signature library.
 * CachedCallSignatureNode routes each signature by its cachedState: up to three direct call nodes,
 * then one indirect call node, or a slow path with converters when cachedState is null. In each
 * node, bit 0 marks a state pre-set by prepareForAOT, and the first interpreter execution clears
 * it so the node re-specializes from real values.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.nfi.CallSignatureNode.BackendSymbolUnwrapNode;
import com.oracle.truffle.nfi.CallSignatureNode.CachedCallSignatureNode;
import com.oracle.truffle.nfi.CallSignatureNode.OptimizedCallClosureNode;
import com.oracle.truffle.nfi.CallSignatureNode.OptimizedCallSignatureNode;
import com.oracle.truffle.nfi.ConvertTypeNode.ConvertFromNativeNode;
import com.oracle.truffle.nfi.ConvertTypeNode.ConvertToNativeNode;
import com.oracle.truffle.nfi.ConvertTypeNodeFactory.ConvertFromNativeNodeGen;
import com.oracle.truffle.nfi.ConvertTypeNodeFactory.ConvertToNativeNodeGen;
import com.oracle.truffle.nfi.NFISignature.ArgsCachedState;
import com.oracle.truffle.nfi.NFISignature.SignatureCachedState;
import com.oracle.truffle.nfi.NFIType.TypeCachedState;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only static fields and static nested classes; the node types live in those nested classes,
 * and callers reach them through the create, inline and getUncached factory methods.
 */
@GeneratedBy(CallSignatureNode.class)
final class CallSignatureNodeFactory {

    /**
     * Inline form of the unwrap node. It keeps no state of its own. Its three bits (bit 0 AOT, bit
     * 1 unwrapNFISymbol, bit 2 noUnwrap) live in a field of the host node, which each call passes
     * as node_. One instance can therefore serve many hosts.
     */
    @GeneratedBy(CallSignatureNode.BackendSymbolUnwrapNode.class)
    @DenyReplace
    private static final class Inlined extends BackendSymbolUnwrapNode implements GenerateAOT.Provider {

        /**
         * Accessor for this node's three bits inside the host's state field; every read and write
         * goes through it with the host passed in.
         */
        private final StateField state_0_;

        private Inlined(InlineTarget target) {
            // The target must describe a BackendSymbolUnwrapNode slot; any other class would map
            // the bits onto the wrong host field.
            assert target.getTargetClass().isAssignableFrom(BackendSymbolUnwrapNode.class);
            // Takes the first required state field, three bits wide, matching the
            // @RequiredField(bits = 3) that inline declares.
            this.state_0_ = target.getState(0, 3);
        }

        @Override
        Object execute(Node node_, Object value) {
            int state_0 = state_0_.get(node_);
            // A state pre-set by prepareForAOT is trusted only in compiled code; in the
            // interpreter the call goes to executeAndSpecialize, which first clears that state and
            // then specializes on the actual value.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(node_, value);
            }
            // Fast path, used only when at least one specialization is already active; with state
            // 0 it falls through to specialization.
            if ((state_0 & 0b110) != 0 /* is-active unwrapNFISymbol(NFISymbol) || noUnwrap(Object) */) {
                if ((state_0 & 0b10) != 0 /* is-active unwrapNFISymbol(NFISymbol) */ && value instanceof NFISymbol) {
                    NFISymbol value1 = (NFISymbol) value;
                    return unwrapNFISymbol(value1);
                }
                // The fallback guard stops noUnwrap from accepting an NFISymbol while
                // unwrapNFISymbol is inactive. Example: with state 0b100, a symbol fails the guard
                // and re-specializes the node to 0b110.
                if ((state_0 & 0b100) != 0 /* is-active noUnwrap(Object) */ && fallbackGuard_(state_0, node_, value)) {
                    return noUnwrap(value);
                }
            }
            // The state is about to change, so compiled code built on the old bits must be
            // invalidated before the interpreter specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node_, value);
        }

        /**
         * Sets the bit for the specialization that matches value and then runs it. It only ever
         * adds bits; the one exception is the AOT reset, which first clears all three.
         */
        private Object executeAndSpecialize(Node node_, Object value) {
            int state_0 = state_0_.get(node_);
            // An AOT-prepared state is discarded before specializing, so bits chosen ahead of time
            // do not mix with bits learned from real values.
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT_(node_);
                state_0 = state_0_.get(node_);
            }
            // The NFISymbol test comes before the catch-all, so a symbol is always unwrapped and
            // never passed through by noUnwrap.
            if (value instanceof NFISymbol) {
                NFISymbol value1 = (NFISymbol) value;
                state_0 = state_0 | 0b10 /* add-active unwrapNFISymbol(NFISymbol) */;
                state_0_.set(node_, state_0);
                return unwrapNFISymbol(value1);
            }
            state_0 = state_0 | 0b100 /* add-active noUnwrap(Object) */;
            state_0_.set(node_, state_0);
            return noUnwrap(value);
        }

        /**
         * Returns false only for an NFISymbol while unwrapNFISymbol is still inactive; once bit 1
         * is set, noUnwrap may run for any value that reaches it.
         */
        private boolean fallbackGuard_(int state_0, Node node_, Object value) {
            if (((state_0 & 0b10) == 0 /* is-not-active unwrapNFISymbol(NFISymbol) */)) {
                if ((value instanceof NFISymbol)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Not adoptable because the node is shared and keeps its state in host nodes, so it must
         * not be placed under any single parent.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root, Node node_) {
            // Because isAdoptable returns false, the short-circuit skips the lock check in this
            // assertion.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            if ((state_0_.get(node_) & 0b1 /* is-active AOT */) != 0) {
                return;
            }

            // Both specializations are activated up front, so prepared code accepts any value
            // without leaving compiled code.
            state_0_.set(node_, state_0_.get(node_) | 0b10 /* add-active unwrapNFISymbol(NFISymbol) */);
            state_0_.set(node_, state_0_.get(node_) | 0b100 /* add-active noUnwrap(Object) */);

            {
                // The AOT bit is set last, after the specialization bits it vouches for are in
                // place.
                int state_0 = state_0_.get(node_);
                state_0 = state_0 | 0b1 /* add-active AOT */;
                state_0_.set(node_, state_0);
            }
        }

        /**
         * Clears all three bits at once, including the ones prepareForAOT set. The next
         * specialization then starts from an empty state.
         */
        private void resetAOT_(Node node_) {
            int state_0 = state_0_.get(node_);
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state_0_.set(node_, 0);
        }
    }

    /**
     * Stateless form of the unwrap node. It checks the value's type on every call and runs behind
     * a TruffleBoundary, so it caches nothing and is never compiled inline.
     */
    @GeneratedBy(CallSignatureNode.BackendSymbolUnwrapNode.class)
    @DenyReplace
    private static final class Uncached extends BackendSymbolUnwrapNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        Object execute(Node node_, Object value) {
            if (value instanceof NFISymbol) {
                NFISymbol value1 = (NFISymbol) value;
                return unwrapNFISymbol(value1);
            }
            return noUnwrap(value);
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public NodeCost getCost() {
            // Reported as megamorphic because it handles every value type without caching.
            return NodeCost.MEGAMORPHIC;
        }

    }

    /**
     * Resolved once per class load and shared by all nodes here, for both cached and uncached
     * interop libraries.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Shared factory for the dispatched and uncached backend signature libraries that the
     * signature call nodes use.
     */
    private static final LibraryFactory<NFIBackendSignatureLibrary> NFI_BACKEND_SIGNATURE_LIBRARY = LibraryFactory.resolve(NFIBackendSignatureLibrary.class);

    /**
     * Entry points for the unwrap node: an inline form bound to a host's state bits, or one shared
     * uncached instance.
     */
    @GeneratedBy(CallSignatureNode.BackendSymbolUnwrapNode.class)
    static final class BackendSymbolUnwrapNodeGen {

        /**
         * A single uncached instance serves all callers because it holds no state.
         */
        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static BackendSymbolUnwrapNode inline(@RequiredField(bits = 3, value = StateField.class) InlineTarget target) {
            return new Inlined(target);
        }

        @NeverDefault
        public static BackendSymbolUnwrapNode getUncached() {
            return UNCACHED;
        }
    }

    /**
     * Closure call node. State bits: bit 0 AOT, bit 1 doCall with a cached InteropLibrary, bit 2
     * call1Boundary with an uncached library, bit 3 the exception profile for doCall, bit 4 the
     * exception profile for call1Boundary.
     */
    @GeneratedBy(CallSignatureNode.OptimizedCallClosureNode.class)
    static final class OptimizedCallClosureNodeGen extends OptimizedCallClosureNode implements GenerateAOT.Provider {

        /**
         * Updater over this class's own state_0_ field; the two inlined branch profiles take their
         * bits from it.
         */
        private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The doCall exception profile uses bit 3 of state_0_ (offset 3, width 1), so the profile
         * adds no field of its own.
         */
        private static final InlinedBranchProfile INLINED_CALL0_EXCEPTION_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(3, 1)));
        /**
         * The call1Boundary exception profile uses bit 4, right after the doCall profile's bit.
         */
        private static final InlinedBranchProfile INLINED_CALL1_EXCEPTION_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(4, 1)));

        @CompilationFinal @UnsafeAccessedField private int state_0_;
        /**
         * Library cached for the first receiver seen. It is set to null once the node switches to
         * the uncached path.
         */
        @Child private InteropLibrary call0_interop_;

        private OptimizedCallClosureNodeGen(TypeCachedState retType, ArgsCachedState argsState) {
            super(retType, argsState);
        }

        @Override
        Object execute(NFISignature signature, Object receiver, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(signature, receiver, args);
            }
            if ((state_0 & 0b110) != 0 /* is-active doCall(NFISignature, Object, Object[], InlinedBranchProfile, InteropLibrary) || call1Boundary(NFISignature, Object, Object[]) */) {
                if ((state_0 & 0b10) != 0 /* is-active doCall(NFISignature, Object, Object[], InlinedBranchProfile, InteropLibrary) */) {
                    InteropLibrary call0_interop__ = this.call0_interop_;
                    if (call0_interop__ != null) {
                        // A cached library serves only receivers it accepts; any other receiver
                        // goes on to the uncached path or to re-specialization.
                        if ((call0_interop__.accepts(receiver))) {
                            return doCall(signature, receiver, args, INLINED_CALL0_EXCEPTION_, call0_interop__);
                        }
                    }
                }
                // Once active, the uncached path accepts any receiver, so execution never falls
                // past it.
                if ((state_0 & 0b100) != 0 /* is-active call1Boundary(NFISignature, Object, Object[]) */) {
                    return call1Boundary(state_0, signature, receiver, args);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(signature, receiver, args);
        }

        /**
         * Runs the call with an uncached library behind a boundary. It publishes this node as the
         * encapsulating node during the call and restores the previous one in finally, even when
         * doCall throws.
         */
        @TruffleBoundary
        private Object call1Boundary(int state_0, NFISignature signature, Object receiver, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(receiver);
                return doCall(signature, receiver, args, INLINED_CALL1_EXCEPTION_, interop__);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Caches at most one receiver library. Example: receiver A in state 0 creates A's library
         * and sets bit 1. A later receiver B that A's library rejects skips creation, because bit
         * 1 is set, and reaches the uncached path. That path drops the cache and switches to bit 2
         * for good.
         */
        private Object executeAndSpecialize(NFISignature signature, Object receiver, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT_();
                state_0 = this.state_0_;
            }
            InteropLibrary interop__ = null;
            boolean Call0_duplicateFound_ = false;
            // Once call1Boundary is active, the cached specialization is never tried again, so the
            // node stays on the uncached path.
            if ((state_0 & 0b100) == 0 /* is-not-active call1Boundary(NFISignature, Object, Object[]) */) {
                if ((state_0 & 0b10) != 0 /* is-active doCall(NFISignature, Object, Object[], InlinedBranchProfile, InteropLibrary) */) {
                    interop__ = this.call0_interop_;
                    if (interop__ != null) {
                        if ((interop__.accepts(receiver))) {
                            Call0_duplicateFound_ = true;
                        }
                    }
                }
                if (!Call0_duplicateFound_) {
                    // A library is created only when none is cached yet; this enforces the
                    // single-receiver limit.
                    if ((state_0 & 0b10) == 0 /* is-not-active doCall(NFISignature, Object, Object[], InlinedBranchProfile, InteropLibrary) */) {
                        // insert adopts the new library as a child of this node before it is
                        // stored in the child field.
                        interop__ = insert(INTEROP_LIBRARY.create(receiver));
                        Objects.requireNonNull(interop__,
                                        "Specialization 'doCall(NFISignature, Object, Object[], InlinedBranchProfile, InteropLibrary)' cache 'interop' returned a 'null' default value. "
                                                        + "The cache initializer must never return a default value for this cache. "
                                                        + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        this.call0_interop_ = interop__;
                        state_0 = state_0 | 0b10 /* add-active doCall(NFISignature, Object, Object[], InlinedBranchProfile, InteropLibrary) */;
                        this.state_0_ = state_0;
                        Call0_duplicateFound_ = true;
                    }
                }
                if (Call0_duplicateFound_) {
                    return doCall(signature, receiver, args, INLINED_CALL0_EXCEPTION_, this.call0_interop_);
                }
            }
            // The uncached library is looked up while this node is the encapsulating node, the
            // same as in call1Boundary.
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                interop__ = (INTEROP_LIBRARY.getUncached(receiver));
                // The cached library is dropped, and mask 0xfffffffd clears bit 1, so execute goes
                // straight to call1Boundary from now on.
                this.call0_interop_ = null;
                state_0 = (state_0 & 0xfffffffd) /* remove-active doCall(NFISignature, Object, Object[], InlinedBranchProfile, InteropLibrary) */;
                state_0 = state_0 | 0b100 /* add-active call1Boundary(NFISignature, Object, Object[]) */;
                this.state_0_ = state_0;
                return doCall(signature, receiver, args, INLINED_CALL1_EXCEPTION_, interop__);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            // Both specialization bits clear means no call has specialized the node yet.
            if ((state_0 & 0b110) == 0b0 /* is-state_0 doCall(NFISignature, Object, Object[], InlinedBranchProfile, InteropLibrary) || call1Boundary(NFISignature, Object, Object[]) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) is zero only when x has one bit set. Example: 0b010 & 0b001 = 0
                // gives MONOMORPHIC, while 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
                if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0 /* is-single-active doCall(NFISignature, Object, Object[], InlinedBranchProfile, InteropLibrary) || call1Boundary(NFISignature, Object, Object[]) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            if ((state_0_ & 0b1 /* is-active AOT */) != 0) {
                return;
            }

            {
                int state_0 = state_0_;
                state_0 = state_0 | 0b1 /* add-active AOT */;
                state_0_ = state_0;
            }
        }

        /**
         * Clears every bit, including both exception-profile bits, when an AOT-prepared state is
         * found.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Each call builds a new uninitialized node for the given return type and argument state.
         */
        @NeverDefault
        public static OptimizedCallClosureNode create(TypeCachedState retType, ArgsCachedState argsState) {
            return new OptimizedCallClosureNodeGen(retType, argsState);
        }
    }

    /**
     * Signature call node with a single specialization. State bits: bit 0 AOT, bit 1 doCall, bit 2
     * exception profile, bits 3 to 5 the state of the inlined unwrap node.
     */
    @GeneratedBy(CallSignatureNode.OptimizedCallSignatureNode.class)
    static final class OptimizedCallSignatureNodeGen extends OptimizedCallSignatureNode implements GenerateAOT.Provider {

        private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The exception profile uses bit 2 of state_0_.
         */
        private static final InlinedBranchProfile INLINED_EXCEPTION_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(2, 1)));
        /**
         * The inlined unwrap node gets bits 3 to 5 of this node's state_0_. This node is its host,
         * and doCall passes it so the unwrap node reads these bits.
         */
        private static final BackendSymbolUnwrapNode INLINED_BACKEND_SYMBOL_UNWRAP_NODE_ = BackendSymbolUnwrapNodeGen.inline(InlineSupport.InlineTarget.create(BackendSymbolUnwrapNode.class,
                        STATE_0_UPDATER.subUpdater(3, 3)));

        @CompilationFinal @UnsafeAccessedField private int state_0_;
        /**
         * Dispatched backend library; its null check in execute guards against a state whose bit
         * is set before the library exists.
         */
        @Child private NFIBackendSignatureLibrary backendLibrary_;

        private OptimizedCallSignatureNodeGen(TypeCachedState retType, ArgsCachedState argsState) {
            super(retType, argsState);
        }

        @Override
        Object execute(NFISignature signature, Object receiver, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(signature, receiver, args);
            }
            // doCall is the only specialization, so a cleared bit 1 or a missing library always
            // leads to re-specialization.
            if ((state_0 & 0b10) != 0 /* is-active doCall(NFISignature, Object, Object[], InlinedBranchProfile, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode) */) {
                NFIBackendSignatureLibrary backendLibrary__ = this.backendLibrary_;
                if (backendLibrary__ != null) {
                    return doCall(signature, receiver, args, INLINED_EXCEPTION_, backendLibrary__, INLINED_BACKEND_SYMBOL_UNWRAP_NODE_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(signature, receiver, args);
        }

        private Object executeAndSpecialize(NFISignature signature, Object receiver, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT_();
                state_0 = this.state_0_;
            }
            // The backend library is dispatched with a cache limit of 1 and adopted as this node's
            // child.
            NFIBackendSignatureLibrary backendLibrary__ = insert(NFI_BACKEND_SIGNATURE_LIBRARY.createDispatched(1));
            Objects.requireNonNull(backendLibrary__,
                            "Specialization 'doCall(NFISignature, Object, Object[], InlinedBranchProfile, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode)' cache 'backendLibrary' returned a 'null' default value. "
                                            + "The cache initializer must never return a default value for this cache. "
                                            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            // The fence orders the library's construction stores before the store that publishes
            // it in backendLibrary_.
            VarHandle.storeStoreFence();
            this.backendLibrary_ = backendLibrary__;
            state_0 = state_0 | 0b10 /* add-active doCall(NFISignature, Object, Object[], InlinedBranchProfile, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode) */;
            this.state_0_ = state_0;
            return doCall(signature, receiver, args, INLINED_EXCEPTION_, backendLibrary__, INLINED_BACKEND_SYMBOL_UNWRAP_NODE_);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            // With one specialization, the cost is either UNINITIALIZED or MONOMORPHIC.
            if ((state_0 & 0b10) == 0b0 /* is-state_0 doCall(NFISignature, Object, Object[], InlinedBranchProfile, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            if ((state_0_ & 0b1 /* is-active AOT */) != 0) {
                return;
            }

            {
                // Preparation creates the same library that specialization would create, so
                // prepared code has its child ready.
                NFIBackendSignatureLibrary backendLibrary__ = insert(NFI_BACKEND_SIGNATURE_LIBRARY.createDispatched(1));
                Objects.requireNonNull(backendLibrary__,
                                "Specialization 'doCall(NFISignature, Object, Object[], InlinedBranchProfile, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode)' cache 'backendLibrary' returned a 'null' default value. "
                                                + "The cache initializer must never return a default value for this cache. "
                                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                VarHandle.storeStoreFence();
                this.backendLibrary_ = backendLibrary__;
                // The exception profile is disabled for prepared code; resetAOT_ resets it when
                // real execution starts.
                INLINED_EXCEPTION_.disable(this);
                if (this.backendLibrary_ instanceof GenerateAOT.Provider) {
                    // Preparation recurses into the library only when it supports AOT.
                    // assertRecursion bounds how deep the recursion may go.
                    assert NodeUtil.assertRecursion(this.backendLibrary_, 1);
                    ((GenerateAOT.Provider) this.backendLibrary_).prepareForAOT(language, root);
                }
                // The unwrap node is prepared with this node as host, so its own AOT and
                // specialization bits land in bits 3 to 5 of state_0_.
                assert NodeUtil.assertRecursion(INLINED_BACKEND_SYMBOL_UNWRAP_NODE_, 1);
                ((GenerateAOT.Provider) INLINED_BACKEND_SYMBOL_UNWRAP_NODE_).prepareForAOT(language, root, this);
            }

            {
                // doCall is activated only after its library and inlined nodes are prepared.
                int state_0 = state_0_;
                state_0 = state_0 | 0b10 /* add-active doCall(NFISignature, Object, Object[], InlinedBranchProfile, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode) */;
                state_0_ = state_0;
            }

            {
                // The AOT bit is set last, so it marks a state that is already complete.
                int state_0 = state_0_;
                state_0 = state_0 | 0b1 /* add-active AOT */;
                state_0_ = state_0;
            }
        }

        /**
         * Zeroing state_0_ also clears the inlined unwrap node's bits. The profile is reset and
         * the library dropped, so specialization rebuilds both.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_0_ = 0;
            INLINED_EXCEPTION_.reset(this);
            this.backendLibrary_ = null;
        }

        /**
         * Each call builds a new uninitialized node for the given return type and argument state.
         */
        @NeverDefault
        public static OptimizedCallSignatureNode create(TypeCachedState retType, ArgsCachedState argsState) {
            return new OptimizedCallSignatureNodeGen(retType, argsState);
        }
    }

    /**
     * Routes signature calls by signature.cachedState. Bit 1 is doOptimizedDirect, a list of up to
     * three per-state call nodes. Bit 2 is doOptimizedIndirect, one IndirectCallNode that replaces
     * the list. Bit 3 is doSlowPath, used for a null cachedState. Bit 0 is AOT.
     */
    @GeneratedBy(CallSignatureNode.CachedCallSignatureNode.class)
    static final class CachedCallSignatureNodeGen extends CachedCallSignatureNode implements GenerateAOT.Provider {

        /**
         * The updater targets slowPath_state_0_, a private field of SlowPathData, so it needs a
         * lookup created inside that class.
         */
        private static final StateField SLOW_PATH_STATE_UPDATER = StateField.create(SlowPathData.lookup_(), "slowPath_state_0_");
        /**
         * Gives volatile reads and compare-and-set on the head of the direct list, so concurrent
         * specializations cannot lose an entry.
         */
        static final ReferenceField<OptimizedDirectData> OPTIMIZED_DIRECT_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "optimizedDirect_cache", OptimizedDirectData.class);
        /**
         * The slow path's exception profile uses bit 0 of the state in SlowPathData, not of this
         * node's state.
         */
        private static final InlinedBranchProfile INLINED_SLOW_PATH_EXCEPTION_ = InlinedBranchProfile.inline(
                        InlineSupport.InlineTarget.create(InlinedBranchProfile.class, SLOW_PATH_STATE_UPDATER.subUpdater(0, 1)));
        /**
         * The slow path's unwrap node uses bits 1 to 3 of the state in SlowPathData.
         */
        private static final BackendSymbolUnwrapNode INLINED_SLOW_PATH_BACKEND_SYMBOL_UNWRAP_NODE_ = BackendSymbolUnwrapNodeGen.inline(
                        InlineSupport.InlineTarget.create(BackendSymbolUnwrapNode.class, SLOW_PATH_STATE_UPDATER.subUpdater(1, 3)));

        /**
         * Shared stateless instance that getUncached returns.
         */
        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private int state_0_;
        /**
         * Head of the direct list. Each new entry links to the previous head, so the newest entry
         * is checked first.
         */
        @Child @UnsafeAccessedField private OptimizedDirectData optimizedDirect_cache;
        /**
         * Set only when doOptimizedIndirect is active; it then serves every non-null cachedState.
         */
        @Child private IndirectCallNode optimizedIndirect_call_;
        /**
         * Holds the slow path's children and the state bits of its inlined nodes; set only when
         * doSlowPath is active.
         */
        @Child private SlowPathData slowPath_cache;

        private CachedCallSignatureNodeGen() {
        }

        @Override
        @ExplodeLoop
        Object execute(NFISignature signature, Object receiver, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(signature, receiver, args);
            }
            if ((state_0 & 0b1110) != 0 /* is-active doOptimizedDirect(NFISignature, Object, Object[], SignatureCachedState, CallSignatureNode) || doOptimizedIndirect(NFISignature, Object, Object[], IndirectCallNode) || doSlowPath(NFISignature, Object, Object[], Node, InlinedBranchProfile, ConvertToNativeNode, ConvertFromNativeNode, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode) */) {
                if ((state_0 & 0b10) != 0 /* is-active doOptimizedDirect(NFISignature, Object, Object[], SignatureCachedState, CallSignatureNode) */) {
                    for (OptimizedDirectData s0_ = this.optimizedDirect_cache; s0_ != null; s0_ = s0_.next_) {
                        assert DSLSupport.assertIdempotence(s0_.cachedState_ != null);
                        // States are compared by identity, so only the same SignatureCachedState
                        // object reuses an entry.
                        if (signature.cachedState == s0_.cachedState_) {
                            return doOptimizedDirect(signature, receiver, args, s0_.cachedState_, s0_.call_);
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active doOptimizedIndirect(NFISignature, Object, Object[], IndirectCallNode) */) {
                    IndirectCallNode call = this.optimizedIndirect_call_;
                    if (call != null) {
                        // The indirect path accepts any non-null cachedState.
                        if (signature.cachedState != null) {
                            return doOptimizedIndirect(signature, receiver, args, call);
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active doSlowPath(NFISignature, Object, Object[], Node, InlinedBranchProfile, ConvertToNativeNode, ConvertFromNativeNode, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode) */) {
                    SlowPathData s2_ = this.slowPath_cache;
                    if (s2_ != null) {
                        // The slow path takes only signatures without a cachedState, so it never
                        // overlaps the two cached paths.
                        if (signature.cachedState == null) {
                            // SlowPathData is passed as the node for doSlowPath. It also hosts the
                            // state of the inlined profile and unwrap node.
                            Node node = (s2_);
                            return doSlowPath(signature, receiver, args, node, INLINED_SLOW_PATH_EXCEPTION_, s2_.convertArg_, s2_.convertRet_, s2_.nativeLibrary_, INLINED_SLOW_PATH_BACKEND_SYMBOL_UNWRAP_NODE_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(signature, receiver, args);
        }

        /**
         * Tries the direct list first. Past three states it switches to the indirect call, and a
         * null cachedState gets the slow path.
         */
        private Object executeAndSpecialize(NFISignature signature, Object receiver, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT_();
                state_0 = this.state_0_;
            }
            // Direct entries are added only while the indirect path is inactive; after the switch,
            // the list stays empty.
            if ((state_0 & 0b100) == 0 /* is-not-active doOptimizedIndirect(NFISignature, Object, Object[], IndirectCallNode) */) {
                // Loops only to rescan after a failed compare-and-set; every other way out returns
                // or breaks.
                while (true) {
                    int count0_ = 0;
                    // Volatile read, so the entries another thread has attached are seen before
                    // deciding to add one.
                    OptimizedDirectData s0_ = OPTIMIZED_DIRECT_CACHE_UPDATER.getVolatile(this);
                    OptimizedDirectData s0_original = s0_;
                    // count0_ counts the entries scanned. If the scan finds no match, it equals
                    // the list length.
                    while (s0_ != null) {
                        assert DSLSupport.assertIdempotence(s0_.cachedState_ != null);
                        if (signature.cachedState == s0_.cachedState_) {
                            break;
                        }
                        count0_++;
                        s0_ = s0_.next_;
                    }
                    if (s0_ == null) {
                        {
                            NFISignature.SignatureCachedState cachedState__ = (signature.cachedState);
                            if (cachedState__ != null) {
                                // Limit of three entries. Example: a fourth distinct state finds
                                // count0_ = 3, adds nothing, leaves s0_ null and falls through to
                                // the indirect path.
                                if (count0_ < (3)) {
                                    // The new entry's next_ is the head that was scanned, so the
                                    // compare-and-set below succeeds only if the list has not
                                    // changed.
                                    s0_ = super.insert(new OptimizedDirectData(s0_original));
                                    s0_.cachedState_ = cachedState__;
                                    // The call node comes from the state itself and is adopted
                                    // under the entry, not directly under this node.
                                    s0_.call_ = s0_.insert((cachedState__.createOptimizedSignatureCall()));
                                    if (!OPTIMIZED_DIRECT_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        // failed compare and exchange while attaching a new polymorphic
                                        // cache -> rescan the cache list
                                        continue;
                                    }
                                    state_0 = state_0 | 0b10 /* add-active doOptimizedDirect(NFISignature, Object, Object[], SignatureCachedState, CallSignatureNode) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                    }
                    // s0_ here is either a matching entry or the one just attached.
                    if (s0_ != null) {
                        return doOptimizedDirect(signature, receiver, args, s0_.cachedState_, s0_.call_);
                    }
                    // Reached when there is no entry to use: the limit is reached or cachedState
                    // is null.
                    break;
                }
            }
            // Switching to indirect replaces the direct list: the list is dropped, bit 1 is
            // cleared and bit 2 is set, so execute never scans the list again.
            if ((signature.cachedState != null)) {
                this.optimizedIndirect_call_ = super.insert((IndirectCallNode.create()));
                // The fence orders the new call node's stores before the state change that makes
                // execute use it.
                VarHandle.storeStoreFence();
                this.optimizedDirect_cache = null;
                state_0 = (state_0 & 0xfffffffd) /* remove-active doOptimizedDirect(NFISignature, Object, Object[], SignatureCachedState, CallSignatureNode) */;
                state_0 = state_0 | 0b100 /* add-active doOptimizedIndirect(NFISignature, Object, Object[], IndirectCallNode) */;
                this.state_0_ = state_0;
                return doOptimizedIndirect(signature, receiver, args, this.optimizedIndirect_call_);
            }
            SlowPathData s2_ = null;
            if ((signature.cachedState == null)) {
                // SlowPathData becomes the parent of the converters and the library, and the host
                // of their inlined state.
                s2_ = super.insert(new SlowPathData());
                Node node = (s2_);
                ConvertToNativeNode convertArg__ = (s2_.insert((ConvertToNativeNodeGen.create())));
                Objects.requireNonNull(convertArg__, "Specialization 'doSlowPath(NFISignature, Object, Object[], Node, InlinedBranchProfile, ConvertToNativeNode, ConvertFromNativeNode, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode)' cache 'convertArg' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                s2_.convertArg_ = convertArg__;
                ConvertFromNativeNode convertRet__ = (s2_.insert((ConvertFromNativeNodeGen.create())));
                Objects.requireNonNull(convertRet__, "Specialization 'doSlowPath(NFISignature, Object, Object[], Node, InlinedBranchProfile, ConvertToNativeNode, ConvertFromNativeNode, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode)' cache 'convertRet' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                s2_.convertRet_ = convertRet__;
                // The slow path's backend library is dispatched with a cache limit of 3, unlike
                // the limit of 1 in OptimizedCallSignatureNodeGen.
                NFIBackendSignatureLibrary nativeLibrary__ = (s2_.insert((NFI_BACKEND_SIGNATURE_LIBRARY.createDispatched(3))));
                Objects.requireNonNull(nativeLibrary__,
                                "Specialization 'doSlowPath(NFISignature, Object, Object[], Node, InlinedBranchProfile, ConvertToNativeNode, ConvertFromNativeNode, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode)' cache 'nativeLibrary' returned a 'null' default value. "
                                                + "The cache initializer must never return a default value for this cache. "
                                                + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                s2_.nativeLibrary_ = nativeLibrary__;
                // The fence orders all of SlowPathData's child stores before the store that
                // publishes it.
                VarHandle.storeStoreFence();
                this.slowPath_cache = s2_;
                state_0 = state_0 | 0b1000 /* add-active doSlowPath(NFISignature, Object, Object[], Node, InlinedBranchProfile, ConvertToNativeNode, ConvertFromNativeNode, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode) */;
                this.state_0_ = state_0;
                return doSlowPath(signature, receiver, args, node, INLINED_SLOW_PATH_EXCEPTION_, convertArg__, convertRet__, nativeLibrary__, INLINED_SLOW_PATH_BACKEND_SYMBOL_UNWRAP_NODE_);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{signature, receiver, args});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            // No bit among 1 to 3 set means that nothing has specialized the node yet.
            if ((state_0 & 0b1110) == 0b0 /* is-state_0 doOptimizedDirect(NFISignature, Object, Object[], SignatureCachedState, CallSignatureNode) || doOptimizedIndirect(NFISignature, Object, Object[], IndirectCallNode) || doSlowPath(NFISignature, Object, Object[], Node, InlinedBranchProfile, ConvertToNativeNode, ConvertFromNativeNode, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Monomorphic needs a single active bit and, if that bit is the direct path, at
                // most one list entry. Example: bit 1 alone with two entries gives POLYMORPHIC.
                if ((state_0 & 0b1110 & (state_0 & 0b1110) - 1) == 0 /* is-single-active doOptimizedDirect(NFISignature, Object, Object[], SignatureCachedState, CallSignatureNode) || doOptimizedIndirect(NFISignature, Object, Object[], IndirectCallNode) || doSlowPath(NFISignature, Object, Object[], Node, InlinedBranchProfile, ConvertToNativeNode, ConvertFromNativeNode, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode) */) {
                    OptimizedDirectData s0_ = this.optimizedDirect_cache;
                    if (s0_ == null || s0_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            if ((state_0_ & 0b1 /* is-active AOT */) != 0) {
                return;
            }

            {
                {
                    VarHandle.storeStoreFence();
                    this.optimizedIndirect_call_ = super.insert((IndirectCallNode.create()));
                }

                this.optimizedDirect_cache = null;
                // Same switch as in specialization: mask 0xfffffffd clears the direct bit, and the
                // indirect bit is set next.
                this.state_0_ = state_0_ & 0xfffffffd /* remove-active doOptimizedDirect(NFISignature, Object, Object[], SignatureCachedState, CallSignatureNode) */;
                this.state_0_ = state_0_ | 0b100 /* add-active doOptimizedIndirect(NFISignature, Object, Object[], IndirectCallNode) */;

                {
                    {
                        // Builds the same slow-path children that specialization would build, so
                        // prepared code uses the same objects.
                        SlowPathData s2_ = super.insert(new SlowPathData());
                        ConvertToNativeNode convertArg__ = (s2_.insert((ConvertToNativeNodeGen.create())));
                        Objects.requireNonNull(convertArg__, "Specialization 'doSlowPath(NFISignature, Object, Object[], Node, InlinedBranchProfile, ConvertToNativeNode, ConvertFromNativeNode, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode)' cache 'convertArg' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s2_.convertArg_ = convertArg__;
                        ConvertFromNativeNode convertRet__ = (s2_.insert((ConvertFromNativeNodeGen.create())));
                        Objects.requireNonNull(convertRet__, "Specialization 'doSlowPath(NFISignature, Object, Object[], Node, InlinedBranchProfile, ConvertToNativeNode, ConvertFromNativeNode, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode)' cache 'convertRet' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s2_.convertRet_ = convertRet__;
                        NFIBackendSignatureLibrary nativeLibrary__ = (s2_.insert((NFI_BACKEND_SIGNATURE_LIBRARY.createDispatched(3))));
                        Objects.requireNonNull(nativeLibrary__,
                                        "Specialization 'doSlowPath(NFISignature, Object, Object[], Node, InlinedBranchProfile, ConvertToNativeNode, ConvertFromNativeNode, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode)' cache 'nativeLibrary' returned a 'null' default value. "
                                                        + "The cache initializer must never return a default value for this cache. "
                                                        + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        s2_.nativeLibrary_ = nativeLibrary__;
                        // The slow path's exception profile is disabled on s2_, whose state holds
                        // its bit.
                        INLINED_SLOW_PATH_EXCEPTION_.disable(s2_);
                        VarHandle.storeStoreFence();
                        this.slowPath_cache = s2_;
                        // Both converters are cast straight to GenerateAOT.Provider, so their node
                        // classes must support AOT; the library is checked first.
                        assert NodeUtil.assertRecursion(s2_.convertArg_, 1);
                        ((GenerateAOT.Provider) s2_.convertArg_).prepareForAOT(language, root);
                        assert NodeUtil.assertRecursion(s2_.convertRet_, 1);
                        ((GenerateAOT.Provider) s2_.convertRet_).prepareForAOT(language, root);
                        if (s2_.nativeLibrary_ instanceof GenerateAOT.Provider) {
                            assert NodeUtil.assertRecursion(s2_.nativeLibrary_, 1);
                            ((GenerateAOT.Provider) s2_.nativeLibrary_).prepareForAOT(language, root);
                        }
                        // The inlined unwrap node's state lives in SlowPathData, so s2_ is its
                        // host.
                        assert NodeUtil.assertRecursion(INLINED_SLOW_PATH_BACKEND_SYMBOL_UNWRAP_NODE_, 1);
                        ((GenerateAOT.Provider) INLINED_SLOW_PATH_BACKEND_SYMBOL_UNWRAP_NODE_).prepareForAOT(language, root, s2_);
                    }
                }

                // The slow path is marked active only after its children are prepared and
                // published.
                this.state_0_ = state_0_ | 0b1000 /* add-active doSlowPath(NFISignature, Object, Object[], Node, InlinedBranchProfile, ConvertToNativeNode, ConvertFromNativeNode, NFIBackendSignatureLibrary, BackendSymbolUnwrapNode) */;
            }

            {
                // The AOT bit is set last, after every specialization it covers.
                int state_0 = state_0_;
                state_0 = state_0 | 0b1 /* add-active AOT */;
                state_0_ = state_0;
            }
        }

        private void resetAOT_() {
            // prepareForAOT leaves the direct list empty, so only the indirect node and the
            // slow-path data need dropping here.
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_0_ = 0;
            this.optimizedIndirect_call_ = null;
            this.slowPath_cache = null;
        }

        @NeverDefault
        public static CachedCallSignatureNode create() {
            return new CachedCallSignatureNodeGen();
        }

        @NeverDefault
        public static CachedCallSignatureNode getUncached() {
            return UNCACHED;
        }

        /**
         * One entry of the direct list: a cachedState, the call node created for it, and the link
         * to the next entry. As children, next_ and call_ are adopted into the tree.
         */
        @GeneratedBy(CallSignatureNode.CachedCallSignatureNode.class)
        @DenyReplace
        private static final class OptimizedDirectData extends Node {

            @Child OptimizedDirectData next_;
            @CompilationFinal SignatureCachedState cachedState_;
            @Child CallSignatureNode call_;

            /**
             * The new entry takes the current head as its successor; the caller then publishes it
             * by compare-and-set.
             */
            OptimizedDirectData(OptimizedDirectData next_) {
                this.next_ = next_;
            }

            /**
             * Entries report no cost of their own, so the node's cost reflects only the owning
             * node.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }

        /**
         * Holds the slow path's children and a state field whose bits hold the inlined exception
         * profile (bit 0) and unwrap node (bits 1 to 3).
         */
        @GeneratedBy(CallSignatureNode.CachedCallSignatureNode.class)
        @DenyReplace
        private static final class SlowPathData extends Node {

            @CompilationFinal @UnsafeAccessedField private int slowPath_state_0_;
            @Child ConvertToNativeNode convertArg_;
            @Child ConvertFromNativeNode convertRet_;
            @Child NFIBackendSignatureLibrary nativeLibrary_;

            SlowPathData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Returns a lookup made inside this class, so SLOW_PATH_STATE_UPDATER can reach the
             * private slowPath_state_0_ field.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        /**
         * Picks a path on every call without caching. A non-null cachedState uses the uncached
         * IndirectCallNode. Otherwise the slow path runs with uncached converters, library and
         * unwrap node, and this node is passed as the node argument.
         */
        @GeneratedBy(CallSignatureNode.CachedCallSignatureNode.class)
        @DenyReplace
        private static final class Uncached extends CachedCallSignatureNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            Object execute(NFISignature signature, Object receiver, Object[] args) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
                if ((signature.cachedState != null)) {
                    return doOptimizedIndirect(signature, receiver, args, IndirectCallNode.getUncached());
                }
                if ((signature.cachedState == null)) {
                    return doSlowPath(signature, receiver, args, this, InlinedBranchProfile.getUncached(), ConvertToNativeNodeGen.getUncached(), ConvertFromNativeNodeGen.getUncached(),
                                    NFI_BACKEND_SIGNATURE_LIBRARY.getUncached(), BackendSymbolUnwrapNodeGen.getUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{signature, receiver, args});
            }

            /**
             * Not adoptable because one shared instance serves every caller.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because every signature is handled with no per-call
                // cache.
                return NodeCost.MEGAMORPHIC;
            }

        }

    }

}
