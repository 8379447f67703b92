// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions), which Maven Central does not
// serve. request() asks through ActivityCompat.requestPermissions; the permission dialog pauses
// the activity, and when the activity resumes it emits whether every permission is now granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            if (isGranted(permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            LifecycleEventObserver observer = new LifecycleEventObserver() {
                boolean paused;

                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    // A resume counts only after a pause, which the dialog causes; with no dialog
                    // shown, nothing comes until a later pause and resume, where the real library
                    // answers false.
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        paused = true;
                    } else if (event == Lifecycle.Event.ON_RESUME && paused) {
                        activity.getLifecycle().removeObserver(this);
                        emitter.onNext(isGranted(permissions));
                        emitter.onComplete();
                    }
                }
            };
            activity.getLifecycle().addObserver(observer);
            emitter.setCancellable(() -> activity.getLifecycle().removeObserver(observer));
            ActivityCompat.requestPermissions(activity, permissions, 42);
        });
    }
}
