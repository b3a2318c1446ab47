package com.oracle.truffle.nfi;

import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;

/**
 * A backend symbol with a signature bound to it: executable, and a native pointer.
 */
final class NFISymbol {

    final Object nativeSymbol;
    final NFISignature signature;

    private NFISymbol(Object nativeSymbol, NFISignature signature) {
        this.nativeSymbol = nativeSymbol;
        this.signature = signature;
    }

    /**
     * Binds the signature to a backend symbol or pointer, or to the symbol of another NFISymbol.
     */
    static NFISymbol createBound(NFISignature signature, Object function) {
        // Rebinding a bound symbol uses its backend symbol, so symbols never nest and the new
        // signature replaces the old one.
        Object nativeSymbol = function instanceof NFISymbol ? ((NFISymbol) function).nativeSymbol : function;
        return new NFISymbol(nativeSymbol, signature);
    }

    Object execute(Object[] args, CallSignatureNode callSignature) throws ArityException, UnsupportedTypeException, UnsupportedMessageException {
        // The signature is called with this symbol as the function, not with nativeSymbol.
        return signature.call(this, args, callSignature);
    }

    boolean isPointer(InteropLibrary nativeInterop) {
        // Pointer queries go to the backend symbol.
        return nativeInterop.isPointer(nativeSymbol);
    }

    long asPointer(InteropLibrary nativeInterop) throws UnsupportedMessageException {
        return nativeInterop.asPointer(nativeSymbol);
    }
}
