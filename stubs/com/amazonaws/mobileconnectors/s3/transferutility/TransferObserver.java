/*
 * Stand-in for the AWS SDK's TransferObserver (see README, "Stand-ins"): the state of one upload,
 * told to its listener on the main thread, also when the listener comes after the end.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {
    private final int id;
    private final long bytesTotal;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TransferState state = TransferState.WAITING;
    private Exception error;
    private TransferListener listener;

    TransferObserver(int id, long bytesTotal) {
        this.id = id;
        this.bytesTotal = bytesTotal;
    }

    public synchronized TransferState getState() {
        return state;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        this.listener = listener;
        if (state == TransferState.COMPLETED || state == TransferState.FAILED) tell(listener);
    }

    synchronized void update(TransferState state, Exception error) {
        this.state = state;
        this.error = error;
        if (listener != null) tell(listener);
    }

    private void tell(TransferListener to) {
        final TransferState now = state;
        final Exception ex = error;
        main.post(() -> {
            if (now == TransferState.COMPLETED) to.onProgressChanged(id, bytesTotal, bytesTotal);
            to.onStateChanged(id, now);
            if (ex != null) to.onError(id, ex);
        });
    }
}
