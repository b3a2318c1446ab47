package com.oracle.truffle.nfi;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.nfi.ConvertTypeNode.OptimizedConvertTypeNode;
import com.oracle.truffle.nfi.api.SignatureLibrary;

/**
 * The cached state of function pointer types, whose NFIType carries the pointer's signature. To
 * native, a guest function becomes a closure of that signature; from native, the pointer comes back
 * bound to it.
 */
final class SignatureTypeCachedState extends NFIType.TypeCachedState {

    /**
     * A single instance serves every function pointer type, because the signature lives in
     * NFIType.signature and not in this state.
     */
    static final SignatureTypeCachedState INSTANCE = new SignatureTypeCachedState();

    private static final LibraryFactory<SignatureLibrary> SIGNATURE_LIBRARY = LibraryFactory.resolve(SignatureLibrary.class);
    /**
     * The uncached converters hold no state, so one instance of each serves every signature type.
     */
    private static final ClosureToNative UNCACHED_TO_NATIVE = new ClosureToNative();
    private static final BindFromNative UNCACHED_FROM_NATIVE = new BindFromNative();

    private SignatureTypeCachedState() {
        // Each function pointer takes exactly one managed argument.
        super(1);
    }

    @Override
    OptimizedConvertTypeNode createToNative() {
        return withState(new ClosureToNative());
    }

    @Override
    OptimizedConvertTypeNode createFromNative() {
        return withState(new BindFromNative());
    }

    @Override
    ConvertTypeNode getUncachedToNative() {
        return UNCACHED_TO_NATIVE;
    }

    @Override
    ConvertTypeNode getUncachedFromNative() {
        return UNCACHED_FROM_NATIVE;
    }

    /**
     * A guest function that is not a native pointer becomes a closure; anything else goes to the
     * backend as a pointer.
     */
    static final class ClosureToNative extends OptimizedConvertTypeNode {

        @Override
        Object execute(NFIType type, Object value) {
            InteropLibrary interop = InteropLibrary.getUncached();
            // An executable value that is already a pointer is passed as it is, not wrapped in a
            // new closure.
            if (interop.isExecutable(value) && !interop.isPointer(value)) {
                return SIGNATURE_LIBRARY.getUncached().createClosure(type.signature, value);
            }
            return value;
        }
    }

    /**
     * A native function pointer, bound to the signature; the null pointer stays the null pointer.
     */
    static final class BindFromNative extends OptimizedConvertTypeNode {

        @Override
        Object execute(NFIType type, Object value) {
            if (value instanceof Long) {
                NFIPointer pointer = NFIPointer.create((Long) value);
                // The identity comparison lets only the shared nullPtr() instance skip binding.
                return pointer == NFIPointer.nullPtr() ? pointer : SIGNATURE_LIBRARY.getUncached().bind(type.signature, pointer);
            }
            // A value that is not a Long is returned unbound.
            return value;
        }
    }
}
