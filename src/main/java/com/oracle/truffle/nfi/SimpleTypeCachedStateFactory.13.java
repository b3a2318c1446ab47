package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.nfi.api.SerializableLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(SimpleTypeCachedState.class)
final class SimpleTypeCachedStateFactory {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<SerializableLibrary> SERIALIZABLE_LIBRARY_ = LibraryFactory.resolve(SerializableLibrary.class);

    @GeneratedBy(SimpleTypeCachedState.ToFP80.class)
    static final class ToFP80Factory implements NodeFactory<SimpleTypeCachedState.ToFP80> {

        private static final ToFP80Factory TO_F_P80_FACTORY_INSTANCE = new ToFP80Factory();

        private ToFP80Factory() {
        }

        @Override
        public Class<SimpleTypeCachedState.ToFP80> getNodeClass() {
            return SimpleTypeCachedState.ToFP80.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList());
        }

        @Override
        public SimpleTypeCachedState.ToFP80 createNode(Object... arguments) {
            // This node takes no creation arguments, so any argument is rejected.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public SimpleTypeCachedState.ToFP80 getUncachedInstance() {
            return ToFP80NodeGen.UNCACHED;
        }

        static NodeFactory<SimpleTypeCachedState.ToFP80> getInstance() {
            return TO_F_P80_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToFP80 create() {
            return new ToFP80NodeGen();
        }

        @NeverDefault
        public static SimpleTypeCachedState.ToFP80 getUncached() {
            return ToFP80NodeGen.UNCACHED;
        }

        @GeneratedBy(SimpleTypeCachedState.ToFP80.class)
        static final class ToFP80NodeGen extends SimpleTypeCachedState.ToFP80 implements GenerateAOT.Provider {

            static final InlineSupport.ReferenceField<ToFP80NodeGen.Number0Data> NUMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "number0_cache",
                            ToFP80NodeGen.Number0Data.class);
            static final InlineSupport.ReferenceField<ToFP80NodeGen.Serializable0Data> SERIALIZABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "serializable0_cache", ToFP80NodeGen.Serializable0Data.class);
            private static final ToFP80NodeGen.Uncached UNCACHED = new ToFP80NodeGen.Uncached();

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private ToFP80NodeGen.Number0Data number0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private ToFP80NodeGen.Serializable0Data serializable0_cache;

            private ToFP80NodeGen() {
            }

            /**
             * doFail may take a value only if no specialization that is still inactive would
             * accept it. If the uncached variant of a specialization is already active, it has
             * been tried before this guard, so its check is skipped here.
             */
            private boolean fallbackGuard_(int state_0, NFIType arg0Value, Object arg1Value) {
                if (((state_0 & 0b100)) == 0 /* is-not doNumber(NFIType, Object, InteropLibrary) */ && INTEROP_LIBRARY_.getUncached().isNumber(arg1Value)) {
                    return false;
                }
                if (((state_0 & 0b10000)) == 0 /* is-not doSerializable(NFIType, Object, SerializableLibrary) */ && SERIALIZABLE_LIBRARY_.getUncached().isSerializable(arg1Value)) {
                    return false;
                }
                return true;
            }

