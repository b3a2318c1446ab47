/*
 * Stand-in for the framework: the base of every library, a node that answers a library's messages
 * for the receivers it accepts.
 */
package com.oracle.truffle.api.library;

import com.oracle.truffle.api.nodes.Node;

public abstract class Library extends Node {

    /** Set on dispatching instances: how many receivers' libraries they cache, and those libraries. */
    int dispatchLimit;
    Library[] dispatchCache = new Library[0];

    protected Library() {
    }

    public abstract boolean accepts(Object receiver);
}
