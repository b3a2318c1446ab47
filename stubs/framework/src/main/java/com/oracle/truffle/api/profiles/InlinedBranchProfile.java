/*
 * Stand-in for the framework: a branch profile whose one bit lives in a state field of the node
 * passed to each call.
 */
package com.oracle.truffle.api.profiles;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.nodes.Node;

public final class InlinedBranchProfile {

    private static final InlinedBranchProfile UNCACHED = new InlinedBranchProfile(null);

    /** One bit: the branch was entered. */
    private final StateField state;

    private InlinedBranchProfile(StateField state) {
        this.state = state;
    }

    public static InlinedBranchProfile inline(InlineTarget target) {
        return new InlinedBranchProfile(target.getState(0, 1));
    }

    public static InlinedBranchProfile getUncached() {
        return UNCACHED;
    }

    public void enter(Node node) {
        if (state != null && state.get(node) == 0) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            state.set(node, 1);
        }
    }

    /** Marks the branch as entered, so that it is never recorded again. */
    public void disable(Node node) {
        if (state != null) {
            state.set(node, 1);
        }
    }

    public void reset(Node node) {
        if (state != null) {
            state.set(node, 0);
        }
    }
}
