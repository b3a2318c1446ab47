/*
 * Builds native signatures by forwarding calls to the methods of SignatureRootNode's inner node
 * classes, each time passing an NFI backend library or a signature-builder library chosen for the
 * current receiver. Every node keeps an int state_0_ in which bit 0 marks a cached-library mode
 * and bit 1 an uncached mode. execute runs whichever mode the bits select. When neither fits, it
 * invalidates compiled code and calls executeAndSpecialize, which either fills the cache or moves
 * the node to the uncached mode. Seven of the eight nodes cache a single library and switch to
 * uncached on the first receiver that library rejects; the build-signature node instead keeps a
 * list of up to three per-backend entries before it falls back. Callers obtain the nodes through
 * the static create methods.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.SignatureRootNode.AddArgumentNode;
import com.oracle.truffle.nfi.SignatureRootNode.ArgumentBuilderNode;
import com.oracle.truffle.nfi.SignatureRootNode.BuildSignatureNode;
import com.oracle.truffle.nfi.SignatureRootNode.GetArrayTypeNode;
import com.oracle.truffle.nfi.SignatureRootNode.GetEnvTypeNode;
import com.oracle.truffle.nfi.SignatureRootNode.GetSignatureTypeNode;
import com.oracle.truffle.nfi.SignatureRootNode.GetSimpleTypeNode;
import com.oracle.truffle.nfi.SignatureRootNode.GetTypeNode;
import com.oracle.truffle.nfi.SignatureRootNode.MakeVarargs;
import com.oracle.truffle.nfi.SignatureRootNode.SetRetTypeNode;
import com.oracle.truffle.nfi.backend.spi.NFIBackendLibrary;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureBuilderLibrary;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;
import com.oracle.truffle.nfi.backend.spi.util.ProfiledArrayBuilder.ArrayBuilderFactory;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(SignatureRootNode.class)
@SuppressWarnings("unused")
final class SignatureRootNodeFactory {

    /**
     * Resolved once and shared by every node below. create(receiver) yields a library specialized
     * for one kind of backend object and is meant to be inserted as a child. getUncached(receiver)
     * yields a library usable for that receiver without being adopted.
     */
    private static final LibraryFactory<NFIBackendLibrary> BACKEND_LIBRARY = LibraryFactory.resolve(NFIBackendLibrary.class);
    /**
     * Counterpart of BACKEND_LIBRARY for signature-builder objects. The argument, varargs and
     * return-type nodes key it on the builder passed to execute, and the build-signature node
     * creates dispatched instances of it.
     */
    private static final LibraryFactory<NFIBackendSignatureBuilderLibrary> BACKEND_SIGNATURE_BUILDER_LIBRARY = LibraryFactory.resolve(NFIBackendSignatureBuilderLibrary.class);

    /**
     * Hands each call to the superclass's addArgument together with a signature-builder library
     * for the given builder. At most one cached library is kept; the first builder it rejects
     * moves the node to uncached lookups for good.
     */
    @GeneratedBy(AddArgumentNode.class)
    @SuppressWarnings("unused")
    static final class AddArgumentNodeGen extends AddArgumentNode {

        /**
         * Zero means no call has been specialized yet. Bit 0 means sigBuilderLibraryCache is tried
         * first, and bit 1 means every call resolves an uncached library. CompilationFinal lets
         * compiled code fold this value, so each change must follow a deoptimization.
         */
        @CompilationFinal private int state_0_;
        /**
         * A child field, so the cached library is adopted into this node's tree. It is null before
         * the first specialization and is set back to null when the node goes uncached.
         */
        @Child private NFIBackendSignatureBuilderLibrary sigBuilderLibraryCache;

        private AddArgumentNodeGen(GetTypeNode argType) {
            super(argType);
        }

        @Override
        void execute(API api, Object builder) {
            int state_0 = state_0_;
            // A nonzero state means some specialization exists. A zero state skips straight to the
            // deoptimize-and-specialize path below.
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 addArgument(API, Object, NFIBackendSignatureBuilderLibrary) */) {
                    NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = this.sigBuilderLibraryCache;
                    // The null check guards against a concurrent switch to uncached mode, which
                    // clears the field. accepts confirms that this builder is of the kind the
                    // cached library was created for.
                    if (sigBuilderLibrary__ != null && sigBuilderLibrary__.accepts(builder)) {
                        this.addArgument(api, builder, sigBuilderLibrary__);
                        return;
                    }
                }
                // Taken only in uncached mode. If bit 0 alone is set and the builder was rejected
                // above, control falls through to respecialization instead.
                if ((state_0 & 0b10) != 0 /* is-state_0 addArgument(API, Object, NFIBackendSignatureBuilderLibrary) || addArgument(API, Object, NFIBackendSignatureBuilderLibrary) */) {
                    this.addArgumentBoundary(state_0, api, builder);
                    return;
                }
            }
            // Specializing rewrites compilation-final fields, so any compiled code that relied on
            // the old state is invalidated first and the rest runs in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(api, builder);
        }

        /**
         * The TruffleBoundary keeps the uncached lookup and the call out of partially evaluated
         * code. The state_0 parameter is passed along but not read.
         */
        @TruffleBoundary
        @SuppressWarnings("static-method")
        private void addArgumentBoundary(int state_0, API api, Object builder) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            // Makes this node the current encapsulating node while the uncached library runs,
            // because an uncached library has no parent of its own to report as the location. The
            // previous value is restored in finally, including when addArgument throws.
            Node prev_ = encapsulating_.set(this);
            try {

                NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = BACKEND_SIGNATURE_BUILDER_LIBRARY.getUncached(builder);
                {
                    this.addArgument(api, builder, sigBuilderLibrary__);
                    return;
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Runs in the interpreter after a fast-path miss. It either fills the single cache and
         * calls addArgument with it, or moves the node to uncached mode and calls addArgument with
         * an uncached library.
         */
        private void executeAndSpecialize(API api, Object builder) {
            int state_0 = state_0_;
            // Bit 1 is set here only on the way to uncached mode and is never cleared, so once the
            // node is uncached this whole caching branch is skipped.
            if ((state_0 & 0b10) == 0 /* is-not-state_0 addArgument(API, Object, NFIBackendSignatureBuilderLibrary) || addArgument(API, Object, NFIBackendSignatureBuilderLibrary) */) {
                boolean specialized_ = false;
                // Looks at the cache again, because another call may have filled it between the
                // fast-path miss and this point. A hit only marks the call as specialized.
                if ((state_0 & 0b1) != 0) {
                    NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = this.sigBuilderLibraryCache;
                    if (sigBuilderLibrary__ != null && sigBuilderLibrary__.accepts(builder)) {
                        specialized_ = true;
                    }
                }
                if (!specialized_) {
                    // Only an empty cache is filled. If bit 0 is already set, the cached library
                    // rejected this builder, so specialized_ stays false and control drops to the
                    // uncached transition.
                    if ((state_0 & 0b1) == 0) {
                        // insert adopts the new library as a child of this node before it is
                        // stored in the field.
                        NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = this.insert((BACKEND_SIGNATURE_BUILDER_LIBRARY.create(builder)));
                        Objects.requireNonNull(sigBuilderLibrary__, "Specialization 'addArgument(API, Object, NFIBackendSignatureBuilderLibrary)' cache 'sigBuilderLib' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        this.sigBuilderLibraryCache = sigBuilderLibrary__;
                        state_0 = state_0 | 0b1 /* add-state_0 addArgument(API, Object, NFIBackendSignatureBuilderLibrary) */;
                        // The state is published after the cache field has been assigned. execute
                        // still null-checks the field before using it.
                        state_0_ = state_0;
                        specialized_ = true;
                    }
                }
                if (specialized_) {
                    this.addArgument(api, builder, this.sigBuilderLibraryCache);
                    return;
                }
            }
            // Uncached transition, worked through: starting from state 0b01 with a rejected
            // builder, 0b01 & 0xfffffffe gives 0, then | 0b10 gives 0b10. From then on, execute
            // goes straight to addArgumentBoundary.
            NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                sigBuilderLibrary__ = BACKEND_SIGNATURE_BUILDER_LIBRARY.getUncached(builder);
                // Drops the cached library so it is neither tried again nor kept reachable from
                // this node.
                this.sigBuilderLibraryCache = null;
                state_0 = state_0 & 0xfffffffe /* remove-state_0 addArgument(API, Object, NFIBackendSignatureBuilderLibrary) */;
                state_0 = state_0 | 0b10 /* add-state_0 addArgument(API, Object, NFIBackendSignatureBuilderLibrary) || addArgument(API, Object, NFIBackendSignatureBuilderLibrary) */;
                state_0_ = state_0;
                this.addArgument(api, builder, sigBuilderLibrary__);
                return;
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero only when exactly
                // one bit is set. For example, 0b01 and 0b10 report MONOMORPHIC, while 0b11 would
                // report POLYMORPHIC.
                if ((state_0 & state_0 - 1) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @NeverDefault
        public static AddArgumentNode create(GetTypeNode argType) {
            return new AddArgumentNodeGen(argType);
        }

    }
    /**
     * Calls doBuild with a backend library, a signature-builder library and an array-builder
     * factory, all chosen for api.backend. Up to three backend kinds each get their own entry;
     * beyond that, one node-wide library and factory are used with uncached backend lookups.
     */
    @GeneratedBy(BuildSignatureNode.class)
    @SuppressWarnings("unused")
    static final class BuildSignatureNodeGen extends BuildSignatureNode {

        /**
         * Gives volatile reads and compare-and-set on firstCache, so threads that add entries at
         * the same time cannot overwrite each other's list heads.
         */
        static final InlineSupport.ReferenceField<Build0Data> BUILD0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "firstCache", Build0Data.class);
        /**
         * Bit 0 means the firstCache list is active. Bit 1 means fallback mode, which uses
         * sigBuilderLibraryCache and factoryCache. Zero means no call has been specialized yet.
         */
        @CompilationFinal private int state_0_;
        /**
         * Head of the per-backend entry list, newest entry first. It is marked as accessed through
         * BUILD0_CACHE_UPDATER because the updater writes it as well as plain code.
         */
        @Child @InlineSupport.UnsafeAccessedField private BuildSignatureNodeGen.Build0Data firstCache;
        /**
         * Set only in fallback mode. A single dispatched signature-builder library is shared by
         * calls for every backend.
         */
        @Child private NFIBackendSignatureBuilderLibrary sigBuilderLibraryCache;
        /**
         * The array-builder factory shared in fallback mode. It is published after a store-store
         * fence, in the same way as sigBuilderLibraryCache.
         */
        @CompilationFinal private ArrayBuilderFactory factoryCache;

        private BuildSignatureNodeGen(ArgumentBuilderNode[] argBuilders) {
            super(argBuilders);
        }

        /**
         * ExplodeLoop lets compilation unroll the walk over the list, which holds at most three
         * entries, into a fixed chain of accepts guards.
         */
        @ExplodeLoop
        @Override
        Object execute(API api) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory) */) {
                    BuildSignatureNodeGen.Build0Data cache = this.firstCache;
                    while (cache != null) {
                        // An entry matches when its backend library accepts api.backend. The walk
                        // stops at the first match, so newer entries are tried before older ones.
                        if (cache.backendLibrary_.accepts(api.backend)) {
                            return doBuild(api, cache.backendLibrary_, cache.sigBuilderLibrary_, cache.factory_);
                        }
                        cache = cache.next_;
                    }
                }
                // In fallback mode, both shared fields must be non-null before doBuild is called.
                // If either is still null, the call respecializes instead of passing nulls along.
                if ((state_0 & 0b10) != 0 /* is-state_0 doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory) || doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory) */) {
                    NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = this.sigBuilderLibraryCache;
                    if (sigBuilderLibrary__ != null) {
                        ArrayBuilderFactory factory__ = this.factoryCache;
                        if (factory__ != null) {
                            return this.buildBoundary(state_0, api, sigBuilderLibrary__, factory__);
                        }
                    }
                }
            }
            // Any miss invalidates compiled code before executeAndSpecialize changes
            // compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(api);
        }

        /**
         * Handles the fallback mode outside compiled code. Only the backend library is looked up
         * per call; the state_0 parameter is not read.
         */
        @TruffleBoundary
        @SuppressWarnings("static-method")
        private Object buildBoundary(int state_0, API api, NFIBackendSignatureBuilderLibrary sigBuilderLibrary__, ArrayBuilderFactory factory__) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {

                // The uncached backend library works with any api.backend. The signature-builder
                // library and the factory are the node-wide instances passed in from execute.
                NFIBackendLibrary backendLibrary__ = BACKEND_LIBRARY.getUncached(api.backend);
                {
                    return doBuild(api, backendLibrary__, sigBuilderLibrary__, factory__);
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Finds or adds a per-backend entry while bit 1 is clear. Otherwise it switches the node
         * to fallback mode and builds with an uncached backend library.
         */
        private Object executeAndSpecialize(API api) {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-state_0 doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory) || doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory) */) {
                // Repeats only when the compare-and-set below loses a race. Every other path
                // returns or breaks out after one pass.
                while (true) {
                    // Counts entries walked without a match, which is how the limit of three
                    // entries is enforced.
                    int count1_ = 0;
                    // Reads the head with a volatile read and keeps it as the snapshot that the
                    // compare-and-set must still find in place.
                    BuildSignatureNodeGen.Build0Data cache = BUILD0_CACHE_UPDATER.getVolatile(this);
                    BuildSignatureNodeGen.Build0Data cacheSnapshot = cache;
                    while (cache != null) {
                        if (cache.backendLibrary_.accepts(api.backend)) {
                            break;
                        }
                        cache = cache.next_;
                        count1_++;
                    }
                    // A new entry is added only when no entry accepts the backend and fewer than
                    // three exist. Worked example: backends A, B and C each get an entry. For a
                    // fourth backend D, the walk passes all three, count1_ becomes 3, and 3 < 3 is
                    // false, so cache stays null and control reaches the fallback below.
                    if (cache == null && count1_ < 3) {
                        // The new entry's next_ is the snapshot head, so it is prepended to the
                        // list. insert adopts it as a child of this node.
                        cache = (this.insert(new BuildSignatureNodeGen.Build0Data(cacheSnapshot)));
                        // Each entry's libraries are inserted under the entry itself, so every
                        // entry owns its own children.
                        NFIBackendLibrary backendLibrary__ = cache.insert(BACKEND_LIBRARY.create(api.backend));
                        Objects.requireNonNull(backendLibrary__, "Specialization 'doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory)' cache 'backendLibrary' returned a 'null' default value."
                                + " The cache initializer must never return a default value for this cache."
                                + " Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        cache.backendLibrary_ = backendLibrary__;
                        // No builder object exists yet to specialize on, so a dispatching library
                        // with a limit of one is created instead of one bound to a receiver.
                        NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = cache.insert((BACKEND_SIGNATURE_BUILDER_LIBRARY.createDispatched(1)));
                        Objects.requireNonNull(sigBuilderLibrary__, "Specialization 'doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory)' cache 'sigBuilderLibrary' returned a 'null' default value."
                                + " The cache initializer must never return a default value for this cache."
                                + " Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        cache.sigBuilderLibrary_ = sigBuilderLibrary__;
                        // Each entry gets its own factory, so the array-building state of
                        // different backends is kept apart.
                        ArrayBuilderFactory factory__ = ArrayBuilderFactory.create();
                        Objects.requireNonNull(factory__, "Specialization 'doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory)' cache 'factory' returned a 'null' default value."
                                + " The cache initializer must never return a default value for this cache."
                                + " Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        cache.factory_ = factory__;
                        // All fields of the entry are set before it becomes reachable. If
                        // firstCache no longer equals the snapshot, the walk starts again and may
                        // find an entry that another thread has just added for this backend.
                        if (!BUILD0_CACHE_UPDATER.compareAndSet(this, cacheSnapshot, cache)) {
                            // the cache list changed concurrently; look it up again
                            continue;
                        }
                        // Bit 0 is set only after a successful publish, so execute never walks a
                        // list that the state does not mark as active.
                        state_0 = state_0 | 0b1 /* add-state_0 doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory) */;
                        state_0_ = state_0;
                    }
                    // At this point cache is either a matching existing entry or the entry just
                    // published. A null cache means the limit was reached.
                    if (cache != null) {
                        return doBuild(api, cache.backendLibrary_, cache.sigBuilderLibrary_, cache.factory_);
                    }
                    break;
                }
            }
            // Fallback mode: the backend library is resolved uncached, while a new dispatched
            // signature-builder library and factory are stored on the node and shared from now on.
            NFIBackendLibrary backendLibrary__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                backendLibrary__ = BACKEND_LIBRARY.getUncached(api.backend);
                // Per-entry libraries are not reused here. A fresh dispatched library is inserted
                // as a direct child of this node.
                NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = (this.insert((BACKEND_SIGNATURE_BUILDER_LIBRARY.createDispatched(1))));
                Objects.requireNonNull(sigBuilderLibrary__, "Specialization 'doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory)' cache 'sigBuilderLibrary' returned a 'null' default value."
                        + " The cache initializer must never return a default value for this cache."
                        + " Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                // Keeps the library's initialization from being reordered after its store into
                // sigBuilderLibraryCache, so a thread that reads the field in execute sees a fully
                // built object.
                VarHandle.storeStoreFence();
                this.sigBuilderLibraryCache = sigBuilderLibrary__;
                ArrayBuilderFactory factory__ = ArrayBuilderFactory.create();
                Objects.requireNonNull(factory__, "Specialization 'doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory)' cache 'factory' returned a 'null' default value."
                        + " The cache initializer must never return a default value for this cache."
                        + " Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                // Applies the same ordering to the factory before it becomes visible through
                // factoryCache.
                VarHandle.storeStoreFence();
                this.factoryCache = factory__;
                // Discards the entry list together with its libraries. The state goes from 0b01 to
                // 0b10, so later calls take the boundary path.
                this.firstCache = null;
                state_0 = state_0 & 0xfffffffe /* remove-state_0 doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory) */;
                state_0 = state_0 | 0b10 /* add-state_0 doBuild(API, NFIBackendLibrary, NFIBackendSignatureBuilderLibrary, ArrayBuilderFactory) */;
                state_0_ = state_0;
                // This first fallback call uses the same uncached backend library and shared
                // objects that buildBoundary will use later.
                return doBuild(api, backendLibrary__, sigBuilderLibrary__, factory__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // MONOMORPHIC requires a single state bit and at most one list entry. Fallback
                // mode clears firstCache, so it also counts as MONOMORPHIC, while two or more
                // entries report POLYMORPHIC.
                if ((state_0 & state_0 - 1) == 0 /* is-single-state_0 */) {
                    BuildSignatureNodeGen.Build0Data cache = this.firstCache;
                    if (cache == null || cache.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @NeverDefault
        public static BuildSignatureNode create(ArgumentBuilderNode[] argBuilders) {
            return new BuildSignatureNodeGen(argBuilders);
        }

        /**
         * One list entry per backend kind, linked through next_. DenyReplace rejects node
         * replacement on it, and getCost reports NONE so that only the owning node's cost is
         * reported.
         */
        @GeneratedBy(BuildSignatureNode.class)
        @DenyReplace
        private static final class Build0Data extends Node {

            /**
             * A child link, so every entry in the list stays adopted under the one before it.
             */
            @Child BuildSignatureNodeGen.Build0Data next_;
            @Child NFIBackendLibrary backendLibrary_;
            @Child NFIBackendSignatureBuilderLibrary sigBuilderLibrary_;
            /**
             * CompilationFinal because it is set once, before the entry is published, and never
             * changed afterwards.
             */
            @CompilationFinal ArrayBuilderFactory factory_;

            Build0Data(BuildSignatureNodeGen.Build0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }
    }
    /**
     * Calls the superclass's getType with a backend library chosen for api.backend. The
     * NativeSimpleType given to the constructor is held by the superclass.
     */
    @GeneratedBy(GetArrayTypeNode.class)
    @SuppressWarnings("unused")
    static final class GetArrayTypeNodeGen extends GetArrayTypeNode {

        /**
         * Encodes the same three states as in the other single-cache nodes: 0 for unspecialized,
         * bit 0 for cached, bit 1 for uncached.
         */
        @CompilationFinal private int state_0_;
        /**
         * The one cached backend library. It is keyed on api.backend rather than on a builder, and
         * null outside the cached mode.
         */
        @Child private NFIBackendLibrary backendLibraryCache;

        private GetArrayTypeNodeGen(NativeSimpleType type) {
            super(type);
        }

        @Override
        Object execute(API api) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 getType(API, NFIBackendLibrary) */) {
                    NFIBackendLibrary backendLibrary__ = this.backendLibraryCache;
                    // A different backend object kind makes accepts fail. With only bit 0 set,
                    // that miss leads to the uncached transition.
                    if (backendLibrary__ != null && backendLibrary__.accepts(api.backend)) {
                        return this.getType(api, backendLibrary__);
                    }
                }
                // Bit 1 sends every call to getTypeBoundary without consulting the cache.
                if ((state_0 & 0b10) != 0 /* is-state_0 getType(API, NFIBackendLibrary) || getType(API, NFIBackendLibrary) */) {
                    return this.getTypeBoundary(state_0, api);
                }
            }
            // Invalidates compiled code before the state and cache fields are rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(api);
        }

        @TruffleBoundary
        @SuppressWarnings("static-method")
        private Object getTypeBoundary(int state_0, API api) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {

                // Resolves a backend library for whatever api.backend holds on this call, with
                // this node registered as the encapsulating node.
                NFIBackendLibrary backendLibrary__ = BACKEND_LIBRARY.getUncached(api.backend);
                {
                    return this.getType(api, backendLibrary__);
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Chooses between filling the single cache and moving the node permanently to uncached
         * lookups, then returns getType's result.
         */
        private Object executeAndSpecialize(API api) {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-state_0 getType(API, NFIBackendLibrary) || getType(API, NFIBackendLibrary) */) {
                boolean specialized_ = false;
                if ((state_0 & 0b1) != 0) {
                    NFIBackendLibrary backendLibrary__ = this.backendLibraryCache;
                    if (backendLibrary__ != null && backendLibrary__.accepts(api.backend)) {
                        specialized_ = true;
                    }
                }
                if (!specialized_) {
                    // Fills the cache only when it is empty. If bit 0 is already set, the cached
                    // library rejected this backend.
                    if ((state_0 & 0b1) == 0) {
                        NFIBackendLibrary backendLibrary__ = this.insert((BACKEND_LIBRARY.create(api.backend)));
                        Objects.requireNonNull(backendLibrary__, "Specialization 'getType(API, NFIBackendLibrary)' cache 'backendLibrary' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        this.backendLibraryCache = backendLibrary__;
                        state_0 = state_0 | 0b1 /* add-state_0 getType(API, NFIBackendLibrary) */;
                        state_0_ = state_0;
                        specialized_ = true;
                    }
                }
                if (specialized_) {
                    return this.getType(api, this.backendLibraryCache);
                }
            }
            // Uncached transition: 0b01 becomes 0 after & 0xfffffffe and then 0b10 after | 0b10.
            // The cached library is dropped.
            NFIBackendLibrary backendLibrary__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                backendLibrary__ = BACKEND_LIBRARY.getUncached(api.backend);
                this.backendLibraryCache = null;
                state_0 = state_0 & 0xfffffffe /* remove-state_0 getType(API, NFIBackendLibrary) */;
                state_0 = state_0 | 0b10 /* add-state_0 getType(API, NFIBackendLibrary) || getType(API, NFIBackendLibrary) */;
                state_0_ = state_0;
                return this.getType(api, backendLibrary__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit means one mode is active, which is reported as MONOMORPHIC. Two
                // bits would report POLYMORPHIC.
                if ((state_0 & state_0 - 1) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @NeverDefault
        public static GetArrayTypeNode create(NativeSimpleType type) {
            return new GetArrayTypeNodeGen(type);
        }

    }
    /**
     * Calls getType with a backend library for api.backend. It follows the same
     * one-cache-then-uncached rule as GetArrayTypeNodeGen, but it takes no constructor arguments.
     */
    @GeneratedBy(GetEnvTypeNode.class)
    @SuppressWarnings("unused")
    static final class GetEnvTypeNodeGen extends GetEnvTypeNode {

        /**
         * The same three states apply: 0 for unspecialized, bit 0 for cached backend library, bit
         * 1 for uncached.
         */
        @CompilationFinal private int state_0_;
        /**
         * Null until the first call and again after the switch to uncached mode. Being a child
         * field, it is adopted into the tree.
         */
        @Child private NFIBackendLibrary backendLibraryCache;

        private GetEnvTypeNodeGen() {
        }

        @Override
        Object execute(API api) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 getType(API, NFIBackendLibrary) */) {
                    NFIBackendLibrary backendLibrary__ = this.backendLibraryCache;
                    // The cached library is used only while it accepts the current backend object.
                    if (backendLibrary__ != null && backendLibrary__.accepts(api.backend)) {
                        return this.getType(api, backendLibrary__);
                    }
                }
                // In uncached mode the cache is never consulted.
                if ((state_0 & 0b10) != 0 /* is-state_0 getType(API, NFIBackendLibrary) || getType(API, NFIBackendLibrary) */) {
                    return this.getTypeBoundary(state_0, api);
                }
            }
            // Deoptimizes before the interpreter-only specialization code runs.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(api);
        }

        @TruffleBoundary
        @SuppressWarnings("static-method")
        private Object getTypeBoundary(int state_0, API api) {
            // The uncached backend call reports this node as its location for the duration of
            // getType.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {

                NFIBackendLibrary backendLibrary__ = BACKEND_LIBRARY.getUncached(api.backend);
                {
                    return this.getType(api, backendLibrary__);
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Tries the existing cache, fills an empty one, or switches to uncached mode. Bit 1 is
         * never cleared once it is set.
         */
        private Object executeAndSpecialize(API api) {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-state_0 getType(API, NFIBackendLibrary) || getType(API, NFIBackendLibrary) */) {
                boolean specialized_ = false;
                if ((state_0 & 0b1) != 0) {
                    NFIBackendLibrary backendLibrary__ = this.backendLibraryCache;
                    if (backendLibrary__ != null && backendLibrary__.accepts(api.backend)) {
                        specialized_ = true;
                    }
                }
                if (!specialized_) {
                    // A new library is created and inserted only when bit 0 is clear. A set bit 0
                    // here means the cached library rejected the backend.
                    if ((state_0 & 0b1) == 0) {
                        NFIBackendLibrary backendLibrary__ = this.insert((BACKEND_LIBRARY.create(api.backend)));
                        Objects.requireNonNull(backendLibrary__, "Specialization 'getType(API, NFIBackendLibrary)' cache 'backend' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        this.backendLibraryCache = backendLibrary__;
                        state_0 = state_0 | 0b1 /* add-state_0 getType(API, NFIBackendLibrary) */;
                        state_0_ = state_0;
                        specialized_ = true;
                    }
                }
                if (specialized_) {
                    return this.getType(api, this.backendLibraryCache);
                }
            }
            // Reached when caching is exhausted. The cache is dropped and bit 0 is swapped for bit
            // 1 before the call.
            NFIBackendLibrary backendLibrary__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                backendLibrary__ = BACKEND_LIBRARY.getUncached(api.backend);
                this.backendLibraryCache = null;
                state_0 = state_0 & 0xfffffffe /* remove-state_0 getType(API, NFIBackendLibrary) */;
                state_0 = state_0 | 0b10 /* add-state_0 getType(API, NFIBackendLibrary) || getType(API, NFIBackendLibrary) */;
                state_0_ = state_0;
                return this.getType(api, backendLibrary__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // For example, 0b10 & 0b01 is 0, so the uncached mode reports MONOMORPHIC.
                if ((state_0 & state_0 - 1) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @NeverDefault
        public static GetEnvTypeNode create() {
            return new GetEnvTypeNodeGen();
        }

    }
    /**
     * Calls getType with a backend library for api.backend, holding a BuildSignatureNode as a
     * child through the superclass. It keeps one cached library and then moves to uncached
     * lookups, like the other type nodes.
     */
    @GeneratedBy(GetSignatureTypeNode.class)
    @SuppressWarnings("unused")
    static final class GetSignatureTypeNodeGen extends GetSignatureTypeNode {

        /**
         * The state bits have the same meaning as in GetArrayTypeNodeGen: 0 for unspecialized, bit
         * 0 for cached, bit 1 for uncached.
         */
        @CompilationFinal private int state_0_;
        /**
         * The library cached for the first backend kind seen. It is cleared when a later backend
         * is rejected.
         */
        @Child private NFIBackendLibrary backendLibraryCache;

        private GetSignatureTypeNodeGen(BuildSignatureNode buildSignature) {
            super(buildSignature);
        }

        @Override
        Object execute(API api) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 getType(API, NFIBackendLibrary) */) {
                    NFIBackendLibrary backendLibrary__ = this.backendLibraryCache;
                    // accepts compares the current api.backend against the kind the library was
                    // created for.
                    if (backendLibrary__ != null && backendLibrary__.accepts(api.backend)) {
                        return this.getType(api, backendLibrary__);
                    }
                }
                // The uncached path, taken by every call after the transition.
                if ((state_0 & 0b10) != 0 /* is-state_0 getType(API, NFIBackendLibrary) || getType(API, NFIBackendLibrary) */) {
                    return this.getTypeBoundary(state_0, api);
                }
            }
            // Invalidates compiled code, since executeAndSpecialize may rewrite both fields.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(api);
        }

        @TruffleBoundary
        @SuppressWarnings("static-method")
        private Object getTypeBoundary(int state_0, API api) {
            // The previous encapsulating node is restored in finally, so nested uncached calls see
            // the correct location after this one returns.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {

                NFIBackendLibrary backendLibrary__ = BACKEND_LIBRARY.getUncached(api.backend);
                {
                    return this.getType(api, backendLibrary__);
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Either caches a library for the first backend or, once bit 0 is set and the backend is
         * rejected, moves to uncached mode.
         */
        private Object executeAndSpecialize(API api) {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-state_0 getType(API, NFIBackendLibrary) || getType(API, NFIBackendLibrary) */) {
                boolean specialized_ = false;
                if ((state_0 & 0b1) != 0) {
                    NFIBackendLibrary backendLibrary__ = this.backendLibraryCache;
                    if (backendLibrary__ != null && backendLibrary__.accepts(api.backend)) {
                        specialized_ = true;
                    }
                }
                if (!specialized_) {
                    // An empty cache is filled and bit 0 is set. Any later rejection goes to the
                    // block below.
                    if ((state_0 & 0b1) == 0) {
                        NFIBackendLibrary backendLibrary__ = this.insert((BACKEND_LIBRARY.create(api.backend)));
                        Objects.requireNonNull(backendLibrary__, "Specialization 'getType(API, NFIBackendLibrary)' cache 'backend' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        this.backendLibraryCache = backendLibrary__;
                        state_0 = state_0 | 0b1 /* add-state_0 getType(API, NFIBackendLibrary) */;
                        state_0_ = state_0;
                        specialized_ = true;
                    }
                }
                if (specialized_) {
                    return this.getType(api, this.backendLibraryCache);
                }
            }
            // Moves to uncached mode: 0b01 becomes 0b10, and the cached child is dropped.
            NFIBackendLibrary backendLibrary__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                backendLibrary__ = BACKEND_LIBRARY.getUncached(api.backend);
                this.backendLibraryCache = null;
                state_0 = state_0 & 0xfffffffe /* remove-state_0 getType(API, NFIBackendLibrary) */;
                state_0 = state_0 | 0b10 /* add-state_0 getType(API, NFIBackendLibrary) || getType(API, NFIBackendLibrary) */;
                state_0_ = state_0;
                return this.getType(api, backendLibrary__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A state with exactly one mode bit reports MONOMORPHIC.
                if ((state_0 & state_0 - 1) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @NeverDefault
        public static GetSignatureTypeNode create(BuildSignatureNode buildSignature) {
            return new GetSignatureTypeNodeGen(buildSignature);
        }

    }
    /**
     * Calls getType with a backend library for api.backend, while the superclass holds the
     * NativeSimpleType. Caching follows the single-library rule used by the other type nodes.
     */
    @GeneratedBy(GetSimpleTypeNode.class)
    @SuppressWarnings("unused")
    static final class GetSimpleTypeNodeGen extends GetSimpleTypeNode {

        /**
         * The state bits have the same meaning as in the other single-cache nodes: 0, bit 0
         * cached, bit 1 uncached.
         */
        @CompilationFinal private int state_0_;
        /**
         * The cached backend library, adopted as a child. It is null outside the cached mode.
         */
        @Child private NFIBackendLibrary backendLibraryCache;

        private GetSimpleTypeNodeGen(NativeSimpleType type) {
            super(type);
        }

        @Override
        Object execute(API api) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 getType(API, NFIBackendLibrary) */) {
                    NFIBackendLibrary backendLibrary__ = this.backendLibraryCache;
                    // The fast path applies only while the cached library accepts the current
                    // backend object.
                    if (backendLibrary__ != null && backendLibrary__.accepts(api.backend)) {
                        return this.getType(api, backendLibrary__);
                    }
                }
                // Once bit 1 is set, the lookup is always uncached.
                if ((state_0 & 0b10) != 0 /* is-state_0 getType(API, NFIBackendLibrary) || getType(API, NFIBackendLibrary) */) {
                    return this.getTypeBoundary(state_0, api);
                }
            }
            // Deoptimizes before the specialization path changes compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(api);
        }

        @TruffleBoundary
        @SuppressWarnings("static-method")
        private Object getTypeBoundary(int state_0, API api) {
            // Registers this node as the encapsulating node around the uncached getType call.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {

                NFIBackendLibrary backendLibrary__ = BACKEND_LIBRARY.getUncached(api.backend);
                {
                    return this.getType(api, backendLibrary__);
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Fills the one cache or switches the node permanently to uncached lookups, and in either
         * case returns getType's result.
         */
        private Object executeAndSpecialize(API api) {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-state_0 getType(API, NFIBackendLibrary) || getType(API, NFIBackendLibrary) */) {
                boolean specialized_ = false;
                if ((state_0 & 0b1) != 0) {
                    NFIBackendLibrary backendLibrary__ = this.backendLibraryCache;
                    if (backendLibrary__ != null && backendLibrary__.accepts(api.backend)) {
                        specialized_ = true;
                    }
                }
                if (!specialized_) {
                    // The cache is created only when empty. With bit 0 already set, a rejected
                    // backend goes to the uncached transition.
                    if ((state_0 & 0b1) == 0) {
                        NFIBackendLibrary backendLibrary__ = this.insert((BACKEND_LIBRARY.create(api.backend)));
                        Objects.requireNonNull(backendLibrary__, "Specialization 'getType(API, NFIBackendLibrary)' cache 'backendLibrary' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        this.backendLibraryCache = backendLibrary__;
                        state_0 = state_0 | 0b1 /* add-state_0 getType(API, NFIBackendLibrary) */;
                        state_0_ = state_0;
                        specialized_ = true;
                    }
                }
                if (specialized_) {
                    return this.getType(api, this.backendLibraryCache);
                }
            }
            // The uncached transition clears the cache and swaps bit 0 for bit 1, so 0b01 becomes
            // 0b10.
            NFIBackendLibrary backendLibrary__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                backendLibrary__ = BACKEND_LIBRARY.getUncached(api.backend);
                this.backendLibraryCache = null;
                state_0 = state_0 & 0xfffffffe /* remove-state_0 getType(API, NFIBackendLibrary) */;
                state_0 = state_0 | 0b10 /* add-state_0 getType(API, NFIBackendLibrary) || getType(API, NFIBackendLibrary) */;
                state_0_ = state_0;
                return this.getType(api, backendLibrary__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Exactly one set bit reports MONOMORPHIC.
                if ((state_0 & state_0 - 1) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @NeverDefault
        public static GetSimpleTypeNode create(NativeSimpleType type) {
            return new GetSimpleTypeNodeGen(type);
        }

    }
    /**
     * Calls the superclass's makeVarargs with a signature-builder library for the builder passed
     * in. One library is cached, and the first rejected builder switches the node to uncached
     * lookups.
     */
    @GeneratedBy(MakeVarargs.class)
    @SuppressWarnings("unused")
    static final class MakeVarargsNodeGen extends MakeVarargs {

        /**
         * The state bits follow AddArgumentNodeGen's scheme: 0 for unspecialized, bit 0 for cached
         * builder library, bit 1 for uncached.
         */
        @CompilationFinal private int state_0_;
        /**
         * Keyed on the builder argument rather than on api.backend. It is null before
         * specialization and after the switch to uncached mode.
         */
        @Child private NFIBackendSignatureBuilderLibrary sigBuilderLibraryCache;

        private MakeVarargsNodeGen() {
        }

        @Override
        void execute(API api, Object builder) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 makeVarargs(API, Object, NFIBackendSignatureBuilderLibrary) */) {
                    NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = this.sigBuilderLibraryCache;
                    // The cached library is used only for builders it accepts. A rejection leads
                    // to respecialization unless bit 1 is already set.
                    if (sigBuilderLibrary__ != null && sigBuilderLibrary__.accepts(builder)) {
                        this.makeVarargs(api, builder, sigBuilderLibrary__);
                        return;
                    }
                }
                // The uncached path, taken for every builder once caching has been abandoned.
                if ((state_0 & 0b10) != 0 /* is-state_0 makeVarargs(API, Object, NFIBackendSignatureBuilderLibrary) || makeVarargs(API, Object, NFIBackendSignatureBuilderLibrary) */) {
                    this.makeVarargsBoundary(state_0, api, builder);
                    return;
                }
            }
            // Invalidates compiled code before the specialization path rewrites state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(api, builder);
        }

        @TruffleBoundary
        @SuppressWarnings("static-method")
        private void makeVarargsBoundary(int state_0, API api, Object builder) {
            // Makes this node the location for the uncached library call and restores the previous
            // node afterwards.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {

                NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = BACKEND_SIGNATURE_BUILDER_LIBRARY.getUncached(builder);
                {
                    this.makeVarargs(api, builder, sigBuilderLibrary__);
                    return;
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Either fills the single builder-library cache or moves to uncached mode, then runs
         * makeVarargs once.
         */
        private void executeAndSpecialize(API api, Object builder) {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-state_0 makeVarargs(API, Object, NFIBackendSignatureBuilderLibrary) || makeVarargs(API, Object, NFIBackendSignatureBuilderLibrary) */) {
                boolean specialized_ = false;
                if ((state_0 & 0b1) != 0) {
                    NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = this.sigBuilderLibraryCache;
                    if (sigBuilderLibrary__ != null && sigBuilderLibrary__.accepts(builder)) {
                        specialized_ = true;
                    }
                }
                if (!specialized_) {
                    // Creates and adopts a library only when none is cached. A set bit 0 here
                    // means the builder was rejected.
                    if ((state_0 & 0b1) == 0) {
                        NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = this.insert((BACKEND_SIGNATURE_BUILDER_LIBRARY.create(builder)));
                        Objects.requireNonNull(sigBuilderLibrary__, "Specialization 'makeVarargs(API, Object, NFIBackendSignatureBuilderLibrary)' cache 'sigBuilderLib' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        this.sigBuilderLibraryCache = sigBuilderLibrary__;
                        state_0 = state_0 | 0b1 /* add-state_0 makeVarargs(API, Object, NFIBackendSignatureBuilderLibrary) */;
                        state_0_ = state_0;
                        specialized_ = true;
                    }
                }
                if (specialized_) {
                    this.makeVarargs(api, builder, this.sigBuilderLibraryCache);
                    return;
                }
            }
            // The transition from 0b01 to 0b10 drops the cached child, so every later builder is
            // served by an uncached library.
            NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                sigBuilderLibrary__ = BACKEND_SIGNATURE_BUILDER_LIBRARY.getUncached(builder);
                this.sigBuilderLibraryCache = null;
                state_0 = state_0 & 0xfffffffe /* remove-state_0 makeVarargs(API, Object, NFIBackendSignatureBuilderLibrary) */;
                state_0 = state_0 | 0b10 /* add-state_0 makeVarargs(API, Object, NFIBackendSignatureBuilderLibrary) || makeVarargs(API, Object, NFIBackendSignatureBuilderLibrary) */;
                state_0_ = state_0;
                this.makeVarargs(api, builder, sigBuilderLibrary__);
                return;
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Exactly one set bit, in either mode, reports MONOMORPHIC.
                if ((state_0 & state_0 - 1) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @NeverDefault
        public static MakeVarargs create() {
            return new MakeVarargsNodeGen();
        }

    }
    /**
     * Calls the superclass's setRetType with a signature-builder library for the builder passed
     * in. The return-type node given to the constructor is held by the superclass, and caching
     * follows the single-library rule.
     */
    @GeneratedBy(SetRetTypeNode.class)
    @SuppressWarnings("unused")
    static final class SetRetTypeNodeGen extends SetRetTypeNode {

        /**
         * The state bits follow AddArgumentNodeGen's scheme: 0, bit 0 cached, bit 1 uncached.
         */
        @CompilationFinal private int state_0_;
        /**
         * The cached builder library, adopted as a child. It is null outside the cached mode.
         */
        @Child private NFIBackendSignatureBuilderLibrary sigBuilderLibraryCache;

        private SetRetTypeNodeGen(GetTypeNode retType) {
            super(retType);
        }

        @Override
        void execute(API api, Object builder) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 setRetType(API, Object, NFIBackendSignatureBuilderLibrary) */) {
                    NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = this.sigBuilderLibraryCache;
                    // accepts ties the cached library to one kind of builder, and other builders
                    // miss the fast path.
                    if (sigBuilderLibrary__ != null && sigBuilderLibrary__.accepts(builder)) {
                        this.setRetType(api, builder, sigBuilderLibrary__);
                        return;
                    }
                }
                // In uncached mode every builder goes to setRetTypeBoundary.
                if ((state_0 & 0b10) != 0 /* is-state_0 setRetType(API, Object, NFIBackendSignatureBuilderLibrary) || setRetType(API, Object, NFIBackendSignatureBuilderLibrary) */) {
                    this.setRetTypeBoundary(state_0, api, builder);
                    return;
                }
            }
            // Deoptimizes before the state and cache fields are changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(api, builder);
        }

        @TruffleBoundary
        @SuppressWarnings("static-method")
        private void setRetTypeBoundary(int state_0, API api, Object builder) {
            // The uncached call runs with this node as the encapsulating node, which is restored
            // in finally.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {

                NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = BACKEND_SIGNATURE_BUILDER_LIBRARY.getUncached(builder);
                {
                    this.setRetType(api, builder, sigBuilderLibrary__);
                    return;
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Fills the single cache on first use. A later rejected builder moves the node to uncached
         * mode, and setRetType runs on every path.
         */
        private void executeAndSpecialize(API api, Object builder) {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-state_0 setRetType(API, Object, NFIBackendSignatureBuilderLibrary) || setRetType(API, Object, NFIBackendSignatureBuilderLibrary) */) {
                boolean specialized_ = false;
                if ((state_0 & 0b1) != 0) {
                    NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = this.sigBuilderLibraryCache;
                    if (sigBuilderLibrary__ != null && sigBuilderLibrary__.accepts(builder)) {
                        specialized_ = true;
                    }
                }
                if (!specialized_) {
                    // Fills the cache only when bit 0 is clear, then marks the cached mode.
                    if ((state_0 & 0b1) == 0) {
                        NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = this.insert((BACKEND_SIGNATURE_BUILDER_LIBRARY.create(builder)));
                        Objects.requireNonNull(sigBuilderLibrary__, "Specialization 'setRetType(API, Object, NFIBackendSignatureBuilderLibrary)' cache 'sigBuilderLib' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                        this.sigBuilderLibraryCache = sigBuilderLibrary__;
                        state_0 = state_0 | 0b1 /* add-state_0 setRetType(API, Object, NFIBackendSignatureBuilderLibrary) */;
                        state_0_ = state_0;
                        specialized_ = true;
                    }
                }
                if (specialized_) {
                    this.setRetType(api, builder, this.sigBuilderLibraryCache);
                    return;
                }
            }
            // The uncached transition clears the cached library and turns state 0b01 into 0b10.
            NFIBackendSignatureBuilderLibrary sigBuilderLibrary__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                sigBuilderLibrary__ = BACKEND_SIGNATURE_BUILDER_LIBRARY.getUncached(builder);
                this.sigBuilderLibraryCache = null;
                state_0 = state_0 & 0xfffffffe /* remove-state_0 setRetType(API, Object, NFIBackendSignatureBuilderLibrary) */;
                state_0 = state_0 | 0b10 /* add-state_0 setRetType(API, Object, NFIBackendSignatureBuilderLibrary) || setRetType(API, Object, NFIBackendSignatureBuilderLibrary) */;
                state_0_ = state_0;
                this.setRetType(api, builder, sigBuilderLibrary__);
                return;
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Exactly one set bit reports MONOMORPHIC, and a combination of bits would report
                // POLYMORPHIC.
                if ((state_0 & state_0 - 1) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        @NeverDefault
        public static SetRetTypeNode create(GetTypeNode retType) {
            return new SetRetTypeNodeGen(retType);
        }

    }
}
