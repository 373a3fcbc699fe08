/*
 * Static helpers that describe an object by its class name and identity hash.
 */
package unnamed;

public abstract class ObjectDescriptions {
    public static final String simpleClassName(Object obj) {
        return obj.getClass().getSimpleName();
    }

    public static final String identityHashHex(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * Wrappers describe themselves with toString; any other continuation gets its toString plus
     * "@" and its identity hash in hex. If building that string throws, the failure is caught and
     * the fully qualified class name replaces toString.
     */
    public static final String describe(Continuation continuation) {
        Object result;
        if (continuation instanceof ContinuationWrapper) {
            return continuation.toString();
        }
        try {
            result = Outcome.wrap(continuation + "@" + identityHashHex(continuation));
        } catch (Throwable th) {
            result = Outcome.wrap(Outcomes.failure(th));
        }
        Throwable failure = Outcome.failureOf(result);
        if (failure == null) {
            return (String) result;
        }
        return continuation.getClass().getName() + '@' + identityHashHex(continuation);
    }
}
