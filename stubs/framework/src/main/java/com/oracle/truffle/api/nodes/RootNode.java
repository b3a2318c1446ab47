/*
 * Stand-in for the framework: the root of a tree, executed through its call target.
 */
package com.oracle.truffle.api.nodes;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.frame.VirtualFrame;

public abstract class RootNode extends Node {

    private final TruffleLanguage<?> language;
    private CallTarget callTarget;

    protected RootNode(TruffleLanguage<?> language) {
        this.language = language;
    }

    public abstract Object execute(VirtualFrame frame);

    public final <T extends TruffleLanguage<?>> T getLanguage(Class<T> languageClass) {
        return languageClass.cast(language);
    }

    @Override
    public final RootNode getRootNode() {
        return this;
    }

    public final synchronized CallTarget getCallTarget() {
        if (callTarget == null) {
            // Here the call target just runs execute on a fresh frame, with no runtime behind it.
            callTarget = arguments -> execute(new VirtualFrame(arguments));
        }
        return callTarget;
    }
}
