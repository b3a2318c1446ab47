/*
 * Stand-in for the framework: a node that calls any call target.
 */
package com.oracle.truffle.api.nodes;

import com.oracle.truffle.api.CallTarget;

public final class IndirectCallNode extends Node {

    private static final IndirectCallNode UNCACHED = new IndirectCallNode();

    private IndirectCallNode() {
    }

    public static IndirectCallNode create() {
        return new IndirectCallNode();
    }

    public static IndirectCallNode getUncached() {
        return UNCACHED;
    }

    @Override
    public boolean isAdoptable() {
        return this != UNCACHED;
    }

    public Object call(CallTarget target, Object... arguments) {
        return target.call(arguments);
    }
}
