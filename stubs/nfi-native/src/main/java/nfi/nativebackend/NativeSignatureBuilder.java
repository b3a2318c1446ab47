/*
 * Replaces the NFI's native backend: a stand-in for the maker's backend, doing the native work
 * through jffi.
 */
package nfi.nativebackend;

import com.kenai.jffi.CallContext;
import com.kenai.jffi.CallingConvention;
import com.kenai.jffi.Type;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureBuilderLibrary;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the types of a signature; the receiver of NFIBackendSignatureBuilderLibrary.
 */
final class NativeSignatureBuilder {

    private final List<NativeType> argTypes = new ArrayList<>();
    private NativeType retType = NativeType.simple(NativeSimpleType.VOID);
    /**
     * How many arguments come before the variadic ones, or -1 if the signature is not variadic.
     */
    private int fixedArgCount = -1;

    void addArgument(NativeType type) {
        argTypes.add(type);
    }

    void setReturnType(NativeType type) {
        retType = type;
    }

    void makeVarargs() {
        fixedArgCount = argTypes.size();
    }

    NativeSignature build() {
        NativeType[] args = argTypes.toArray(new NativeType[0]);
        Type[] ffiArgs = new Type[args.length];
        for (int i = 0; i < args.length; i++) {
            ffiArgs[i] = args[i].ffiType;
        }
        int fixed = fixedArgCount < 0 ? args.length : fixedArgCount;
        CallContext callContext = CallContext.getCallContext(retType.ffiType, fixed, ffiArgs, CallingConvention.DEFAULT, false);
        return new NativeSignature(callContext, retType, args);
    }

    static final class BuilderLibrary extends NFIBackendSignatureBuilderLibrary {

        @Override
        public boolean accepts(Object receiver) {
            return receiver instanceof NativeSignatureBuilder;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public void addArgument(Object receiver, Object type) {
            ((NativeSignatureBuilder) receiver).addArgument((NativeType) type);
        }

        @Override
        public void setReturnType(Object receiver, Object type) {
            ((NativeSignatureBuilder) receiver).setReturnType((NativeType) type);
        }

        @Override
        public void makeVarargs(Object receiver) {
            ((NativeSignatureBuilder) receiver).makeVarargs();
        }

        @Override
        public Object build(Object receiver) {
            return ((NativeSignatureBuilder) receiver).build();
        }
    }
}
