package com.oracle.truffle.nfi;

import com.oracle.truffle.nfi.ConvertTypeNode.OptimizedConvertTypeNode;

/**
 * A type of a signature: the backend's type, and the cached state that makes its converters.
 */
final class NFIType {

    final TypeCachedState cachedState;
    final Object backendType;
    /**
     * The signature of a function pointer type, else null.
     */
    final NFISignature signature;

    NFIType(TypeCachedState cachedState, Object backendType, NFISignature signature) {
        this.cachedState = cachedState;
        this.backendType = backendType;
        this.signature = signature;
    }

    /**
     * What all types of one kind share: the converters between guest and native values, and how
     * many guest arguments a type takes (the env type takes none).
     */
    abstract static class TypeCachedState {

        final int managedArgCount;

        TypeCachedState(int managedArgCount) {
            this.managedArgCount = managedArgCount;
        }

        abstract OptimizedConvertTypeNode createToNative();

        abstract OptimizedConvertTypeNode createFromNative();

        abstract ConvertTypeNode getUncachedToNative();

        abstract ConvertTypeNode getUncachedFromNative();

        /**
         * Tags a converter made by a subclass with this state and returns it, so a create method
         * can end in one expression. The node is changed in place and the same node is returned.
         */
        final OptimizedConvertTypeNode withState(OptimizedConvertTypeNode node) {
            node.typeState = this;
            return node;
        }
    }
}
