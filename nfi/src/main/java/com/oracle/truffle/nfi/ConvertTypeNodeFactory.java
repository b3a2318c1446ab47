/*
 * Provides two self-specializing Truffle nodes that share one state machine: one converts a value
 * toward native code and the other converts back. Each execute call reads the bit set in state_0_
 * and walks a chain of at most three CachedData entries, matching the argument's cachedState by
 * reference and passing that entry's converter to doCached, or else calls doGeneric. A miss
 * deoptimizes and goes to executeAndSpecialize, which adds an entry with compare-and-set or drops
 * the chain and switches for good to doGeneric. prepareForAOT presets the generic state, and the
 * first interpreted call clears it through resetAOT_.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only the two nested node classes; it has no state of its own.
 */
@GeneratedBy(ConvertTypeNode.class)
final class ConvertTypeNodeFactory {

    @GeneratedBy(ConvertTypeNode.ConvertToNativeNode.class)
    static final class ConvertToNativeNodeGen extends ConvertTypeNode.ConvertToNativeNode implements GenerateAOT.Provider {

        /**
         * One shared instance serves every caller of getUncached, since Uncached refuses adoption
         * and keeps no per-call state.
         */
        private static final Uncached UNCACHED = new Uncached();
        /**
         * Gives volatile reads and compare-and-set on cached_cache, so two threads specializing at
         * once cannot silently overwrite each other's new entry; the losing thread retries.
         */
        static final InlineSupport.ReferenceField<ConvertToNativeNodeGen.CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", ConvertToNativeNodeGen.CachedData.class);

