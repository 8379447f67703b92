/*
 * Bridges an inner Observable into an outer emitter, so one Observable can be built on another
 * inside an ObservableOnSubscribe.
 */
package app;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Passes everything it observes on to an emitter; disposing the emitter disposes the
 * subscription.
 */
public class EmitterObserver<T> implements Observer<T> {

    public final ObservableEmitter<T> emitter;

    public EmitterObserver(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        emitter.setDisposable(d);
    }

    @Override
    public void onNext(T value) {
        emitter.onNext(value);
    }

    @Override
    public void onError(Throwable e) {
        // tryOnError drops errors that arrive after the outer subscriber has disposed.
        emitter.tryOnError(e);
    }

    @Override
    public void onComplete() {
        emitter.onComplete();
    }
}
