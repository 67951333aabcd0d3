/*
 * Stand-in for the AWS SDK's BasicAWSCredentials (see README, "Stand-ins"): holds the key pair the
 * app passes; the stub upload host asks for no signature.
 */
package com.amazonaws.auth;

public class BasicAWSCredentials {
    private final String accessKey;
    private final String secretKey;

    public BasicAWSCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }
}
