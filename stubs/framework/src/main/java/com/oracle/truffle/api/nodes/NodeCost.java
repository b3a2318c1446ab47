/*
 * Stand-in for the framework: how specialized a node is.
 */
package com.oracle.truffle.api.nodes;

public enum NodeCost {
    NONE,
    UNINITIALIZED,
    MONOMORPHIC,
    POLYMORPHIC,
    MEGAMORPHIC
}
