/*
 * Makes NFIClosure callable through InteropLibrary and lets it report whether it is executable.
 * execute picks one of three strategies based on the closure signature's cachedState: a direct
 * call through a per-state CallSignatureNode, an IndirectCallNode used for all states, or a slow
 * path that converts arguments and the result and calls the closure's executable through a
 * library. The uncached variant decides between the indirect call and the slow path on each call.
 * The cached variant marks its active strategies as bits in state and fills its caches lazily in
 * executeAndSpecialize. After three distinct states it drops its direct cache for the indirect
 * call. Each cached library stays bound to the executable of the closure it was created for.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(NFIClosure.class)
@SuppressWarnings("javadoc")
final class NFIClosureGen {

    private NFIClosureGen() {
    }

    /**
     * Resolved once; the dynamic dispatch library only feeds the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Used to obtain cached or uncached libraries for the closure's executable, which is the
     * object the slow path and isExecutable talk to.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs at class initialization; NFIClosure receivers get no interop export before this.
        LibraryExport.register(NFIClosure.class, new InteropLibraryExports());
    }

    @GeneratedBy(NFIClosure.class)
    @SuppressWarnings("unused")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, NFIClosure.class, false, false, 0);
        }

        /**
         * Creates a new Uncached object on each call.
         */
        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof NFIClosure;
            return new Uncached();
        }

        /**
         * Creates a Cached node whose executable library is built for this receiver's executable,
         * so the node only serves closures whose executable that library accepts.
         */
        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof NFIClosure;
            return new Cached(receiverValue);
        }

        /**
         * Serves callers without specialization state: every message runs behind a TruffleBoundary
         * with uncached nodes and libraries created on the spot.
         */
        @GeneratedBy(NFIClosure.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof NFIClosure) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof NFIClosure;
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
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverValue, Object... arguments) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFIClosure receiver = (NFIClosure) receiverValue;
                // A signature with cachedState always uses the uncached IndirectCallNode; a
                // signature without one takes the slow path with uncached conversion nodes and an
                // uncached library for the executable.
                if (receiver.signature.cachedState != null) {
                    return NFIClosure.Execute.doOptimizedIndirect(receiver, arguments, IndirectCallNode.getUncached());
                }
                if (receiver.signature.cachedState == null) {
                    return NFIClosure.Execute.doSlowPath(receiver, arguments, BranchProfile.getUncached(), ConvertTypeNodeFactory.ConvertFromNativeNodeGen.getUncached(), ConvertTypeNodeFactory.ConvertToNativeNodeGen.getUncached(), INTEROP_LIBRARY.getUncached(receiver.executable));
                }
                throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[]{null, null}, receiver, arguments);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NFIClosure receiver = (NFIClosure) receiverValue;
                // Asks the closure through an uncached library for its executable, so whether it
                // is executable is decided by that executable.
                return receiver.isExecutable(INTEROP_LIBRARY.getUncached(receiver.executable));
            }
        }

        /**
         * Node created for one call site; its children are adopted into the AST. Bits in state
         * record active strategies: 0b1 is the direct cache, 0b10 the indirect call and 0b100 the
         * slow path.
         */
        @GeneratedBy(NFIClosure.class)
        @SuppressWarnings("javadoc")
        private static final class Cached extends InteropLibrary {

            @SuppressWarnings("unused")
            @Child private InteropLibrary receiverExecutableInteropLibrary_;
            /**
             * Bit set of active strategies; CompilationFinal, so compiled code treats it as
             * constant until a miss invalidates it.
             */
            @CompilerDirectives.CompilationFinal private int state;
            @SuppressWarnings("unused")
            @Child @InlineSupport.UnsafeAccessedField private ExecuteOptimizedDirectData optimizedDirectCache;
            @SuppressWarnings("unused")
            @Child private IndirectCallNode optimizedIndirectCall;
            @SuppressWarnings("unused")
            @Child private ExecuteSlowPathData slowPathCache;

            Cached(Object receiverValue) {
                NFIClosure receiver = (NFIClosure) receiverValue;
                // insert adopts the library as a child of this node, so it is part of the AST
                // before the first call.
                this.receiverExecutableInteropLibrary_ = super.insert((INTEROP_LIBRARY.create(receiver.executable)));
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof NFIClosure) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiverValue instanceof NFIClosure)) {
                    return false;
                }
                // the cached library is bound to the executable of the closure it was created for
                return receiverExecutableInteropLibrary_.accepts(((NFIClosure) receiverValue).executable);
            }

            @Override
            @ExplodeLoop
            public Object execute(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                // Fast path: tries the active strategies in order (direct, indirect, slow) and, on
                // any miss, leaves compiled code and specializes. Example: state 0b101 and a
                // closure with a cachedState not in the list skips the direct loop, finds 0b10
                // clear, rejects the slow path because cachedState is non-null, and ends in
                // executeAndSpecialize.
                assert receiverValue instanceof NFIClosure : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NFIClosure receiver = (NFIClosure) receiverValue;
                // state is read once, so every check in this call sees the same bits.
                int stateLocal = state;
                if (stateLocal != 0) {
                    if ((stateLocal & 0b1) != 0 /* is-active doOptimizedDirect(NFIClosure, Object[], SignatureCachedState, CallSignatureNode) */ ) {
                        if (receiver.signature.cachedState != null) {
                            // The ExplodeLoop annotation makes the compiler unroll this scan,
                            // which is bounded by the three-entry limit; entries match by identity
                            // of cachedState, not by equals.
                            for (ExecuteOptimizedDirectData s = optimizedDirectCache; s != null; s = s.next) {
                                if (receiver.signature.cachedState == s.cachedState) {
                                    return NFIClosure.Execute.doOptimizedDirect(receiver, arguments, s.cachedState, s.call);
                                }
                            }
                        }
                    }
                    if ((stateLocal & 0b10) != 0 /* is-active doOptimizedIndirect(NFIClosure, Object[], IndirectCallNode) */ ) {
                        // Copied to a local so the null check and the call use the same node.
                        IndirectCallNode optimizedIndirectCallLocal = optimizedIndirectCall;
                        if (optimizedIndirectCallLocal != null) {
                            if (receiver.signature.cachedState != null) {
                                return NFIClosure.Execute.doOptimizedIndirect(receiver, arguments, optimizedIndirectCallLocal);
                            }
                        }
                    }
                    if ((stateLocal & 0b100) != 0 /* is-active doSlowPath(NFIClosure, Object[], BranchProfile, ConvertFromNativeNode, ConvertToNativeNode, InteropLibrary) */ ) {
                        ExecuteSlowPathData s = slowPathCache;
                        if (s != null) {
                            // The slow path only applies when cachedState is null, so a closure
                            // with a cachedState never takes it even if bit 0b100 is set.
                            if (receiver.signature.cachedState == null) {
                                InteropLibrary receiverExecutableInteropLibrary__ = this.receiverExecutableInteropLibrary_;
                                return NFIClosure.Execute.doSlowPath(receiver, arguments, s.exception, s.convertArg, s.convertRet, receiverExecutableInteropLibrary__);
                            }
                        }
                    }
                }
                // Reached on every miss; compiled code is discarded before executeAndSpecialize
                // changes state and children that it treated as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver, arguments);
            }

            @SuppressWarnings("static-method")
            private Object executeAndSpecialize(NFIClosure receiver, Object[] arguments) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
                int stateLocal = state;
                InteropLibrary receiverExecutableInteropLibrary__shared = null;
                // Once the indirect call is active, the direct cache is never extended again, so
                // every later cachedState stays on the indirect path.
                if ((stateLocal & 0b10) == 0 /* is-not-active doOptimizedIndirect(NFIClosure,
                                              * Object[], IndirectCallNode) */) {
                    if (receiver.signature.cachedState != null) {
                        // Retry loop for the compare-and-set: each pass rereads the list head with
                        // getVolatile and scans it again from the start.
                        while (true) {
                            int optimizedDirectCache_count_ = 0;
                            ExecuteOptimizedDirectData optimizedDirectCache_original_ = OPTIMIZED_DIRECT_CACHE_UPDATER.getVolatile(this);
                            ExecuteOptimizedDirectData optimizedDirectCache_ = optimizedDirectCache_original_;
                            while (optimizedDirectCache_ != null) {
                                // Identity match; two equal but distinct cachedState objects would
                                // occupy two entries.
                                if (receiver.signature.cachedState == optimizedDirectCache_.cachedState) {
                                    break;
                                }
                                optimizedDirectCache_ = optimizedDirectCache_.next;
                                optimizedDirectCache_count_++;
                            }
                            // The direct cache keeps at most 3 entries. The count is of the
                            // entries scanned, so a fourth distinct cached state skips this branch
                            // and falls through to the indirect path.
                            if (optimizedDirectCache_ == null && optimizedDirectCache_count_ < 3) {
                                // The new entry links to the head that was read and is adopted by
                                // this node; its cachedState and call are filled before the
                                // compare-and-set publishes it as the new head.
                                optimizedDirectCache_ = insert(new ExecuteOptimizedDirectData(optimizedDirectCache_original_));
                                optimizedDirectCache_.cachedState = receiver.signature.cachedState;
                                // createOptimizedClosureCall builds the call node for this state;
                                // inserting it under the entry makes the entry its parent.
                                optimizedDirectCache_.call = optimizedDirectCache_.insert(optimizedDirectCache_.cachedState.createOptimizedClosureCall());
                                if (!OPTIMIZED_DIRECT_CACHE_UPDATER.compareAndSet(this, optimizedDirectCache_original_, optimizedDirectCache_)) {
                                    // optimizedDirectCache was changed concurrently, retry the lookup
                                    continue;
                                }
                                // The direct bit is set only after the entry has been published
                                // successfully; a failed compare-and-set leaves state unchanged
                                // and retries.
                                this.state = stateLocal = stateLocal | 0b1 /*
                                                                           * add-active
                                                                           * doOptimizedDirect(
                                                                           * NFIClosure, Object[],
                                                                           * SignatureCachedState,
                                                                           * CallSignatureNode)
                                                                           */;
                            }
                            // Non-null means either a matching entry or the one just added; null
                            // means the list already has three entries, so control goes on to the
                            // indirect path.
                            if (optimizedDirectCache_ != null) {
                                return NFIClosure.Execute.doOptimizedDirect(receiver, arguments, optimizedDirectCache_.cachedState, optimizedDirectCache_.call);
                            }
                            break;
                        }
                    }
                }
                // Reached with a cachedState when the direct cache is full or skipped; the direct
                // list is dropped, bit 0b1 is cleared with mask 0xfffffffe and 0b10 is set, so
                // state 0b1 becomes 0b10 and state 0b101 becomes 0b110.
                if (receiver.signature.cachedState != null) {
                    this.optimizedIndirectCall = this.insert(IndirectCallNode.create());
                    // Orders the store of the new indirect call node before the following stores
                    // that clear the direct cache and change state.
                    VarHandle.storeStoreFence();
                    this.optimizedDirectCache = null;
                    stateLocal = stateLocal & 0xfffffffe;
                    this.state = stateLocal = stateLocal | 0b10 /* add-active doOptimizedIndirect(NFIClosure, Object[], IndirectCallNode) */;
                    return NFIClosure.Execute.doOptimizedIndirect(receiver, arguments, optimizedIndirectCall);
                }
                if (receiver.signature.cachedState == null) {
                    // Builds the slow-path holder: one branch profile and two conversion nodes,
                    // for arguments and for the return value, each adopted by the holder and each
                    // checked against null.
                    ExecuteSlowPathData doSlowPathCache = insert(new ExecuteSlowPathData());
                    BranchProfile exception = BranchProfile.create();
                    Objects.requireNonNull(exception, "Specialization 'doSlowPath(NFIClosure, Object[], BranchProfile, ConvertFromNativeNode, ConvertToNativeNode, InteropLibrary)' cache 'exception' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    doSlowPathCache.exception = exception;
                    ConvertTypeNode.ConvertFromNativeNode convertArg = doSlowPathCache.insert(ConvertTypeNodeFactory.ConvertFromNativeNodeGen.create());
                    Objects.requireNonNull(convertArg, "Specialization 'doSlowPath(NFIClosure, Object[], BranchProfile, ConvertFromNativeNode, ConvertToNativeNode, InteropLibrary)' cache 'convertArg' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    doSlowPathCache.convertArg = convertArg;
                    ConvertTypeNode.ConvertToNativeNode convertRet = doSlowPathCache.insert(ConvertTypeNodeFactory.ConvertToNativeNodeGen.create());
                    Objects.requireNonNull(convertRet, "Specialization 'doSlowPath(NFIClosure, Object[], BranchProfile, ConvertFromNativeNode, ConvertToNativeNode, InteropLibrary)' cache 'convertRet' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                    doSlowPathCache.convertRet = convertRet;
                    // The slow path shares the library bound in the constructor instead of
                    // creating another one, so it uses the same executable library as
                    // isExecutable.
                    receiverExecutableInteropLibrary__shared = this.receiverExecutableInteropLibrary_;
                    // Makes the holder's fields visible before the holder is stored in
                    // slowPathCache, so the fast path never reads a partly built holder.
                    VarHandle.storeStoreFence();
                    this.slowPathCache = doSlowPathCache;
                    this.state = stateLocal = stateLocal | 0b100 /* add-active doSlowPath(NFIClosure, Object[], BranchProfile, ConvertFromNativeNode, ConvertToNativeNode, InteropLibrary) */;
                    return NFIClosure.Execute.doSlowPath(receiver, arguments, exception, convertArg, convertRet, receiverExecutableInteropLibrary__shared);
                }
                throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[]{null, null}, receiver, arguments);
            }

            @Override
            public NodeCost getCost() {
                // 0 means uninitialized. With exactly one bit set (s & (s - 1) == 0, e.g. 0b100 &
                // 0b011 = 0) the cost is monomorphic unless the direct list has two or more
                // entries. Two bits, such as 0b101, always give polymorphic.
                int s = state;
                if (s == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((s & (s - 1)) == 0 /* is-single-active */) {
                    ExecuteOptimizedDirectData n = optimizedDirectCache;
                    if (n == null || n.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert receiverValue instanceof NFIClosure : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NFIClosure receiver = (NFIClosure) receiverValue;
                InteropLibrary receiverExecutableInteropLibrary__ = this.receiverExecutableInteropLibrary_;
                // Uses the library bound at construction instead of dispatching on each call;
                // accepts has already tied this node to that executable.
                return receiver.isExecutable(receiverExecutableInteropLibrary__);
            }

            /**
             * Extends Node so that next and call are adopted as children; cachedState is
             * CompilationFinal because the fast path compares it by identity as a constant.
             */
            @GeneratedBy(NFIClosure.class)
            @DenyReplace
            private static final class ExecuteOptimizedDirectData extends Node {

                @Child ExecuteOptimizedDirectData next;
                @CompilerDirectives.CompilationFinal NFISignature.SignatureCachedState cachedState;
                @Child CallSignatureNode call;

                ExecuteOptimizedDirectData(ExecuteOptimizedDirectData next) {
                    this.next = next;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            /**
             * Node holder, so the conversion nodes are adopted as its children; its own cost is
             * none, so it does not count toward this library's cost.
             */
            @GeneratedBy(NFIClosure.class)
            @DenyReplace
            private static final class ExecuteSlowPathData extends Node {

                @CompilerDirectives.CompilationFinal BranchProfile exception;
                @Child ConvertTypeNode.ConvertFromNativeNode convertArg;
                @Child ConvertTypeNode.ConvertToNativeNode convertRet;

                ExecuteSlowPathData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

            /**
             * Found by field name through this class's lookup and used for getVolatile and
             * compareAndSet on optimizedDirectCache, which is why that field is marked
             * UnsafeAccessedField.
             */
            private static final InlineSupport.ReferenceField<ExecuteOptimizedDirectData> OPTIMIZED_DIRECT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "optimizedDirectCache", ExecuteOptimizedDirectData.class);
        }
    }
}
