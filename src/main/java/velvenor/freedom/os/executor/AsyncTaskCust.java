/*
 * execute hands one job to the shared pool. That job sets its thread's priority, runs
 * doInBackground, posts onPostExecute to the main looper, and restores the priority. When
 * doInBackground throws a RuntimeException, it is logged and onPostExecute is not called.
 */
package velvenor.freedom.os.executor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A small AsyncTask: doInBackground runs on {@link BackTaskEngine}'s pool at the priority asked
 * for, and onPostExecute gets its result on the main thread.
 */
public abstract class AsyncTaskCust<Params, Result> {

    public enum AsyncTaskPiority {
        Low(Thread.MIN_PRIORITY), Normal(Thread.NORM_PRIORITY), High(Thread.MAX_PRIORITY);

        final int threadPriority;

        AsyncTaskPiority(int threadPriority) {
            this.threadPriority = threadPriority;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(AsyncTaskPiority priority, Params... params) {
        BackTaskEngine.getInstance().submit(() -> {
            Thread thread = Thread.currentThread();
            int oldPriority = thread.getPriority();
            // The pool's threads are reused, so the priority they had is put back in finally for
            // the next job.
            thread.setPriority(priority.threadPriority);
            try {
                Result result = doInBackground(params);
                // Posted even when the result is null.
                MAIN.post(() -> onPostExecute(result));
            } catch (RuntimeException e) {
                Log.e("AsyncTaskCust", "doInBackground failed", e);
            } finally {
                thread.setPriority(oldPriority);
            }
        });
    }
}
