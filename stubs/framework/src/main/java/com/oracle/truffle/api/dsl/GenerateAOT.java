/*
 * Stand-in for the framework: ahead-of-time preparation of nodes. The Provider's default methods
 * do nothing, for a library that has nothing to prepare.
 */
package com.oracle.truffle.api.dsl;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface GenerateAOT {

    interface Provider {

        default void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        }

        default void prepareForAOT(TruffleLanguage<?> language, RootNode root, Node inlinedHost) {
        }
    }
}
