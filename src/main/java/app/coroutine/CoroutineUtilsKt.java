/*
 * Starts a suspendable block on a receiver. startCoroutine builds an unintercepted continuation
 * from the block, receiver and completion, and passes it through Continuations.intercepted. It
 * then resumes that continuation once with a successful Unit result, which begins executing the
 * block.
 */
package app.coroutine;

import functions.Function2;

import checks.ParameterChecks;

import core.Outcome;
import core.Unit;

import intrinsics.Continuations;

/**
 * コルーチンユーティリティ
 */
public final class CoroutineUtilsKt {

    /**
     * コルーチン開始
     *
     * @param block      スタート関数
     * @param receiver   レシーバー
     * @param completion 完了
     * @param <R>        タイプ
     * @param <T>        タイプ
     */
    public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
        // Only the block and completion are null-checked; the receiver may be null.
        ParameterChecks.checkNotNull(block, "<this>");
        ParameterChecks.checkNotNull(completion, "completion");
        Continuation tc = Continuations.intercepted(Continuations.createUnintercepted(block, receiver, completion));
        Outcome.Companion companion = Outcome.Companion;
        tc.resumeWith(Outcome.success(Unit.INSTANCE));
    }

}
