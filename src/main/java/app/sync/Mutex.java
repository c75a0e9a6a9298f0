package app.sync;

import app.coroutine.Continuation;

import core.Unit;

/**
 * ミューテクス
 */
public interface Mutex {

    /**
     * ミューテクス 状態
     *
     * @return ロック中なら true
     */
    boolean isLocked();

    /**
     * ミューテクスロック
     *
     * @param owner      オーナー
     * @param completion 完了
     * @return 処理結果
     */
    Object lock(Object owner, Continuation<? super Unit> completion);

    /**
     * ミューテクスロック解除
     *
     * @param owner オーナー
     */
    void unlock(Object owner);

    /**
     * ミューテクスデフォルト
     */
    final class MutexDefaults {

        /**
         * ロック解除
         *
         * @param instance  インスタンス
         * @param owner     オーナー
         * @param mask      デフォルト引数マスク（ビット 1 でオーナーを null にする）
         * @param any       null 以外は非対応
         */
        public static void unlock(Mutex instance, Object owner, int mask, Object any) {
            // A non-null any marks a super call with defaults, which this helper cannot dispatch.
            if (any != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            // For example, mask 1 unlocks with a null owner, while mask 0 passes owner through as
            // given.
            instance.unlock((mask & 1) != 0 ? null : owner);
        }

    }

}
