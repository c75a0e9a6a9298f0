/*
 * One segment in a chain of semaphore segments, each linked to its predecessor. It holds a
 * fixed-size atomic slot array whose length comes from SemaphoreKt.getSegmentSize, the same value
 * getSlotCount reports. Cancelling a slot overwrites it with the shared cancelled marker and then
 * notifies the base Segment through onSlotCleaned.
 */
package app.sync;

import app.coroutine.CoroutineContext;

import java.util.concurrent.atomic.AtomicReferenceArray;

import internal.Segment;
import internal.Symbol;

/**
 * セマフォセグメント
 */
final class SemaphoreSegment extends Segment<SemaphoreSegment> {

    /**
     * セマフォセグメント コンストラクタ
     *
     * @param id          id
     * @param prev        セグメント
     * @param pointers    ポインター
     */
    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    private final AtomicReferenceArray slots;

    {
        // This initializer runs after the Segment constructor returns, so slots is still null
        // while that constructor executes.
        this.slots = new AtomicReferenceArray<>(SemaphoreKt.getSegmentSize());
    }

    @Override
    public int getSlotCount() {
        return SemaphoreKt.getSegmentSize();
    }

    @Override
    public void markSlotCancelled(int index, Throwable cause, CoroutineContext context) {
        Symbol slot = SemaphoreKt.getCancelled();
        getSlots().set(index, slot);
        onSlotCleaned();
    }

    /**
     * スロット
     *
     * @return スロット配列
     */
    public final AtomicReferenceArray getSlots() {
        return slots;
    }

    /**
     * 文字列
     *
     * @return 文字列表現
     */
    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + ']';
    }

}
