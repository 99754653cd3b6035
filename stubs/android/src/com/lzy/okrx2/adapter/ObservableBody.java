/*
 * Stand-in for OkRx2's ObservableBody (com.lzy.okrx2), which no registry serves: turns an OkGo
 * request into an Observable of its converted body; each subscription runs the request once.
 */
package com.lzy.okrx2.adapter;

import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;

public class ObservableBody<T> {

    public Observable<T> adapt(PostRequest<T> request) {
        return Observable.create(emitter -> {
            try {
                T body = request.execute();
                emitter.onNext(body);
                emitter.onComplete();
            } catch (Throwable t) {
                emitter.tryOnError(t);
            }
        });
    }
}
