/*
 * Serializable singleton for a coroutine context with no elements, acting as the identity for
 * context composition: get finds nothing and returns null, minusKey returns the same instance,
 * plus returns the other context unchanged, and fold returns the initial value without invoking
 * the operation.
 */
package app.coroutine;

import java.io.Serializable;

import functions.Function2;

import checks.ParameterChecks;

/**
 * 空コンテキスト
 */
public final class EmptyContext implements CoroutineContext, Serializable {
    private static final long serialVersionUID = 0;

    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    /**
     * Deserialization is redirected to INSTANCE, so a deserialized empty context is the same
     * object and reference comparisons with it keep working.
     */
    private final Object readResolve() {
        return INSTANCE;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        ParameterChecks.checkNotNull(key, "key");
        return null;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        ParameterChecks.checkNotNull(key, "key");
        return this;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        ParameterChecks.checkNotNull(context, "context");
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        ParameterChecks.checkNotNull(operation, "operation");
        return initial;
    }
}
