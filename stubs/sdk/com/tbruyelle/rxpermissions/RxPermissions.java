// Stand-in for RxPermissions 0.8 (com.tbruyelle.rxpermissions): every permission asked for is granted.
package com.tbruyelle.rxpermissions;

import android.content.Context;

import rx.Observable;

public class RxPermissions {
    private static RxPermissions instance;

    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) {
            instance = new RxPermissions();
        }
        return instance;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.just(true);
    }
}
