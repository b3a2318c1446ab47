/*
 * Replaces the NFI's native backend: a stand-in for the maker's backend, doing the native work
 * through jffi.
 */
package nfi.nativebackend;

import com.kenai.jffi.Closure;
import com.oracle.truffle.api.interop.InteropLibrary;

import java.lang.ref.Cleaner;

/**
 * A native function pointer that calls back into an executable. The pointer stays valid while this
 * object is reachable; after that its jffi handle is disposed, which gives the native code back to
 * jffi's closure pool.
 */
final class NativeClosure {

    private static final Cleaner CLEANER = Cleaner.create();

    private final Closure.Handle handle;

    NativeClosure(Closure.Handle handle) {
        this.handle = handle;
        CLEANER.register(this, handle::dispose);
    }

    long getAddress() {
        return handle.getAddress();
    }

    /**
     * The code that the native function pointer runs. It must not refer to its NativeClosure: jffi
     * keeps it reachable until the handle is disposed.
     */
    static final class Callback implements Closure {

        private final NativeSignature signature;
        private final Object executable;

        Callback(NativeSignature signature, Object executable) {
            this.signature = signature;
            this.executable = executable;
        }

        /**
         * Executes the executable with the native arguments. No exception can pass through the
         * native frames: one is printed, and the call returns zero.
         */
        @Override
        public void invoke(Closure.Buffer buffer) {
            try {
                Object[] args = new Object[signature.argTypes.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = signature.readArgument(buffer, i);
                }
                signature.setReturn(buffer, InteropLibrary.getUncached().execute(executable, args));
            } catch (Throwable t) {
                t.printStackTrace();
                signature.setZeroReturn(buffer);
            }
        }
    }

    static final class Interop extends InteropLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return receiver instanceof NativeClosure;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public boolean isPointer(Object receiver) {
            return true;
        }

        @Override
        public long asPointer(Object receiver) {
            return ((NativeClosure) receiver).getAddress();
        }
    }
}
