/*
 * Adapts the callback-driven GoogleApiClient to RxJava. Each subscription builds and connects its
 * own client, and only when onConnected arrives does it hand the client and emitter to the
 * subclass's subscribe. A suspended connection either fails the emitter or waits for reconnection,
 * as ObservableContext says. Disposal runs through the cancellable.
 */
package app;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Connects a GoogleApiClient with the LocationServices API for each subscriber and calls
 * subscribe(client, emitter) once it is connected, on the client's thread. When the subscriber
 * disposes, unsubscribe(client) runs while the client is still connected, then it disconnects.
 */
public abstract class ApiClientObservable<T> implements ObservableOnSubscribe<T> {

    public final ObservableContext context;

    public ApiClientObservable(ObservableContext context) {
        this.context = context;
    }

    @Override
    public void subscribe(ObservableEmitter<T> emitter) {
        // A one-element array, because the callbacks below must reach a client that is built only
        // after them.
        GoogleApiClient[] client = new GoogleApiClient[1];
        client[0] = new GoogleApiClient.Builder(context.context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        try {
                            subscribe(client[0], emitter);
                        } catch (Throwable e) {
                            // tryOnError drops a failure that arrives after the subscriber has
                            // gone, instead of sending it to RxJava's global error handler.
                            emitter.tryOnError(e);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // The client reconnects by itself and onConnected subscribes again.
                        if (!context.retryOnConnectionSuspended) {
                            emitter.tryOnError(new IllegalStateException("Connection suspended: " + cause));
                        }
                    }
                })
                .build();
        // Registered before connect, so disposing before the connection completes still
        // disconnects the client.
        emitter.setCancellable(() -> {
            if (client[0].isConnected()) {
                unsubscribe(client[0]);
            }
            client[0].disconnect();
        });
        client[0].connect();
    }

    public abstract void subscribe(GoogleApiClient client, ObservableEmitter<? super T> emitter);

    public void unsubscribe(GoogleApiClient client) {
    }
}
