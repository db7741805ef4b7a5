package com.seltanex.soltefen.widgets.state;

import android.content.Context;
import android.view.View;

/**
 * Loading states (loading, empty, error, no network) shown in place of a screen's content. An
 * {@link Adapter} builds the view of a state from the {@link Holder} of the screen it serves.
 */
public class THLoadingHelper {

    public interface Adapter {
        /** The view for the state status; convertView is the one built last time, to reuse. */
        View getView(Holder holder, View convertView, int status);
    }

    /** What a state view needs from its screen: a context, the retry task and its texts and images. */
    public static class Holder {
        private final Context context;
        private final Runnable retryTask;
        private final StateResource resource;

        public Holder(Context context, Runnable retryTask, StateResource resource) {
            this.context = context;
            this.retryTask = retryTask;
            this.resource = resource;
        }

        public Context getContext() {
            return context;
        }

        public Runnable getRetryTask() {
            return retryTask;
        }

        public StateResource getResource() {
            return resource;
        }
    }
}
