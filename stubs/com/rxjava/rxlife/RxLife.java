// Stand-in for RxLife: delivers on the main thread and silently disposes when the owner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class RxLife {
    private RxLife() {
    }

    /**
     * Unlike RxLife, whose toMain gives a converter for Flowable, Single, Maybe and Completable
     * too, this stub converts an Observable only.
     */
    public static <T> ObservableConverter<T, Observable<T>> toMain(LifecycleOwner owner) {
        return upstream -> new Observable<T>() {
            @Override
            protected void subscribeActual(Observer<? super T> observer) {
                upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(new LifeObserver<>(owner.getLifecycle(), observer));
            }
        };
    }

    private static final class LifeObserver<T> implements Observer<T>, Disposable, LifecycleEventObserver {
        private final Lifecycle lifecycle;
        private final Observer<? super T> downstream;
        private Disposable upstream;
        private volatile boolean disposed;

        LifeObserver(Lifecycle lifecycle, Observer<? super T> downstream) {
            this.lifecycle = lifecycle;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
            downstream.onSubscribe(this);
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) dispose();
            else if (!disposed) lifecycle.addObserver(this);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) dispose();
        }

        @Override
        public void onNext(T t) {
            if (!disposed) downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            if (disposed) return;
            disposed = true;
            lifecycle.removeObserver(this);
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (disposed) return;
            disposed = true;
            lifecycle.removeObserver(this);
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            if (disposed) return;
            disposed = true;
            upstream.dispose();
            AndroidSchedulers.mainThread().scheduleDirect(() -> lifecycle.removeObserver(this));
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
