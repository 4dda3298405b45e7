// Stand-in for RxPermissions 0.x (RxJava 2): only what this app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/** Asks the platform for runtime permissions and emits whether they were all granted. */
public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On subscription (on the main thread) asks for the permissions not yet granted; emits true
     * once if every one is granted, false otherwise, then completes.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            final List<String> missing = new ArrayList<>();
            for (String p : permissions) if (!isGranted(p)) missing.add(p);
            // With no permissions passed, this stub emits true; RxPermissions throws
            // IllegalArgumentException for an empty request.
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>(1);
            launcher.add(activity.getActivityResultRegistry().register("rxpermissions#" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                        launcher.get(0).unregister();
                        boolean all = true;
                        for (String p : missing) all &= Boolean.TRUE.equals(result.get(p)) || isGranted(p);
                        emitter.onNext(all);
                        emitter.onComplete();
                    }));
            launcher.get(0).launch(missing.toArray(new String[0]));
        });
    }

    /**
     * Emits true when every permission not yet granted may still be asked for with an explanation;
     * false when one was denied for good (or never asked), so only the settings screen can grant it.
     */
    public Observable<Boolean> shouldShowRequestPermissionRationale(final Activity activity, final String... permissions) {
        return Observable.fromCallable(() -> {
            for (String p : permissions) {
                if (!isGranted(p) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) return false;
            }
            return true;
        });
    }
}
