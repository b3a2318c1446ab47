/*
 * Makes a Java lambda an interop executable. A static initializer registers a hand-written
 * InteropLibrary export for GuestFunction, so tests can pass it wherever the NFI expects a guest
 * function.
 */
package nfi.example;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryExport;

import java.util.function.Function;

/**
 * A guest function, as a guest language hands it to the NFI: an executable interop value.
 */
final class GuestFunction {

    private final Function<Object[], Object> body;

    GuestFunction(Function<Object[], Object> body) {
        this.body = body;
    }

    static {
        // One stateless instance serves every receiver: it accepts only GuestFunction and hands
        // the argument array to the body unchanged.
        InteropLibrary library = new InteropLibrary() {

            @Override
            public boolean accepts(Object receiver) {
                return receiver instanceof GuestFunction;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the instance is never inserted into a node tree and can be
                // shared by the cached and uncached paths.
                return false;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                return true;
            }

            @Override
            public Object execute(Object receiver, Object... arguments) {
                return ((GuestFunction) receiver).body.apply(arguments);
            }
        };
        // Registration runs when the class initializes, which happens before the first instance
        // exists and so before any instance reaches interop.
        LibraryExport.register(GuestFunction.class, new LibraryExport<InteropLibrary>(InteropLibrary.class, GuestFunction.class, false, false, 0) {

            @Override
            protected InteropLibrary createUncached(Object receiver) {
                return library;
            }

            @Override
            protected InteropLibrary createCached(Object receiver) {
                return library;
            }
        });
    }
}
