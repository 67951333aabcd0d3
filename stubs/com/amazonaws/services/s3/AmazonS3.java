/* Stand-in for the AWS SDK's AmazonS3 client interface (see README, "Stand-ins"). */
package com.amazonaws.services.s3;

import com.amazonaws.regions.Region;

public interface AmazonS3 {
    void setRegion(Region region);

    /** Base address that objects are stored under: key is appended to it. */
    String getBucketUrl(String bucket);
}
