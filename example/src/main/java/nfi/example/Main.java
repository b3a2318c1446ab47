package nfi.example;

import com.oracle.truffle.api.LanguageHost;
import com.oracle.truffle.api.interop.InteropLibrary;

/**
 * Does the host's part: evaluates a library source and reads a symbol from it, evaluates a
 * signature source, binds the symbol to it and calls it with the remaining arguments (integers as
 * Long, other numbers as Double, the rest as String), then prints the result.
 *
 * <pre>
 * Main 'load "libm.so.6"' pow '(double, double):double' 2 10
 * </pre>
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        LanguageHost host = LanguageHost.create("nfi");
        InteropLibrary interop = InteropLibrary.getUncached();
        // args[0] is a library source; evaluating it gives an object whose members are the
        // library's symbols.
        Object library = host.parse(args[0]).call();
        Object symbol = interop.readMember(library, args[1]);
        Object signature = host.parse(args[2]).call();
        Object function = interop.invokeMember(signature, "bind", symbol);
        // Earlier lines already fail with fewer than three arguments, so exactly three calls the
        // function with none.
        Object[] arguments = new Object[args.length - 3];
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = parseArgument(args[i + 3]);
        }
        System.out.println(interop.execute(function, arguments));
    }

    /**
     * Long is tried first, so "10" becomes 10L, "2.5" and "1e3" become Doubles, and "abc" stays a
     * String.
     */
    private static Object parseArgument(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException notLong) {
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException notDouble) {
                return text;
            }
        }
    }
}
