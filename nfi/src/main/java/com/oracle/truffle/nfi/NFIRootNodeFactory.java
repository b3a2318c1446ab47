/*
 * Implements two execution nodes for NFIRootNode: one loads a native library for a given NFI
 * backend, the other looks up a symbol on a receiver and binds it to a signature. Each node keeps
 * an int `state` bit set that records which paths are active. `execute` tries the active fast
 * paths in order. On a miss it calls `executeAndSpecialize`, which extends the caches, updates
 * `state` and delegates to the parent's `doCached`, `doGeneric` or `doLookupAndBind`. Once the
 * generic or uncached bit is set, the cached fields are cleared and that path is not entered
 * again.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.utilities.TruffleWeakReference;
import com.oracle.truffle.nfi.api.SignatureLibrary;
import com.oracle.truffle.nfi.backend.spi.NFIBackend;
import com.oracle.truffle.nfi.backend.spi.types.NativeLibraryDescriptor;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(NFIRootNode.class)
final class NFIRootNodeFactory {

    @GeneratedBy(NFIRootNode.LoadLibraryNode.class)
    static final class LoadLibraryNodeGen extends NFIRootNode.LoadLibraryNode {

        /**
         * Gives volatile reads and compare-and-set on `cached_cache`, so threads specializing at
         * the same time cannot overwrite each other's new list entries.
         */
        static final InlineSupport.ReferenceField<LoadLibraryNodeGen.CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", LoadLibraryNodeGen.CachedData.class);

        /**
         * Bit 0b1 means the per-backend cache list is in use and 0b10 means the generic indirect
         * call is in use; 0 means no call has happened yet.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /** <b>Source of cached data:</b>
         * 
         * @see NFIRootNode.LoadLibraryNode#doCached
         */
        @Child @InlineSupport.UnsafeAccessedField private LoadLibraryNodeGen.CachedData cached_cache;
        /**
         * Only set when the cache list is abandoned, and written before the generic bit is stored.
         */
        @Child private IndirectCallNode genericCallNode;

        private LoadLibraryNodeGen(NativeLibraryDescriptor descriptor) {
            super(descriptor);
        }

        @ExplodeLoop
        @Override
        protected Object execute(NFIBackend backend) {
            // Reads `state` once so that all the checks below test the same snapshot.
            int state = this.state;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active cached(NFIRootNode.LoadLibraryNode) */) {
                    // Walks the list from the newest entry, since new entries are prepended;
                    // entries whose weak reference was cleared are skipped but stay in the list.
                    for (LoadLibraryNodeGen.CachedData cached = this.cached_cache; cached != null; cached = cached.next) {
                        NFIBackend cachedBackend__ = cached.weakCachedBackend.get();
                        if (cachedBackend__ != null) {
                            // Identity comparison, so two distinct backend objects always get
                            // separate entries and call nodes.
                            if ((backend == (cachedBackend__))) {
                                return doCached(backend, cachedBackend__, cached.callNode);
                            }
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active generic */) {
                    IndirectCallNode genericCallNode_ = this.genericCallNode;
                    // If the bit is seen but the field is still null, control falls through to
                    // re-specialization instead of dispatching.
                    if (genericCallNode_ != null) {
                        return doGeneric(backend, genericCallNode_);
                    }
                }
            }
            // Reaching this point means no active path handled the backend; compiled code is
            // invalidated because the node tree is about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(backend);
        }

        private Object executeAndSpecialize(NFIBackend backendValue) {
            int state = this.state;
            NFIBackend cachedBackend = null;
            // The cache list is only searched or extended while the generic path is inactive.
            if ((state & 0b10) == 0 /* is-not-active generic */) {
                // retried whenever another thread changed the cache list concurrently
                while (true) {
                    // Counts every entry passed, including ones whose backend was collected, so
                    // stale entries count toward the limit of 5.
                    int count0_ = 0;
                    LoadLibraryNodeGen.CachedData cached_ = CACHED_CACHE_UPDATER.getVolatile(this);
                    LoadLibraryNodeGen.CachedData cached_original = cached_;
                    loop: for (; cached_ != null; cached_ = cached_.next) {
                        cachedBackend = cached_.weakCachedBackend.get();
                        if (cachedBackend != null) {
                            if ((backendValue == (cachedBackend))) {
                                break loop;
                            }
                        }
                        count0_++;
                    }
                    // A null `cached_` means no live entry matched `backendValue`.
                    if (cached_ == null) {
                        // The backend is wrapped and read back through the weak reference so the
                        // entry stores only a weak link and the node does not keep the backend
                        // alive.
                        TruffleWeakReference<NFIBackend> weakCachedBackend_ = new TruffleWeakReference<>(backendValue);
                        cachedBackend = weakCachedBackend_.get();
                        if (cachedBackend != null) {
                            if (backendValue == cachedBackend) {
                                // With five entries and no match, `count0_` is 5, no entry is
                                // added, and execution falls to the generic path below.
                                if (count0_ < (5)) {
                                    // The new entry's `next` is the head read at the start of this
                                    // pass, so it is prepended to the list.
                                    cached_ = this.insert(new LoadLibraryNodeGen.CachedData(cached_original));
                                    cached_.weakCachedBackend = weakCachedBackend_;
                                    // `parseLibrary` runs once per new entry, and later calls with
                                    // the same backend reuse this direct call node.
                                    cached_.callNode = cached_.insert(DirectCallNode.create(parseLibrary(cachedBackend)));
                                    // Fails if another thread replaced the head since the volatile
                                    // read; the built entry is dropped and the search restarts,
                                    // possibly finding that thread's entry.
                                    if (!CACHED_CACHE_UPDATER.compareAndSet(this, cached_original, cached_)) {
                                        continue;
                                    }
                                    // The cached bit is set only after the entry is published in
                                    // the list.
                                    this.state = state = state | 0b1 /* add-active cached(NFIRootNode.LoadLibraryNode) */;
                                }
                            }
                        }
                    }
                    // Either an existing entry matched or a new one was added; otherwise the loop
                    // ends and the generic path takes over.
                    if (cached_ != null) {
                        return doCached(backendValue, cachedBackend, cached_.callNode);
                    }
                    break;
                }
            }
            genericCallNode = this.insert(IndirectCallNode.create());
            // Orders the store of `genericCallNode` before the stores that clear the list and
            // switch `state`.
            VarHandle.storeStoreFence();
            // All per-backend entries are discarded; from now on every backend goes through
            // `doGeneric`.
            cached_cache = null;
            state = state & 0xfffffffe /* remove-active cached(NFIRootNode.LoadLibraryNode) */;
            this.state = state = state | 0b10 /* add-active generic */;
            return doGeneric(backendValue, genericCallNode);
        }

        public NodeCost getCost() {
            int state = this.state;
            if (state == 0 /* is-not-active */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                if ((state & 0b1) != 0 /* is-active cached(NFIRootNode.LoadLibraryNode) */) {
                    LoadLibraryNodeGen.CachedData cached = this.cached_cache;
                    // A cache list with more than one entry is reported as polymorphic even though
                    // only one bit is set.
                    if (cached == null || cached.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @NeverDefault
        public static NFIRootNode.LoadLibraryNode create(NativeLibraryDescriptor descriptor) {
            return new LoadLibraryNodeGen(descriptor);
        }

        @GeneratedBy(NFIRootNode.LoadLibraryNode.class)
        @DenyReplace
        private static final class CachedData extends Node {

            @Node.Child LoadLibraryNodeGen.CachedData next;
            /**
             * Written once before the entry is published through compare-and-set.
             */
            @CompilerDirectives.CompilationFinal TruffleWeakReference<NFIBackend> weakCachedBackend;
            @Node.Child DirectCallNode callNode;

            CachedData(LoadLibraryNodeGen.CachedData next) {
                this.next = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }

    }

    @GeneratedBy(NFIRootNode.LookupAndBindNode.class)
    static final class LookupAndBindNodeGen extends NFIRootNode.LookupAndBindNode {

        /**
         * Both library factories are resolved once and shared by every instance.
         */
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
        private static final LibraryFactory<SignatureLibrary> SIGNATURE_LIBRARY_ = LibraryFactory.resolve(SignatureLibrary.class);

        /**
         * Bit 0b1 means an interop library cached for one receiver, and 0b10 means the uncached
         * interop path with a dispatched signature library.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Child private InteropLibrary cachedInterop;
        @Child private SignatureLibrary cachedSignatures;
        @Child private SignatureLibrary signaturesBoundary;

        private LookupAndBindNodeGen(String name, SignatureRootNode.BuildSignatureNode signature) {
            super(name, signature);
        }

        @Override
        Object execute(API api, Object receiver) {
            int state = this.state;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active doLookupAndBind(API,Object,InteropLibrary,SignatureLibrary) */) {
                    InteropLibrary libInterop_ = this.cachedInterop;
                    if (libInterop_ != null) {
                        SignatureLibrary signatures_ = this.cachedSignatures;
                        if (signatures_ != null) {
                            // The cached library only handles receivers it accepts; any other
                            // receiver goes to re-specialization.
                            if (libInterop_.accepts(receiver)) {
                                return doLookupAndBind(api, receiver, libInterop_, signatures_);
                            }
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active doLookupAndBind(API,Object,InteropLibrary,SignatureLibrary) */) {
                    SignatureLibrary signaturesBoundary_ = this.signaturesBoundary;
                    if (signaturesBoundary_ != null) {
                        // Goes through a boundary method so the uncached interop lookup is not
                        // compiled into the caller.
                        return lookupAndBind1Boundary(state, api, receiver, signaturesBoundary_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(api, receiver);
        }

        @CompilerDirectives.TruffleBoundary
        private Object lookupAndBind1Boundary(int state, API api, Object receiver, SignatureLibrary signaturesBoundary_) {
            InteropLibrary libInterop = null;
            // Makes this node the encapsulating node while the uncached library runs, and restores
            // the previous one in `finally` even if the lookup throws.
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                libInterop = INTEROP_LIBRARY_.getUncached(receiver);
                return doLookupAndBind(api, receiver, libInterop, signaturesBoundary_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        private Object executeAndSpecialize(API api, Object receiver) {
            int state = this.state;
            // The cached path is re-checked first, because the receiver may be accepted by a
            // library another call has already cached.
            if ((state & 0b10) == 0 /* is-not-active doLookupAndBind(API,Object,InteropLibrary,SignatureLibrary) */) {
                InteropLibrary libInterop_ = null;
                SignatureLibrary signatures_ = null;
                if ((state & 0b1) != 0 /* is-active doLookupAndBind(API,Object,InteropLibrary,SignatureLibrary) */) {
                    libInterop_ = this.cachedInterop;
                    if (libInterop_ != null) {
                        signatures_ = this.cachedSignatures;
                        if (signatures_ != null) {
                            if (libInterop_.accepts(receiver)) {
                                return doLookupAndBind(api, receiver, libInterop_, signatures_);
                            }
                        }
                    }
                }
                // Only the first receiver gets a cached interop library; a later receiver it does
                // not accept skips this block and moves to the uncached path.
                if ((state & 0b1) == 0 /* is-not-active doLookupAndBind(API,Object,InteropLibrary,SignatureLibrary) */) {
                    libInterop_ = this.insert(INTEROP_LIBRARY_.create(receiver));
                    Objects.requireNonNull(libInterop_, "Specialization 'doLookupAndBind(API, Object, InteropLibrary, SignatureLibrary)' cache 'libInterop' returned a 'null' default value." + " The cache initializer must never return a default value for this cache." + " Use @Cached(neverDefault=false) to allow default values for this cached value" + " or make sure the cache initializer never returns 'null'.");
                    this.cachedInterop = libInterop_;
                    // The signature library is created dispatched with a limit of 1.
                    signatures_ = this.insert(SIGNATURE_LIBRARY_.createDispatched(1));
                    Objects.requireNonNull(signatures_, "Specialization 'doLookupAndBind(API, Object, InteropLibrary, SignatureLibrary)' cache 'signatures' returned a 'null' default value." + " The cache initializer must never return a default value for this cache." + " Use @Cached(neverDefault=false) to allow default values for this cached value" + " or make sure the cache initializer never returns 'null'.");
                    this.cachedSignatures = signatures_;
                    this.state = state = state | 0b1 /* add-active doLookupAndBind(API,Object,InteropLibrary,SignatureLibrary) */;
                    return doLookupAndBind(api, receiver, libInterop_, signatures_);
                }
            }
            InteropLibrary libInterop_ = null;
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                libInterop_ = INTEROP_LIBRARY_.getUncached(receiver);
                // A new dispatched signature library is inserted for the uncached path, separate
                // from `cachedSignatures`.
                SignatureLibrary signatures__ = this.insert(SIGNATURE_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(signatures__, "Specialization 'doLookupAndBind(API, Object, InteropLibrary, SignatureLibrary)' cache 'signatures' returned a 'null' default value." + " The cache initializer must never return a default value for this cache." + " Use @Cached(neverDefault=false) to allow default values for this cached value" + " or make sure the cache initializer never returns 'null'.");
                // Publishes `signaturesBoundary` before the cached fields are cleared and the
                // state bits are swapped.
                VarHandle.storeStoreFence();
                this.signaturesBoundary = signatures__;
                this.cachedInterop = null;
                this.cachedSignatures = null;
                // Bit 0b1 is removed and 0b10 is added, so `execute` later uses only the boundary
                // path.
                state = state & 0xfffffffe /* remove-active doLookupAndBind(API,Object,InteropLibrary,SignatureLibrary) */;
                this.state = state = state | 0b10 /* add-active doLookupAndBind(API,Object,InteropLibrary,SignatureLibrary) */;
                return doLookupAndBind(api, receiver, libInterop_, signatures__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Reports UNINITIALIZED with no bits set, and MONOMORPHIC with exactly one bit set.
         */
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0 /* is-not-active */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @NeverDefault
        public static NFIRootNode.LookupAndBindNode create(String name, SignatureRootNode.BuildSignatureNode signature) {
            return new LookupAndBindNodeGen(name, signature);
        }

    }

}
