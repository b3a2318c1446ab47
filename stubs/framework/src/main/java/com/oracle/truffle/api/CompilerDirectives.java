/*
 * Stand-in for the framework: directives for a compiler. Nothing compiles here, so the code always
 * runs in the interpreter and the directives do nothing.
 */
package com.oracle.truffle.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public final class CompilerDirectives {

    private CompilerDirectives() {
    }

    public static boolean inInterpreter() {
        return true;
    }

    public static void transferToInterpreterAndInvalidate() {
    }

    /**
     * The framework's CompilationFinal also has dimensions(); this one has no members.
     */
    @Target(ElementType.FIELD)
    public @interface CompilationFinal {
    }

    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    public @interface TruffleBoundary {
    }
}
