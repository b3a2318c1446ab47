/*
 * Replaces the NFI's native backend: a stand-in for the maker's backend, doing the native work
 * through jffi.
 */
package nfi.nativebackend;

import com.kenai.jffi.CallContext;
import com.kenai.jffi.CallingConvention;
import com.kenai.jffi.HeapInvocationBuffer;
import com.kenai.jffi.Invoker;
import com.kenai.jffi.Library;
import com.kenai.jffi.MemoryIO;
import com.kenai.jffi.Platform;
import com.kenai.jffi.Type;

/**
 * The JNI environment pointer of the current thread, asked of the Java VM with its GetEnv
 * function. jffi's own HeapInvocationBuffer.putJNIEnvironment() cannot be used: the native library
 * of jffi 1.3.13 rejects that argument ("Unsupported object type") on every invoke path.
 */
final class JNIEnvironment {

    private static final int JNI_OK = 0;
    private static final int JNI_VERSION_1_6 = 0x00010006;
    /**
     * The index of GetEnv in the function table of a JavaVM (JNIInvokeInterface_).
     */
    private static final int GET_ENV_INDEX = 6;

    private static final MemoryIO MEMORY = MemoryIO.getInstance();
    private static final int POINTER_SIZE = Platform.getPlatform().addressSize() / 8;
    private static final CallContext GET_ENV_CONTEXT = CallContext.getCallContext(Type.SINT32, 3, new Type[]{Type.POINTER, Type.POINTER, Type.SINT32},
                    CallingConvention.DEFAULT, false);

    /**
     * The Java VM, and its GetEnv function.
     */
    private static final long VM;
    private static final long GET_ENV;

    static {
        long getCreatedJavaVMs = Library.getDefault().getSymbolAddress("JNI_GetCreatedJavaVMs");
        if (getCreatedJavaVMs == 0) {
            throw new IllegalStateException("JNI_GetCreatedJavaVMs not found: " + Library.getLastError());
        }
        // jint JNI_GetCreatedJavaVMs(JavaVM **vmBuf, jsize bufLen, jsize *nVMs)
        CallContext context = CallContext.getCallContext(Type.SINT32, 3, new Type[]{Type.POINTER, Type.SINT32, Type.POINTER}, CallingConvention.DEFAULT, false);
        long memory = MEMORY.allocateMemory(POINTER_SIZE + 4, true);
        try {
            HeapInvocationBuffer buffer = new HeapInvocationBuffer(context);
            buffer.putAddress(memory);
            buffer.putInt(1);
            buffer.putAddress(memory + POINTER_SIZE);
            int result = Invoker.getInstance().invokeInt(context, getCreatedJavaVMs, buffer);
            if (result != JNI_OK || MEMORY.getInt(memory + POINTER_SIZE) < 1) {
                throw new IllegalStateException("JNI_GetCreatedJavaVMs failed: " + result);
            }
            VM = MEMORY.getAddress(memory);
            GET_ENV = MEMORY.getAddress(MEMORY.getAddress(VM) + (long) GET_ENV_INDEX * POINTER_SIZE);
        } finally {
            MEMORY.freeMemory(memory);
        }
    }

    private JNIEnvironment() {
    }

    /**
     * The current thread's JNIEnv pointer: (*vm)->GetEnv(vm, &env, JNI_VERSION_1_6).
     */
    static long get() {
        long memory = MEMORY.allocateMemory(POINTER_SIZE, true);
        try {
            HeapInvocationBuffer buffer = new HeapInvocationBuffer(GET_ENV_CONTEXT);
            buffer.putAddress(VM);
            buffer.putAddress(memory);
            buffer.putInt(JNI_VERSION_1_6);
            int result = Invoker.getInstance().invokeInt(GET_ENV_CONTEXT, GET_ENV, buffer);
            if (result != JNI_OK) {
                throw new IllegalStateException("GetEnv failed: " + result);
            }
            return MEMORY.getAddress(memory);
        } finally {
            MEMORY.freeMemory(memory);
        }
    }
}
