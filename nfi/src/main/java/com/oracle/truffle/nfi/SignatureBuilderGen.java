/*
 * Implements the NFI backend signature-builder library for NFISignature.SignatureBuilder receivers
 * in two forms, both forwarding to the builder's AddArgument, SetReturnType and Build operations
 * and to its makeVarargs method. The uncached form works behind a Truffle boundary and looks up an
 * uncached backend library for the builder's backendBuilder on every call. The cached form is a
 * node holding one child backend library and a bit set of active specializations. Its addArgument
 * and build try at most three list entries keyed by the identity of cached state objects, then
 * switch for good to a generic path. In the cached form, addArgument, setReturnType and build
 * deoptimize when no active case fits and call their ...AndSpecialize method, which updates the
 * state and cache and then does the work; only NFIType arguments are accepted and others raise
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureBuilderLibrary;

import java.lang.invoke.MethodHandles;

@GeneratedBy(NFISignature.SignatureBuilder.class)
final class SignatureBuilderGen {

    /**
     * Used only inside the accepts assertions, to check that a SignatureBuilder receiver reports
     * no dynamic dispatch target (dispatch returns null).
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Reaches the backendBuilder held by each SignatureBuilder: Uncached looks up an uncached
     * library per call, while each Cached node creates one child library from it in its
     * constructor.
     */
    private static final LibraryFactory<NFIBackendSignatureBuilderLibrary> N_F_I_BACKEND_SIGNATURE_BUILDER_LIBRARY_ = LibraryFactory.resolve(NFIBackendSignatureBuilderLibrary.class);

    /**
     * Only static members and nested types are used; the class is never instantiated.
     */
    private SignatureBuilderGen() {
    }

    static {
        // Runs when the class loads, so that library lookups for SignatureBuilder receivers find
        // the exports below.
        LibraryExport.register(NFISignature.SignatureBuilder.class, new NFIBackendSignatureBuilderLibraryExports());
    }

    @GeneratedBy(NFISignature.SignatureBuilder.class)
    private static final class NFIBackendSignatureBuilderLibraryExports extends LibraryExport<NFIBackendSignatureBuilderLibrary> {

        private NFIBackendSignatureBuilderLibraryExports() {
            // Binds this export to the backend signature-builder library and to SignatureBuilder
            // as the receiver class.
            super(NFIBackendSignatureBuilderLibrary.class, NFISignature.SignatureBuilder.class, false, false, 0);
        }

        @Override
        protected NFIBackendSignatureBuilderLibrary createUncached(Object receiver) {
            assert receiver instanceof NFISignature.SignatureBuilder;
            // A fresh instance is returned for each request; it keeps no per-receiver state, so
            // the receiver is only checked by the assertion.
            NFIBackendSignatureBuilderLibrary uncached = new NFIBackendSignatureBuilderLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected NFIBackendSignatureBuilderLibrary createCached(Object receiver) {
            assert receiver instanceof NFISignature.SignatureBuilder;
            // The receiver is passed on because the cached node builds its child library from this
            // receiver's backendBuilder.
            return new NFIBackendSignatureBuilderLibraryExports.Cached(receiver);
        }

        /**
         * Every operation casts the receiver, fetches the uncached backend library for its
         * backendBuilder at call time and calls the builder's generic operation, so no state is
         * kept between calls.
         */
        @DenyReplace
        @GeneratedBy(NFISignature.SignatureBuilder.class)
        private static final class Uncached extends NFIBackendSignatureBuilderLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof NFISignature.SignatureBuilder) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any SignatureBuilder whatever its backend builder, unlike
                // Cached.accepts, which also asks its child library.
                return receiver_ instanceof NFISignature.SignatureBuilder;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it is not inserted into a node tree and one instance can serve
                // callers without a parent node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it handles every receiver and argument shape
                // through one path without caching.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void addArgument(Object receiver_, Object arg0Value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NFISignature.SignatureBuilder builderArg = (NFISignature.SignatureBuilder) receiver_;
                // Only NFIType arguments are handled, and always through doGeneric; the
                // cached-state variant is never used here.
                if (arg0Value instanceof NFIType) {
                    NFIType argArg0 = (NFIType) arg0Value;
                    NFISignature.SignatureBuilder.AddArgument.doGeneric(builderArg, argArg0, N_F_I_BACKEND_SIGNATURE_BUILDER_LIBRARY_.getUncached(builderArg.backendBuilder));
                    return;
                }
                // Any other argument, null included, ends here; the two null entries stand for the
                // receiver and argument having no child nodes.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, receiver_, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setReturnType(Object receiver_, Object arg0Value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NFISignature.SignatureBuilder builderArg = (NFISignature.SignatureBuilder) receiver_;
                if (arg0Value instanceof NFIType) {
                    NFIType argArg0 = (NFIType) arg0Value;
                    NFISignature.SignatureBuilder.SetReturnType.doSet(builderArg, argArg0, N_F_I_BACKEND_SIGNATURE_BUILDER_LIBRARY_.getUncached(builderArg.backendBuilder));
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, receiver_, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object build(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NFISignature.SignatureBuilder builderArg = (NFISignature.SignatureBuilder) receiver_;
                // Build always takes the generic route here, so no SignatureCachedState is created
                // or reused.
                return NFISignature.SignatureBuilder.Build.doGeneric(builderArg, N_F_I_BACKEND_SIGNATURE_BUILDER_LIBRARY_.getUncached(builderArg.backendBuilder));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void makeVarargs(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                NFISignature.SignatureBuilder builderArg = (NFISignature.SignatureBuilder) receiver_;
                // makeVarargs takes no argument value and so needs no type check before
                // delegating.
                builderArg.makeVarargs(N_F_I_BACKEND_SIGNATURE_BUILDER_LIBRARY_.getUncached(builderArg.backendBuilder));
                return;
            }

        }

        /**
         * One node per use site whose child library is bound to the backend builder it was created
         * for. State bits: 0b1 addArgument cached, 0b10 addArgument generic, 0b100 setReturnType,
         * 0b1000 build cached, 0b10000 build generic.
         */
        @GeneratedBy(NFISignature.SignatureBuilder.class)
        private static final class Cached extends NFIBackendSignatureBuilderLibrary {

            /**
             * These handles give volatile reads and compareAndSet on the two cache head fields, so
             * threads specializing at once cannot lose each other's entries; they find the fields
             * by name string, so those field names must not change.
             */
            static final InlineSupport.ReferenceField<AddArgumentCachedData> ADD_ARGUMENT_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "addArgument_cached_cache", AddArgumentCachedData.class);
            static final InlineSupport.ReferenceField<BuildCachedData> BUILD_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "build_cached_cache", BuildCachedData.class);
            /**
             * Inserted in the constructor and passed as the backend library to every operation;
             * accepts also requires it to accept the receiver's backendBuilder.
             */
            @Node.Child private NFIBackendSignatureBuilderLibrary receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;

            /**
             * One entry of a singly linked list; an entry maps a previous args state plus an
             * argument type state to the args state that results, precomputed with addArg when the
             * entry is created.
             */
            @GeneratedBy(NFISignature.SignatureBuilder.class)
            @DenyReplace
            private static final class AddArgumentCachedData {

                @CompilerDirectives.CompilationFinal final AddArgumentCachedData next_;
                @CompilerDirectives.CompilationFinal NFISignature.ArgsCachedState prevArgsState_;
                @CompilerDirectives.CompilationFinal NFIType.TypeCachedState argState_;
                @CompilerDirectives.CompilationFinal NFISignature.ArgsCachedState newArgsState_;

                /**
                 * New entries are prepended, so the list head is always the newest entry.
                 */
                AddArgumentCachedData(AddArgumentCachedData next_0) {
                    this.next_ = next_0;
                }

            }
            /**
             * One entry of the build cache list, keyed by the args and retType held in its
             * SignatureCachedState.
             */
            @GeneratedBy(NFISignature.SignatureBuilder.class)
            @DenyReplace
            private static final class BuildCachedData {

                @CompilerDirectives.CompilationFinal final BuildCachedData next_;
                @CompilerDirectives.CompilationFinal NFISignature.SignatureCachedState cachedState_;

                BuildCachedData(BuildCachedData next_0) {
                    this.next_ = next_0;
                }

            }

            /**
             * Compilation-final, so compiled code treats the active bits as constants and must be
             * invalidated before they change.
             */
            @CompilerDirectives.CompilationFinal private int state;
            /**
             * List heads stay null until the first entry is added and are reset to null once the
             * matching generic case becomes active.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private AddArgumentCachedData addArgument_cached_cache;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private BuildCachedData build_cached_cache;

            protected Cached(Object receiver) {
                NFISignature.SignatureBuilder builderArg = (NFISignature.SignatureBuilder) receiver;
                // insert adopts the child library so that it becomes part of this node's tree.
                this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_ = super.insert((N_F_I_BACKEND_SIGNATURE_BUILDER_LIBRARY_.create(builderArg.backendBuilder)));
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof NFISignature.SignatureBuilder) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver_ instanceof NFISignature.SignatureBuilder)) {
                    return false;
                }
                // A SignatureBuilder whose backendBuilder the child library rejects is refused, so
                // this node is used only with builders its child can serve.
                if (!this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_.accepts(((NFISignature.SignatureBuilder) receiver_).backendBuilder)) {
                    return false;
                }
                return true;
            }

            @Override
            @ExplodeLoop
            public void addArgument(Object receiver_, Object arg0Value) {
                assert receiver_ instanceof NFISignature.SignatureBuilder : "Invalid library usage. Library does not accept given receiver.";
                // Cached libraries need an adopting RootNode, which the insert call in the
                // constructor and the enclosing tree provide.
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                NFISignature.SignatureBuilder builderArg = (NFISignature.SignatureBuilder) receiver_;
                int state_ = this.state;
                // 0b11 covers both addArgument cases; if neither is active or the argument is not
                // an NFIType, control falls through to specialization.
                if ((state_ & 0b11) != 0 /* is-active addArgument */ && arg0Value instanceof NFIType) {
                    NFIType argArg0 = (NFIType) arg0Value;
                    if ((state_ & 0b1) != 0 /* is-active addArgument_cached */) {
                        // ExplodeLoop unrolls this scan in compiled code, which the three-entry
                        // limit keeps short; both keys are compared by reference identity, not
                        // equals.
                        for (AddArgumentCachedData s = addArgument_cached_cache; s != null; s = s.next_) {
                            if (builderArg.argsState == s.prevArgsState_ && (argArg0.cachedState) == s.argState_) {
                                NFIBackendSignatureBuilderLibrary backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                                NFISignature.SignatureBuilder.AddArgument.doCached(builderArg, argArg0, s.prevArgsState_, s.argState_, s.newArgsState_, backendLibrary__);
                                return;
                            }
                        }
                    }
                    // Reached when the cached case is inactive or no entry matched; the generic
                    // bit is set only when the cached bit is cleared, so at most one of them is
                    // active.
                    if ((state_ & 0b10) != 0 /* is-active addArgument_generic */) {
                        NFIBackendSignatureBuilderLibrary backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                        NFISignature.SignatureBuilder.AddArgument.doGeneric(builderArg, argArg0, backendLibrary__);
                        return;
                    }
                }
                // Deoptimizes first so compiled code that assumed the old state is discarded
                // before state or cache change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.addArgumentAndSpecialize(builderArg, arg0Value);
            }

            @SuppressWarnings("static-method")
            private void addArgumentAndSpecialize(NFISignature.SignatureBuilder builderArg, Object arg0Value) {
                int state_ = this.state;
                if (arg0Value instanceof NFIType) {
                    NFIType argArg0 = (NFIType) arg0Value;
                    {
                        NFIBackendSignatureBuilderLibrary backendLibrary__ = null;
                        // Once the generic case is active the cache is neither searched nor grown.
                        if ((state_ & 0b10) == 0 /* is-not-active addArgument_generic */) {
                            while (true) {
                                int count0_ = 0;
                                // The head is reread with a volatile read on each retry, so a
                                // retry sees entries other threads added.
                                AddArgumentCachedData c = ADD_ARGUMENT_CACHED_CACHE_UPDATER.getVolatile(this);
                                AddArgumentCachedData root = c;
                                while (c != null) {
                                    if (builderArg.argsState == c.prevArgsState_ && (argArg0.cachedState) == c.argState_) {
                                        backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                                        break;
                                    }
                                    count0_++;
                                    c = c.next_;
                                }
                                // A new entry is made only when nothing matched and fewer than
                                // three exist; with three distinct (args state, argument state)
                                // pairs already cached, a fourth pair leaves c null with count0_ 3
                                // and falls to the generic case.
                                if (c == null && count0_ < (3)) {
                                    c = new AddArgumentCachedData(root);
                                    c.prevArgsState_ = builderArg.argsState;
                                    c.argState_ = (argArg0.cachedState);
                                    // The resulting args state is computed once here so that later
                                    // cached calls pass it straight to doCached.
                                    c.newArgsState_ = c.prevArgsState_.addArg(c.argState_);
                                    backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                                    // Fails if another thread changed the head since it was read;
                                    // continue rescans the new list, which may now hold a matching
                                    // entry.
                                    if (ADD_ARGUMENT_CACHED_CACHE_UPDATER.compareAndSet(this, root, c)) {
                                        state_ = state_ | 0b1 /* add-active addArgument_cached */;
                                        this.state = state_;
                                    } else {
                                        continue;
                                    }
                                }
                                if (c != null) {
                                    NFISignature.SignatureBuilder.AddArgument.doCached(builderArg, argArg0, c.prevArgsState_, c.argState_, c.newArgsState_, backendLibrary__);
                                    return;
                                }
                                break;
                            }
                        }
                        backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                        // Dropping the cache and clearing bit 0b1 makes generic the only
                        // addArgument case; nothing here sets the cached bit again, so the change
                        // is one-way.
                        this.addArgument_cached_cache = null;
                        state_ = state_ & 0xfffffffe /* remove-active addArgument_cached */;
                        state_ = state_ | 0b10 /* add-active addArgument_generic */;
                        this.state = state_;
                        NFISignature.SignatureBuilder.AddArgument.doGeneric(builderArg, argArg0, backendLibrary__);
                        return;
                    }
                }
                // A non-NFIType argument leaves the state unchanged and throws.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, builderArg, arg0Value);
            }

            @Override
            public NodeCost getCost() {
                int state_ = this.state;
                // Only the addArgument bits are considered; the setReturnType and build bits never
                // affect the reported cost.
                if ((state_ & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Masking x with x minus 1 is zero when at most one bit is set: 0b01 gives
                    // 0b01 & 0b00 = 0, single, while 0b11 gives 0b11 & 0b10 = 0b10, not single.
                    // Monomorphic also needs at most one cache entry; generic alone leaves the
                    // cache null.
                    if ((state_ & (0b11 & (state_ & 0b11) - 1)) == 0 /* is-single */ ) {
                        AddArgumentCachedData s = this.addArgument_cached_cache;
                        if (s == null || s.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @Override
            public void setReturnType(Object receiver_, Object arg0Value) {
                assert receiver_ instanceof NFISignature.SignatureBuilder : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                NFISignature.SignatureBuilder builderArg = (NFISignature.SignatureBuilder) receiver_;
                int state_ = this.state;
                // setReturnType has a single case, active after the first NFIType argument, so no
                // cache is involved.
                if ((state_ & 0b100) != 0 /* is-active setReturnType */ && arg0Value instanceof NFIType) {
                    NFIType argArg0 = (NFIType) arg0Value;
                    NFIBackendSignatureBuilderLibrary backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                    NFISignature.SignatureBuilder.SetReturnType.doSet(builderArg, argArg0, backendLibrary__);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.setReturnTypeAndSpecialize(builderArg, arg0Value);
            }

            @SuppressWarnings("static-method")
            private void setReturnTypeAndSpecialize(NFISignature.SignatureBuilder builderArg, Object arg0Value) {
                int state_ = this.state;
                NFIBackendSignatureBuilderLibrary backendLibrary__ = null;
                if (arg0Value instanceof NFIType) {
                    NFIType argArg0 = (NFIType) arg0Value;
                    // The bit is set before doSet runs and stays set even if doSet throws.
                    state_ = state_ | 0b100 /* add-active setReturnType */;
                    this.state = state_;
                    backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                    NFISignature.SignatureBuilder.SetReturnType.doSet(builderArg, argArg0, backendLibrary__);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, builderArg, arg0Value);
            }

            @Override
            @ExplodeLoop
            public Object build(Object receiver_) {
                assert receiver_ instanceof NFISignature.SignatureBuilder : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                NFISignature.SignatureBuilder builderArg = (NFISignature.SignatureBuilder) receiver_;
                int state_ = this.state;
                // 0b11000 covers both build cases; with neither active, the call goes to
                // buildAndSpecialize.
                if ((state_ & 0b11000) != 0 /* is-active build */) {
                    if ((state_ & 0b1000) != 0 /* is-active build_cached */) {
                        for (BuildCachedData s = build_cached_cache; s != null; s = s.next_) {
                            // Matches when the builder's current args and return type states are
                            // the same objects as those in the entry's SignatureCachedState.
                            if (builderArg.argsState == s.cachedState_.args && builderArg.retTypeState == s.cachedState_.retType) {
                                NFIBackendSignatureBuilderLibrary backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                                return NFISignature.SignatureBuilder.Build.doCached(builderArg, s.cachedState_, backendLibrary__);
                            }
                        }
                    }
                    if ((state_ & 0b10000) != 0 /* is-active build_generic */) {
                        NFIBackendSignatureBuilderLibrary backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                        return NFISignature.SignatureBuilder.Build.doGeneric(builderArg, backendLibrary__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.buildAndSpecialize(builderArg);
            }

            @SuppressWarnings("static-method")
            private NFISignature buildAndSpecialize(NFISignature.SignatureBuilder builderArg) {
                int state_ = this.state;
                NFIBackendSignatureBuilderLibrary backendLibrary__ = null;
                {
                    NFISignature result;
                    if ((state_ & 0b10000) == 0 /* is-not-active build_generic */) {
                        while (true) {
                            int count1_ = 0;
                            BuildCachedData c = BUILD_CACHED_CACHE_UPDATER.getVolatile(this);
                            BuildCachedData root = c;
                            while (c != null) {
                                if (builderArg.argsState == c.cachedState_.args && builderArg.retTypeState == c.cachedState_.retType) {
                                    backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                                    break;
                                }
                                count1_++;
                                c = c.next_;
                            }
                            if (c == null) {
                                // A new state is created from the builder; it is cached only if it
                                // holds the builder's own args and retType objects and fewer than
                                // three entries exist, otherwise c stays null and the loop breaks
                                // to the generic case.
                                NFISignature.SignatureCachedState cachedState_ = NFISignature.SignatureCachedState.create(builderArg);
                                if (builderArg.argsState == cachedState_.args && builderArg.retTypeState == cachedState_.retType && count1_ < (3)) {
                                    c = new BuildCachedData(root);
                                    c.cachedState_ = cachedState_;
                                    backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                                    if (BUILD_CACHED_CACHE_UPDATER.compareAndSet(this, root, c)) {
                                        state_ = state_ | 0b1000 /* add-active build_cached */;
                                        this.state = state_;
                                    } else {
                                        // Another thread replaced the head; the scan restarts with
                                        // the new list.
                                        continue;
                                    }
                                }
                            }
                            if (c != null) {
                                result = NFISignature.SignatureBuilder.Build.doCached(builderArg, c.cachedState_, backendLibrary__);
                            } else {
                                // No match and no entry added, so the loop ends and the generic
                                // case below takes over.
                                break;
                            }
                            return result;
                        }
                    }
                    backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                    // Same one-way switch as in addArgument: the build cache is dropped and only
                    // the generic bit stays active.
                    this.build_cached_cache = null;
                    state_ = state_ & 0xfffffff7 /* remove-active build_cached */;
                    state_ = state_ | 0b10000 /* add-active build_generic */;
                    this.state = state_;
                    result = NFISignature.SignatureBuilder.Build.doGeneric(builderArg, backendLibrary__);
                    return result;
                }
            }

            @Override
            public void makeVarargs(Object receiver_) {
                assert receiver_ instanceof NFISignature.SignatureBuilder : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                NFISignature.SignatureBuilder builderArg = (NFISignature.SignatureBuilder) receiver_;
                NFIBackendSignatureBuilderLibrary backendLibrary__ = this.receiverBackendBuilderNFIBackendSignatureBuilderLibrary_;
                // makeVarargs has no state bits or cache and always calls through with the child
                // library.
                builderArg.makeVarargs(backendLibrary__);
                return;
            }

        }
    }
}
