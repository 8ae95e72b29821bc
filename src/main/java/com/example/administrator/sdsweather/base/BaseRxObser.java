/*
 * Implements all four Observer callbacks as empty methods, so a subclass that overrides only
 * onNext silently drops errors and completion.
 */
package com.example.administrator.sdsweather.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 只需覆写用到的回调
 */
public class BaseRxObser<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
