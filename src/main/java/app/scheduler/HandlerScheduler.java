/*
 * Runs reactive scheduler tasks on an Android Handler's thread. Direct schedule calls, and each
 * worker from createWorker, first pass the task through the plugin onSchedule hook and wrap it in
 * a ScheduledRunnable. They then post it with the delay converted to milliseconds and return the
 * ScheduledRunnable as the task's Disposable. Workers also tag their messages with themselves, so
 * disposing a worker removes every task it queued. The runnable reports any thrown error to the
 * plugin error hook instead of letting it reach the Handler's looper.
 */
package app.scheduler;

import reactive.Scheduler;

import android.os.Handler;
import android.os.Message;

import disposables.Disposable;
import disposables.Disposables;

import java.util.concurrent.TimeUnit;

final class HandlerScheduler extends Scheduler {
   private final Handler handler;

   HandlerScheduler(Handler handler) {
      this.handler = handler;
   }

   @Override
   public Scheduler.Worker createWorker() {
      return new HandlerWorker(this.handler);
   }

   @Override
   public Disposable schedule(Runnable runnable, long delay, TimeUnit unit) {
      if (runnable != null) {
         if (unit != null) {
            runnable = plugins.ReactivePlugins.onSchedule(runnable);
            HandlerScheduler.ScheduledRunnable scheduled = new HandlerScheduler.ScheduledRunnable(this.handler, runnable);
            // unit.toMillis truncates, so a sub-millisecond delay such as 500 microseconds is
            // posted with zero delay.
            this.handler.postDelayed(scheduled, unit.toMillis(delay));
            return scheduled;
         } else {
            throw new NullPointerException("unit == null");
         }
      } else {
         throw new NullPointerException("run == null");
      }
   }

   private static final class HandlerWorker extends Scheduler.Worker {
      private volatile boolean disposed;
      private final Handler handler;

      HandlerWorker(Handler handler) {
         this.handler = handler;
      }

      @Override
      public Disposable schedule(Runnable runnable, long delay, TimeUnit unit) {
         if (runnable != null) {
            if (unit != null) {
               // A disposed worker schedules nothing and hands back an already-disposed
               // Disposable.
               if (this.disposed) {
                  return Disposables.disposed();
               } else {
                  runnable = plugins.ReactivePlugins.onSchedule(runnable);
                  HandlerScheduler.ScheduledRunnable scheduled = new HandlerScheduler.ScheduledRunnable(this.handler, runnable);
                  Message message = Message.obtain(this.handler, scheduled);
                  // the worker is the message token so dispose() can remove all its messages
                  message.obj = this;
                  this.handler.sendMessageDelayed(message, unit.toMillis(delay));
                  // This second check covers a dispose that ran concurrently after the first check
                  // but before the message was queued; that dispose's removeCallbacksAndMessages
                  // could have missed this message, so it is removed here.
                  if (this.disposed) {
                     this.handler.removeCallbacks(scheduled);
                     return Disposables.disposed();
                  } else {
                     return scheduled;
                  }
               }
            } else {
               throw new NullPointerException("unit == null");
            }
         } else {
            throw new NullPointerException("run == null");
         }
      }

      @Override
      public void dispose() {
         // The flag is set before the queue is cleared, so a concurrent schedule sees it on its
         // re-check.
         this.disposed = true;
         this.handler.removeCallbacksAndMessages(this);
      }

      @Override
      public boolean isDisposed() {
         return this.disposed;
      }
   }

   private static final class ScheduledRunnable implements Runnable, Disposable {
      private volatile boolean disposed;
      private final Handler handler;
      private final Runnable runnable;

      ScheduledRunnable(Handler handler, Runnable runnable) {
         this.handler = handler;
         this.runnable = runnable;
      }

      @Override
      public void dispose() {
         this.disposed = true;
         // Removing the callback only prevents a run that has not started yet; a task that is
         // already running finishes.
         this.handler.removeCallbacks(this);
      }

      @Override
      public boolean isDisposed() {
         return this.disposed;
      }

      @Override
      public void run() {
         try {
            this.runnable.run();
         } catch (Throwable error) {
            plugins.ReactivePlugins.onError(error);
         }

      }
   }
}
