/* Stand-in for the AWS SDK's TransferState (see README, "Stand-ins"). */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED, CANCELED
}
