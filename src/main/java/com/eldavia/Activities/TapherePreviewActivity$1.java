/*
 * Adapts S3 transfer callbacks to an RxJava emitter for one upload: it emits true when the
 * transfer reaches COMPLETED and false on error, and ignores progress.
 */
package com.eldavia.activities;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import io.reactivex.ObservableEmitter;

public class TapherePreviewActivity$1 implements TransferListener {
    public final TransferObserver transferObserver;
    public final ObservableEmitter observableEmitter;

    public TapherePreviewActivity$1(TapherePreviewActivity tapherePreviewActivity, TransferObserver transferObserver, ObservableEmitter observableEmitter) {
        this.transferObserver = transferObserver;
        this.observableEmitter = observableEmitter;
    }

    @Override
    public void onStateChanged(int i, TransferState transferState) {
        // Reads the state from the stored observer rather than from the callback argument; any
        // other state emits nothing.
        if (TransferState.COMPLETED.equals(this.transferObserver.getState())) {
            this.observableEmitter.onNext(true);
        }
    }

    @Override
    public void onProgressChanged(int i, long j, long j2) {
    }

    @Override
    public void onError(int i, Exception exception) {
        this.observableEmitter.onNext(Boolean.valueOf(false));
    }
}
