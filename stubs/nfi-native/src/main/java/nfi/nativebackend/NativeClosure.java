/*
 * Replaces the NFI's native backend: a stand-in for the maker's backend, doing the native work
 * through jffi.
 */
package nfi.nativebackend;

import com.kenai.jffi.Closure;
import com.oracle.truffle.api.interop.InteropLibrary;

import java.lang.ref.Cleaner;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A native function pointer that calls back into an executable. The pointer stays valid while this
 * object is reachable; after that its jffi handle is disposed, which gives the native code back to
 * jffi's closure pool, and its last string result is freed.
 */
final class NativeClosure {

    private static final Cleaner CLEANER = Cleaner.create();

    private final Closure.Handle handle;

    NativeClosure(Closure.Handle handle, Callback callback) {
        this.handle = handle;
        CLEANER.register(this, () -> {
            handle.dispose();
            callback.setResultMemory(List.of());
        });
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
        /**
         * Frees the native memory of the last string result, which stays valid until the closure
         * returns again.
         */
        private final AtomicReference<List<Runnable>> resultMemory = new AtomicReference<>(List.of());

        Callback(NativeSignature signature, Object executable) {
            this.signature = signature;
            this.executable = executable;
        }

        /**
         * Executes the executable with the native arguments. No exception can pass through the
         * native frames: the call returns zero, and the exception is kept for the native call in
         * progress on this thread, which throws it when it returns; with none in progress, it is
         * printed.
         */
        @Override
        public void invoke(Closure.Buffer buffer) {
            List<Runnable> memory = new ArrayList<>();
            try {
                Object[] args = new Object[signature.argTypes.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = signature.readArgument(buffer, i);
                }
                signature.setReturn(buffer, InteropLibrary.getUncached().execute(executable, args), memory);
            } catch (Throwable t) {
                Throwable[] pending = NativeSignature.PENDING_EXCEPTION.get();
                if (pending == null) {
                    t.printStackTrace();
                } else if (pending[0] == null) {
                    pending[0] = t;
                }
                signature.setZeroReturn(buffer);
            }
            setResultMemory(memory);
        }

        void setResultMemory(List<Runnable> memory) {
            for (Runnable free : resultMemory.getAndSet(memory)) {
                free.run();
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
