/*
 * Base class for coroutine context elements that only need to supply their key. The constructor
 * stores the key and getKey returns it. get, minusKey, plus and fold are each forwarded to the
 * interface's DefaultImpls helpers, with this element passed as the receiver.
 */
package app.coroutine;

import functions.Function2;

import checks.ParameterChecks;

/**
 * 抽象コルーチン要素
 */
public abstract class AbstractCoroutineElement implements CoroutineContext.Element {

    private final CoroutineContext.Key<?> key;

    public AbstractCoroutineElement(CoroutineContext.Key<?> key) {
        // Rejects a null key at construction, so getKey never returns null.
        ParameterChecks.checkNotNull(key, "key");
        this.key = key;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public CoroutineContext.Key<?> getKey() {
        return key;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

}
