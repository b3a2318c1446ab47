/*
 * Stand-in for the framework: a node that calls one call target.
 */
package com.oracle.truffle.api.nodes;

import com.oracle.truffle.api.CallTarget;

public final class DirectCallNode extends Node {

    private final CallTarget target;

    private DirectCallNode(CallTarget target) {
        this.target = target;
    }

    public static DirectCallNode create(CallTarget target) {
        return new DirectCallNode(target);
    }

    public Object call(Object... arguments) {
        return target.call(arguments);
    }
}
