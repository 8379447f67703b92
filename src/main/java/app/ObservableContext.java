/*
 * Immutable holder given to ApiClientObservable, which builds each client from context and reads
 * the retry flag when a connection is suspended.
 */
package app;

import android.content.Context;

/**
 * The context the location observables build their GoogleApiClient from, and whether they keep
 * waiting for the client to reconnect when its connection is suspended.
 */
public class ObservableContext {
    public final Context context;
    public final boolean retryOnConnectionSuspended;

    public ObservableContext(Context context, boolean retryOnConnectionSuspended) {
        this.context = context;
        this.retryOnConnectionSuspended = retryOnConnectionSuspended;
    }
}