        /**
         * Head of a singly linked chain; each new entry points at the previous head, so the newest
         * converter is tried first.
         */
        @Child @InlineSupport.UnsafeAccessedField private ConvertToNativeNodeGen.CachedData cached_cache;
        /**
         * Bit 0b1 marks the AOT-prepared state, 0b10 the cached chain and 0b100 the generic path.
         * Compiled code treats the value as a constant, which is why execute invalidates before it
         * reaches code that changes it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private ConvertToNativeNodeGen() {
        }

        @ExplodeLoop
        @Override
        Object execute(NFIType type, Object value) throws UnsupportedTypeException {
            int state_0 = this.state_0_;
            // An AOT-prepared node sends its first interpreted call to executeAndSpecialize, which
            // throws the preset state away and specializes from real arguments.
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(type, value);
                }
            }
            if ((state_0 & 0b110) != 0 /* is-active doCached(NFIType, Object, OptimizedConvertTypeNode) || doGeneric(NFIType, Object) */) {
                if ((state_0 & 0b10) != 0 /* is-active doCached(NFIType, Object, OptimizedConvertTypeNode) */) {
                    {
                        ConvertToNativeNodeGen.CachedData s0_ = this.cached_cache;
                        if (s0_ != null) {
                            // The chain has at most three entries, so unrolling this loop stays
                            // bounded; a match needs the very same cachedState object.
                            do {
                                if ((type.cachedState == s0_.convertImpl_.typeState)) {
                                    return doCached(type, value, s0_.convertImpl_);
                                }
                                s0_ = s0_.next_;
                            } while (s0_ != null);
                        }
                    }
                }
                // Reached when the generic path is active, or when the chain is active but held no
                // match; in the latter case control falls to the deoptimization below.
                if ((state_0 & 0b100) != 0 /* is-active doGeneric(NFIType, Object) */) {
                    return doGeneric(type, value);
                }
            }
            // Neither path applied, so the state must change; leaving compiled code first keeps
            // compiled code from relying on bits about to be rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(type, value);
        }

        private Object executeAndSpecialize(NFIType type, Object value) throws UnsupportedTypeException {
            // determine new state bits
            int state_0 = this.state_0_;
            // Zeroing the AOT state also clears its preset generic bit, which lets this call build
            // a chain from scratch.
            if ((state_0 & 0b1) != 0 /* is-active AOT (reachable) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // Once the generic path is active, no further chain entries are ever created.
            if ((state_0 & 0b100) == 0 /* is-not-active doGeneric(NFIType, Object) */) {
                while (true) {
                    int count0_ = 0;
                    // The original head is kept so the compare-and-set below succeeds only if no
                    // other thread changed the chain meanwhile.
                    ConvertToNativeNodeGen.CachedData s0_ = ConvertToNativeNodeGen.CACHED_CACHE_UPDATER.getVolatile(this);
                    ConvertToNativeNodeGen.CachedData s0_original = s0_;
                    // Counts non-matching entries. With two entries and no match count0_ is 2, so
                    // a third is still added; with three, count0_ is 3 and the call goes generic.
                    for (; s0_ != null; s0_ = s0_.next_) {
                        if ((type.cachedState == s0_.convertImpl_.typeState)) {
                            break;
                        }
                        count0_++;
                    }
                    if (s0_ == null) {
                        { // insert (doCached(NFIType, Object, OptimizedConvertTypeNode))
                            // Asks the argument's cachedState for a new converter and adopts it
                            // under this node.
                            ConvertTypeNode.OptimizedConvertTypeNode convertImpl__ = this.insert(type.cachedState.createToNative());
                            // The converter is cached only if its typeState is the same object;
                            // otherwise s0_ stays null and the call goes generic.
                            if ((type.cachedState == convertImpl__.typeState)) {
                                if (count0_ < (3)) {
                                    s0_ = this.insert(new ConvertToNativeNodeGen.CachedData(s0_original));
                                    s0_.convertImpl_ = s0_.insert(convertImpl__);
                                    // On failure another thread changed the head; continue rescans
                                    // the new chain, so an entry it added for this type is reused
                                    // rather than duplicated.
                                    if (!ConvertToNativeNodeGen.CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b10 /* add-active doCached(NFIType, Object, OptimizedConvertTypeNode) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                    }
                    // Non-null here means either a hit during the scan or the entry just added.
                    if (s0_ != null) {
                        return doCached(type, value, s0_.convertImpl_);
                    }
                    break;
                }
            }
            // Reached when the generic path is already active, the chain is full, or the converter
            // did not match; dropping the chain and clearing 0b10 leaves doGeneric as the only
            // path.
            this.cached_cache = null;
            state_0 = (state_0 & 0xfffffffd /* remove-active doCached(NFIType, Object, OptimizedConvertTypeNode) */) | 0b100 /* add-active doGeneric(NFIType, Object) */;
            this.state_0_ = state_0;
            return doGeneric(type, value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b110) == 0 /* is-not-active doCached(NFIType, Object, OptimizedConvertTypeNode) || doGeneric(NFIType, Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-any-active doCached(NFIType, Object, OptimizedConvertTypeNode) || doGeneric(NFIType, Object) */) {
                    {
                        ConvertToNativeNodeGen.CachedData s0_ = this.cached_cache;
                        if ((s0_ == null || s0_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-active AOT (reachable) */) {
                return;
            }
            this.cached_cache = null;
            this.state_0_ = (this.state_0_ & 0xfffffffd /* remove-active doCached(NFIType, Object, OptimizedConvertTypeNode) */) | 0b100 /* add-active doGeneric(NFIType, Object) */;
            this.state_0_ = this.state_0_ | 0b1 /* add-active AOT (reachable) */;
        }

        /**
         * Has no effect unless the AOT bit is set; then every bit is cleared, including the
         * generic one.
         */
        private void resetAOT_() {
            if ((this.state_0_ & 0b1) == 0 /* is-not-active AOT (reachable) */) {
                return;
            }
            this.state_0_ = 0;
        }

        @NeverDefault
        public static ConvertTypeNode.ConvertToNativeNode create() {
            return new ConvertToNativeNodeGen();
        }

        @NeverDefault
        public static ConvertTypeNode.ConvertToNativeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ConvertTypeNode.ConvertToNativeNode.class)
        @DenyReplace
        private static final class CachedData extends Node {

            @Child ConvertToNativeNodeGen.CachedData next_;
            @Child ConvertTypeNode.OptimizedConvertTypeNode convertImpl_;

            CachedData(ConvertToNativeNodeGen.CachedData next_0) {
                this.next_ = next_0;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }

        @GeneratedBy(ConvertTypeNode.ConvertToNativeNode.class)
        @DenyReplace
        private static final class Uncached extends ConvertTypeNode.ConvertToNativeNode {

            /**
             * Keeps this call out of compiled code, since the uncached node may run for any type
             * and is never specialized.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                return doGeneric(type, value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Refusing adoption keeps the shared singleton out of any node tree, where it
                // would otherwise gain a parent.
                return false;
            }

        }
    }

    /**
     * Runs the same state machine as ConvertToNativeNodeGen; only the converter factory used on a
     * cache miss differs.
     */
    @GeneratedBy(ConvertTypeNode.ConvertFromNativeNode.class)
    static final class ConvertFromNativeNodeGen extends ConvertTypeNode.ConvertFromNativeNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();
        static final InlineSupport.ReferenceField<ConvertFromNativeNodeGen.CachedData> CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached_cache", ConvertFromNativeNodeGen.CachedData.class);

        @Child @InlineSupport.UnsafeAccessedField private ConvertFromNativeNodeGen.CachedData cached_cache;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private ConvertFromNativeNodeGen() {
        }

        @ExplodeLoop
        @Override
        Object execute(NFIType type, Object value) throws UnsupportedTypeException {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter()) {
                if ((state_0 & 0b1) != 0) {
                    return executeAndSpecialize(type, value);
                }
            }
            if ((state_0 & 0b110) != 0 /* is-active doCached(NFIType, Object, OptimizedConvertTypeNode) || doGeneric(NFIType, Object) */) {
                if ((state_0 & 0b10) != 0 /* is-active doCached(NFIType, Object, OptimizedConvertTypeNode) */) {
                    {
                        ConvertFromNativeNodeGen.CachedData s0_ = this.cached_cache;
                        if (s0_ != null) {
                            do {
                                if ((type.cachedState == s0_.convertImpl_.typeState)) {
                                    return doCached(type, value, s0_.convertImpl_);
                                }
                                s0_ = s0_.next_;
                            } while (s0_ != null);
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active doGeneric(NFIType, Object) */) {
                    return doGeneric(type, value);
                }
            }
            // As in the other node, deoptimize before the state bits and chain are rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(type, value);
        }

        private Object executeAndSpecialize(NFIType type, Object value) throws UnsupportedTypeException {
            // determine new state bits
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT (reachable) */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if ((state_0 & 0b100) == 0 /* is-not-active doGeneric(NFIType, Object) */) {
                while (true) {
                    int count0_ = 0;
                    ConvertFromNativeNodeGen.CachedData s0_ = ConvertFromNativeNodeGen.CACHED_CACHE_UPDATER.getVolatile(this);
                    ConvertFromNativeNodeGen.CachedData s0_original = s0_;
                    for (; s0_ != null; s0_ = s0_.next_) {
                        if ((type.cachedState == s0_.convertImpl_.typeState)) {
                            break;
                        }
                        count0_++;
                    }
                    if (s0_ == null) {
                        { // insert (doCached(NFIType, Object, OptimizedConvertTypeNode))
                            // Uses createFromNative, so chain entries hold converters for the
                            // return direction.
                            ConvertTypeNode.OptimizedConvertTypeNode convertImpl__ = this.insert(type.cachedState.createFromNative());
                            if ((type.cachedState == convertImpl__.typeState)) {
                                if (count0_ < (3)) {
                                    s0_ = this.insert(new ConvertFromNativeNodeGen.CachedData(s0_original));
                                    s0_.convertImpl_ = s0_.insert(convertImpl__);
                                    // A lost race restarts the scan against the chain another
                                    // thread installed.
                                    if (!ConvertFromNativeNodeGen.CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b10 /* add-active doCached(NFIType, Object, OptimizedConvertTypeNode) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                    }
                    if (s0_ != null) {
                        return doCached(type, value, s0_.convertImpl_);
                    }
                    break;
                }
            }
            // From here only doGeneric runs, until a prepare-and-reset cycle clears the bits.
            this.cached_cache = null;
            state_0 = (state_0 & 0xfffffffd /* remove-active doCached(NFIType, Object, OptimizedConvertTypeNode) */) | 0b100 /* add-active doGeneric(NFIType, Object) */;
            this.state_0_ = state_0;
            return doGeneric(type, value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b110) == 0 /* is-not-active doCached(NFIType, Object, OptimizedConvertTypeNode) || doGeneric(NFIType, Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-any-active doCached(NFIType, Object, OptimizedConvertTypeNode) || doGeneric(NFIType, Object) */) {
                    {
                        ConvertFromNativeNodeGen.CachedData s0_ = this.cached_cache;
                        if ((s0_ == null || s0_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-active AOT (reachable) */) {
                return;
            }
            this.cached_cache = null;
            this.state_0_ = (this.state_0_ & 0xfffffffd /* remove-active doCached(NFIType, Object, OptimizedConvertTypeNode) */) | 0b100 /* add-active doGeneric(NFIType, Object) */;
            this.state_0_ = this.state_0_ | 0b1 /* add-active AOT (reachable) */;
        }

        private void resetAOT_() {
            if ((this.state_0_ & 0b1) == 0 /* is-not-active AOT (reachable) */) {
                return;
            }
            this.state_0_ = 0;
        }

        @NeverDefault
        public static ConvertTypeNode.ConvertFromNativeNode create() {
            return new ConvertFromNativeNodeGen();
        }

        @NeverDefault
        public static ConvertTypeNode.ConvertFromNativeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ConvertTypeNode.ConvertFromNativeNode.class)
        @DenyReplace
        private static final class CachedData extends Node {

            @Child ConvertFromNativeNodeGen.CachedData next_;
            @Child ConvertTypeNode.OptimizedConvertTypeNode convertImpl_;

            CachedData(ConvertFromNativeNodeGen.CachedData next_0) {
                this.next_ = next_0;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

        }

        @GeneratedBy(ConvertTypeNode.ConvertFromNativeNode.class)
        @DenyReplace
        private static final class Uncached extends ConvertTypeNode.ConvertFromNativeNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            Object execute(NFIType type, Object value) throws UnsupportedTypeException {
                return doGeneric(type, value);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
}
