/*
 * Stand-in for the framework: fields of a host node that inlined nodes and profiles keep their
 * state in, reached through var handles.
 */
package com.oracle.truffle.api.dsl;

import com.oracle.truffle.api.nodes.Node;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

public final class InlineSupport {

    private InlineSupport() {
    }

    /** Marks a field that is written through a var handle. */
    @Target(ElementType.FIELD)
    public @interface UnsafeAccessedField {
    }

    /** Names a field that an inlined node needs from its host. */
    @Target(ElementType.PARAMETER)
    public @interface RequiredField {

        Class<?> value();

        int bits() default 0;
    }

    static VarHandle findField(MethodHandles.Lookup lookup, String fieldName, Class<?> type) {
        try {
            return lookup.findVarHandle(lookup.lookupClass(), fieldName, type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public abstract static class InlinableField {

        InlinableField() {
        }
    }

    /** A slice of bits of an int field. */
    public static final class StateField extends InlinableField {

        private final VarHandle handle;
        private final int offset;
        private final int mask;

        private StateField(VarHandle handle, int offset, int length) {
            this.handle = handle;
            this.offset = offset;
            this.mask = length == 32 ? -1 : (1 << length) - 1;
        }

        public static StateField create(MethodHandles.Lookup lookup, String fieldName) {
            return new StateField(findField(lookup, fieldName, int.class), 0, 32);
        }

        /** The bits offset to offset + length of this slice. */
        public StateField subUpdater(int newOffset, int length) {
            // No check here that the slice fits within this field's bits, unlike the framework's
            // subUpdater, which rejects such a slice.
            return new StateField(handle, offset + newOffset, length);
        }

        public int get(Node node) {
            return ((int) handle.get(node) >>> offset) & mask;
        }

        public void set(Node node, int value) {
            int field = (int) handle.get(node);
            handle.set(node, (field & ~(mask << offset)) | ((value & mask) << offset));
        }
    }

    public static final class ReferenceField<T> extends InlinableField {

        private final VarHandle handle;

        private ReferenceField(VarHandle handle) {
            this.handle = handle;
        }

        public static <T> ReferenceField<T> create(MethodHandles.Lookup lookup, String fieldName, Class<T> type) {
            return new ReferenceField<>(findField(lookup, fieldName, type));
        }

        @SuppressWarnings("unchecked")
        public T getVolatile(Node node) {
            return (T) handle.getVolatile(node);
        }

        public boolean compareAndSet(Node node, T expect, T update) {
            return handle.compareAndSet(node, expect, update);
        }
    }

    /** The fields handed to an inlined node. */
    public static final class InlineTarget {

        private final Class<?> targetClass;
        private final InlinableField[] fields;

        private InlineTarget(Class<?> targetClass, InlinableField[] fields) {
            this.targetClass = targetClass;
            this.fields = fields;
        }

        public static InlineTarget create(Class<?> targetClass, InlinableField... fields) {
            return new InlineTarget(targetClass, fields);
        }

        public Class<?> getTargetClass() {
            return targetClass;
        }

        /** The bits offset to offset + bits of the first state field. */
        public StateField getState(int offset, int bits) {
            return ((StateField) fields[0]).subUpdater(offset, bits);
        }
    }
}
