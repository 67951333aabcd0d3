/*
 * Stand-in for the AWS SDK's AmazonS3Client (see README, "Stand-ins"): knows where a bucket's
 * objects live. The setting eldavia.server (the stub server, which serves uploads back at their
 * paths) replaces the bucket's S3 address.
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;

public class AmazonS3Client implements AmazonS3 {
    private String region = "us-east-1";

    public AmazonS3Client(BasicAWSCredentials credentials) {
    }

    @Override
    public void setRegion(Region region) {
        this.region = region.getName();
    }

    @Override
    public String getBucketUrl(String bucket) {
        return System.getProperty("eldavia.server", "https://" + bucket + ".s3." + region + ".amazonaws.com/");
    }
}
