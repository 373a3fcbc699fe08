/*
 * Holds one album's data for ImageFileAdapter, which reads name and count directly and decodes the
 * file at coverPath as the album's thumbnail.
 */
package com.fenvaro.visualizerlib.picture;

/** An album: the images that share a MediaStore bucket. */
public class ImageBucket {
    public String name;
    public int count;
    private String coverPath;
    private String bucketId;

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }
}
