/*
 * Extension helpers that forward signals to RxJava emitters only while the downstream is still
 * subscribed, so late results after disposal or cancellation are dropped. Also adds a Single retry
 * limited by a shared AtomicBoolean.
 */
package com.belvalix.line.vpn.utils.extensions

import io.reactivex.CompletableEmitter
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Clear disposes the held disposables but keeps the container reusable. It is skipped once the
 * container itself is disposed.
 */
fun CompositeDisposable.clearSafe() {
    if (!isDisposed) clear()
}

fun <T> SingleEmitter<T>.safeOnSuccess(t: T) {
    // A null t throws NullPointerException here, even though T allows null.
    if (!isDisposed) onSuccess(t!!)
}

fun <T : Any> SingleEmitter<T>.safeOnError(t: Throwable) {
    if (!isDisposed) onError(t)
}

fun CompletableEmitter.safeOnComplete() {
    if (!isDisposed) onComplete()
}

fun CompletableEmitter.safeOnError(t: Throwable) {
    if (!isDisposed) onError(t)
}

fun <T> FlowableEmitter<T>?.safeOnNext(t: T) {
    // A null receiver makes this a no-op, so callers can pass an emitter that was never assigned.
    if (this != null && !isCancelled) onNext(t!!)
}

fun <T : Any> FlowableEmitter<T>.safeOnComplete() {
    if (!isCancelled) onComplete()
}

fun <T : Any> FlowableEmitter<T>.safeOnError(t: Throwable) {
    if (!isCancelled) onError(t)
}

fun <T> ObservableEmitter<T>.safeOnNext(t: T) {
    if (!isDisposed) onNext(t!!)
}

fun <T : Any> ObservableEmitter<T>.safeOnComplete() {
    if (!isDisposed) onComplete()
}

fun <T : Any> ObservableEmitter<T>.safeOnError(t: Throwable) {
    if (!isDisposed) onError(t)
}

// Retries the upstream only once; the flag marks that the retry was used.
fun <T : Any> Single<T>.retryWhen(retryAtomic: AtomicBoolean): Single<T> =
    retryWhen { handler ->
        handler.flatMap { error ->
            if (!retryAtomic.get()) {
                // The first error finds the flag false, sets it and emits 1, which resubscribes. A
                // second error sees true and propagates. The flag is never reset here, so an
                // already-true flag means no retry at all.
                retryAtomic.set(true)
                Flowable.just(1)
            } else {
                Flowable.error<Int>(error)
            }
        }
    }
