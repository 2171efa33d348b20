/*
 * Static helpers for message subscribers: an orderly stop for a thread pool, and a reflective call
 * that rethrows the called method's own exception.
 */
package io.belrevia.aws.message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

abstract class SubscriberUtil {

    static void stopThreadPool(ExecutorService pool, long timeout, TimeUnit unit) {
        pool.shutdown();
        try { pool.awaitTermination(timeout, unit); } catch (InterruptedException ex) { Thread.currentThread().interrupt(); }
        pool.shutdownNow();
    }

    static void safeInvoke(Object target, String methodName, Class<?>[] paramTypes, Object... args) throws Exception {
        Method method = target.getClass().getMethod(methodName, paramTypes);
        method.setAccessible(true);
        // The reflection wrapper is removed so callers see the target's exception. A cause that is
        // not an Exception, such as an Error, is rethrown still wrapped.
        try { method.invoke(target, args); } catch (InvocationTargetException ex) { throw ex.getCause() instanceof Exception cause ? cause : ex; }
    }
}
