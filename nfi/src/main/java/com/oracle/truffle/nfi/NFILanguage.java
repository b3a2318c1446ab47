package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.nodes.Node;

/**
 * The NFI language: parses a library source or a signature source into its root node.
 */
final class NFILanguage extends TruffleLanguage<NFIContext> {

    static final String ID = "nfi";

    private static final ContextReference<NFIContext> CONTEXT_REFERENCE = ContextReference.create(NFILanguage.class);

    static NFIContext getContext(Node node) {
        return CONTEXT_REFERENCE.get(node);
    }

    @Override
    protected NFIContext createContext(Env env) {
        return new NFIContext();
    }

    @Override
    protected CallTarget parse(ParsingRequest request) {
        // A source starting with '(' is parsed as a signature and anything else as a library. A
        // syntax error escapes from here as NFIParserException.
        return new NFIParser(request.getSource().getCharacters()).parse(this).getCallTarget();
    }

    /**
     * Throws an interop exception on to the guest, whose call declares it, from code that does not.
     */
    @SuppressWarnings("unchecked")
    static <E extends Exception> RuntimeException silenceException(Exception ex) throws E {
        // The cast to E is erased at run time, so the checked exception is rethrown unchanged and
        // never wrapped.
        throw (E) ex;
    }
}
