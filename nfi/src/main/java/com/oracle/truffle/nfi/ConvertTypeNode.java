package com.oracle.truffle.nfi;

import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.Node;

/**
 * Converts a value of a type between its guest and its native form.
 */
abstract class ConvertTypeNode extends Node {

    abstract Object execute(NFIType type, Object value) throws UnsupportedTypeException;

    /**
     * Delegates to a converter built for one kind of type, so no lookup through the type is needed
     * on this path.
     */
    static Object doCached(NFIType type, Object value, OptimizedConvertTypeNode convertImpl) throws UnsupportedTypeException {
        return convertImpl.execute(type, value);
    }

    /**
     * A converter made for one kind of type by its cached state.
     */
    abstract static class OptimizedConvertTypeNode extends ConvertTypeNode {

        /**
         * The cached state that made this node.
         */
        NFIType.TypeCachedState typeState;
    }

    abstract static class ConvertToNativeNode extends ConvertTypeNode {

        /**
         * Fetches the uncached to-native converter from the type's cached state on every call, so
         * it serves any type without a node per type.
         */
        static Object doGeneric(NFIType type, Object value) throws UnsupportedTypeException {
            return type.cachedState.getUncachedToNative().execute(type, value);
        }
    }

    abstract static class ConvertFromNativeNode extends ConvertTypeNode {

        /**
         * Same as the to-native case, using the uncached from-native converter.
         */
        static Object doGeneric(NFIType type, Object value) throws UnsupportedTypeException {
            return type.cachedState.getUncachedFromNative().execute(type, value);
        }
    }
}
