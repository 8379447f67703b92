package app.presenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Refreshes the display on each tick. onError and onComplete do nothing, so refreshing stops when
 * the stream ends or its disposable is disposed.
 */
public class RefreshObserver implements Observer<Long> {
    public final PrayerDisplay display;
    public Disposable disposable;

    public RefreshObserver(PrayerDisplay display) {
        this.display = display;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(Long tick) {
        display.refreshPrayerInfo();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