            @Override
            @ExplodeLoop
            Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                int state_0 = state_0_;
                // An AOT-prepared node re-specializes on its first interpreted call, and that call
                // clears the AOT-prepared state before choosing specializations from real values.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT prepared */) {
                    return executeAndSpecialize(arg0Value, arg1Value);
                }
                // State bits: 0b10 is the cached doNumber, 0b100 the uncached doNumber, 0b1000 the
                // cached doSerializable, 0b10000 the uncached doSerializable, 0b100000 doFail and
                // 0b1 AOT prepared. If none of 0b111110 is set, nothing has been specialized yet.
                if ((state_0 & 0b111110) != 0 /* is-active doNumber(NFIType, Object, InteropLibrary) || doNumber(NFIType, Object, InteropLibrary) || doSerializable(NFIType, Object, SerializableLibrary) || doSerializable(NFIType, Object, SerializableLibrary) || doFail(NFIType, Object) */) {
                    if ((state_0 & 0b10) != 0 /* is-active doNumber(NFIType, Object, InteropLibrary) */) {
                        // Each entry is used only if its library accepts this receiver and the
                        // value is a number. Otherwise the next entry is tried.
                        for (ToFP80NodeGen.Number0Data s0_ = this.number0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(arg1Value)) {
                                if (s0_.interop_.isNumber(arg1Value)) {
                                    return doNumber(arg0Value, arg1Value, s0_.interop_);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doNumber(NFIType, Object, InteropLibrary) */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                            if (interop__.isNumber(arg1Value)) {
                                // The call with the uncached library runs behind a
                                // TruffleBoundary, so compiled code does not inline it.
                                return number1Boundary(state_0, arg0Value, arg1Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active doSerializable(NFIType, Object, SerializableLibrary) */) {
                        for (ToFP80NodeGen.Serializable0Data s2_ = this.serializable0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.serialize_.accepts(arg1Value)) {
                                if (s2_.serialize_.isSerializable(arg1Value)) {
                                    return doSerializable(arg0Value, arg1Value, s2_.serialize_);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doSerializable(NFIType, Object, SerializableLibrary) */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            SerializableLibrary serialize__ = SERIALIZABLE_LIBRARY_.getUncached();
                            if (serialize__.isSerializable(arg1Value)) {
                                return serializable1Boundary(state_0, arg0Value, arg1Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active doFail(NFIType, Object) */ && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return doFail(arg0Value, arg1Value);
                    }
                }
                // No active specialization matched, so the state will change. Compiled code that
                // relied on the old state is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object number1Boundary(int state_0, NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                return doNumber(arg0Value, arg1Value, interop__);
            }

            @CompilerDirectives.TruffleBoundary
            private Object serializable1Boundary(int state_0, NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                SerializableLibrary serialize__ = SERIALIZABLE_LIBRARY_.getUncached();
                return doSerializable(arg0Value, arg1Value, serialize__);
            }

            private Object executeAndSpecialize(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active AOT prepared */) {
                    // Drop the AOT-prepared state before specializing.
                    this.resetAOT_();
                    state_0 = state_0_;
                }
                {
                    InteropLibrary interop__ = null;
                    // The cached variant is tried only while the uncached one is inactive. After
                    // the uncached variant replaces it, cached entries are never added again.
                    if ((state_0 & 0b100) == 0) {
                        while (true) {
                            int count0_ = 0;
                            // The volatile read and the compareAndSet below let threads specialize
                            // concurrently. If another thread changed the list head in between,
                            // the loop retries with the new head instead of losing that thread's
                            // entry.
                            ToFP80NodeGen.Number0Data s0_ = NUMBER0_CACHE_UPDATER.getVolatile(this);
                            ToFP80NodeGen.Number0Data s0_original = s0_;
                            while (s0_ != null) {
                                if (s0_.interop_.accepts(arg1Value)) {
                                    if (s0_.interop_.isNumber(arg1Value)) {
                                        break;
                                    }
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            if (s0_ == null) {
                                interop__ = insert(INTEROP_LIBRARY_.create(arg1Value));
                                if (interop__.isNumber(arg1Value)) {
                                    // At most 3 cached libraries are kept. Once 3 are in use, a
                                    // further receiver leaves s0_ null, and control falls through
                                    // to the uncached variant, which replaces the whole list.
                                    if (count0_ < (3)) {
                                        // The new entry is put at the head, with the old head as
                                        // its next_, so a walk of the list meets the newest entry
                                        // first.
                                        s0_ = insert(new ToFP80NodeGen.Number0Data(s0_original));
                                        Objects.requireNonNull(s0_.insertAccessor(interop__),
                                                        "Specialization 'doNumber(NFIType, Object, InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                        s0_.interop_ = interop__;
                                        // The state bit is published only after the entry is
                                        // linked in, so execute never sees the bit set with an
                                        // empty list.
                                        if (!NUMBER0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                            continue;
                                        }
                                        state_0 = state_0 | 0b10 /* add-active doNumber(NFIType, Object, InteropLibrary) */;
                                        state_0_ = state_0;
                                    }
                                }
                            }
                            if (s0_ != null) {
                                return doNumber(arg0Value, arg1Value, s0_.interop_);
                            }
                            break;
                        }
                    }
                    // Uncached library calls see this node as the current encapsulating node. The
                    // previous node is restored in finally, even when the call throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached();
                        if (interop__.isNumber(arg1Value)) {
                            // The uncached variant replaces the cached one. The list is dropped
                            // and bit 0b10 is cleared, with 0xfffffffd being every bit except
                            // 0b10, and 0b100 is set in its place.
                            this.number0_cache = null;
                            state_0 = state_0 & 0xfffffffd /* remove-active doNumber(NFIType, Object, InteropLibrary) */;
                            state_0 = state_0 | 0b100 /* add-active doNumber(NFIType, Object, InteropLibrary) */;
                            state_0_ = state_0;
                            return doNumber(arg0Value, arg1Value, interop__);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                {
                    SerializableLibrary serialize__ = null;
                    if ((state_0 & 0b10000) == 0) {
                        while (true) {
                            int count2_ = 0;
                            ToFP80NodeGen.Serializable0Data s2_ = SERIALIZABLE0_CACHE_UPDATER.getVolatile(this);
                            ToFP80NodeGen.Serializable0Data s2_original = s2_;
                            while (s2_ != null) {
                                if (s2_.serialize_.accepts(arg1Value)) {
                                    if (s2_.serialize_.isSerializable(arg1Value)) {
                                        break;
                                    }
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                            if (s2_ == null) {
                                serialize__ = insert(SERIALIZABLE_LIBRARY_.create(arg1Value));
                                if (serialize__.isSerializable(arg1Value)) {
                                    // Same limit of 3 cached entries as for doNumber. The 4th
                                    // distinct receiver moves the node to the uncached
                                    // doSerializable.
                                    if (count2_ < (3)) {
                                        s2_ = insert(new ToFP80NodeGen.Serializable0Data(s2_original));
                                        Objects.requireNonNull(s2_.insertAccessor(serialize__),
                                                        "Specialization 'doSerializable(NFIType, Object, SerializableLibrary)' cache 'serialize' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                                        s2_.serialize_ = serialize__;
                                        if (!SERIALIZABLE0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                            continue;
                                        }
                                        state_0 = state_0 | 0b1000 /* add-active doSerializable(NFIType, Object, SerializableLibrary) */;
                                        state_0_ = state_0;
                                    }
                                }
                            }
                            if (s2_ != null) {
                                return doSerializable(arg0Value, arg1Value, s2_.serialize_);
                            }
                            break;
                        }
                    }
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        serialize__ = SERIALIZABLE_LIBRARY_.getUncached();
                        if (serialize__.isSerializable(arg1Value)) {
                            // The serializable list is dropped and bit 0b1000 is swapped for
                            // 0b10000. 0xfffffff7 is every bit except 0b1000.
                            this.serializable0_cache = null;
                            state_0 = state_0 & 0xfffffff7 /* remove-active doSerializable(NFIType, Object, SerializableLibrary) */;
                            state_0 = state_0 | 0b10000 /* add-active doSerializable(NFIType, Object, SerializableLibrary) */;
                            state_0_ = state_0;
                            return doSerializable(arg0Value, arg1Value, serialize__);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Reached only when neither the number checks nor the serializable checks accepted
                // the value, so doFail needs no further guard here.
                state_0 = state_0 | 0b100000 /* add-active doFail(NFIType, Object) */;
                state_0_ = state_0;
                return doFail(arg0Value, arg1Value);
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b111110) == 0 /* is-not doNumber(NFIType, Object, InteropLibrary) && is-not doNumber(NFIType, Object, InteropLibrary) && is-not doSerializable(NFIType, Object, SerializableLibrary) && is-not doSerializable(NFIType, Object, SerializableLibrary) && is-not doFail(NFIType, Object) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // The node is monomorphic only when at most one specialization bit is set and
                    // each cache list holds at most one entry. For example, bit 0b10 alone with a
                    // single Number0Data entry gives MONOMORPHIC.
                    if (Integer.bitCount(state_0 & 0b111110) <= 1) {
                        ToFP80NodeGen.Number0Data s0_ = this.number0_cache;
                        ToFP80NodeGen.Serializable0Data s2_ = this.serializable0_cache;
                        if ((s0_ == null || s0_.next_ == null) && (s2_ == null || s2_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Specializations are set here without a retry loop, so the caller must hold the
                // AST lock when the node is adoptable.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state_0 = state_0_;
                // A second call returns at once, so preparation happens only once until resetAOT_
                // clears the bit.
                if ((state_0 & 0b1) != 0 /* is-active AOT prepared */) {
                    return;
                }
                ToFP80NodeGen.Serializable0Data s2_ = super.insert(new ToFP80NodeGen.Serializable0Data(this.serializable0_cache));
                // This is a dispatched library with limit 2, not one bound to a receiver, because
                // no value is known at preparation time.
                SerializableLibrary serialize__ = s2_.insertAccessor(SERIALIZABLE_LIBRARY_.createDispatched(2));
                Objects.requireNonNull(serialize__,
                                "Specialization 'doSerializable(NFIType, Object, SerializableLibrary)' cache 'serialize' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                s2_.serialize_ = serialize__;
                // The entry's fields must be visible before the entry is published through
                // serializable0_cache. Otherwise another thread could reach an entry whose library
                // is not yet set.
                VarHandle.storeStoreFence();
                this.serializable0_cache = s2_;
                // A library that can itself be prepared is prepared in turn, so the whole subtree
                // is ready before first execution.
                if (((s2_.serialize_)) instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s2_.serialize_, 1);
                    ((GenerateAOT.Provider) (s2_.serialize_)).prepareForAOT(language, root);
                }
                // Only doSerializable and doFail are activated for AOT. doNumber stays inactive
                // until a real value specializes it.
                state_0_ = state_0_ | 0b1000 /* add-active doSerializable(NFIType, Object, SerializableLibrary) */;
                state_0_ = state_0_ | 0b100000 /* add-active doFail(NFIType, Object) */;
                state_0 = state_0_;
                state_0 = state_0 | 0b1 /* add-active AOT prepared */;
                state_0_ = state_0;
            }

            private void resetAOT_() {
                int state = state_0_;
                if ((state & 0b1) == 0) {
                    return;
                }
                // Every state bit is cleared, not only the AOT bit, so all specializations are
                // chosen again from the next value. Only the serializable list is dropped, because
                // that is the only list preparation fills.
                this.state_0_ = state = 0;
                this.serializable0_cache = null;
            }

            @DenyReplace
            @GeneratedBy(SimpleTypeCachedState.ToFP80.class)
            private static final class Number0Data extends Node {

                @Node.Child ToFP80NodeGen.Number0Data next_;
                @Node.Child InteropLibrary interop_;

                Number0Data(ToFP80NodeGen.Number0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                // Gives the enclosing node access to the protected Node.insert on this node.
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }

            @DenyReplace
            @GeneratedBy(SimpleTypeCachedState.ToFP80.class)
            private static final class Serializable0Data extends Node {

                @Node.Child ToFP80NodeGen.Serializable0Data next_;
                @Node.Child SerializableLibrary serialize_;

                Serializable0Data(ToFP80NodeGen.Serializable0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                // Gives the enclosing node access to the protected Node.insert on this node.
                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }
            }

            @DenyReplace
            @GeneratedBy(SimpleTypeCachedState.ToFP80.class)
            private static final class Uncached extends SimpleTypeCachedState.ToFP80 {

                @Override
                @CompilerDirectives.TruffleBoundary
                Object execute(NFIType arg0Value, Object arg1Value) throws UnsupportedTypeException {
                    if (INTEROP_LIBRARY_.getUncached(arg1Value).isNumber(arg1Value)) {
                        return doNumber(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg1Value));
                    }
                    if (SERIALIZABLE_LIBRARY_.getUncached(arg1Value).isSerializable(arg1Value)) {
                        return doSerializable(arg0Value, arg1Value, SERIALIZABLE_LIBRARY_.getUncached(arg1Value));
                    }
                    return doFail(arg0Value, arg1Value);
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
}
