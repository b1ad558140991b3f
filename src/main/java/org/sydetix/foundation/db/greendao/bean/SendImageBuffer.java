/*
 * Carries an original image and its thumbnail as byte arrays; each has-check is true only for a
 * non-null, non-empty array.
 */
package org.sydetix.foundation.db.greendao.bean;

public class SendImageBuffer {
    public byte[] originBuffer;
    public byte[] thumbnailBuffer;

    public boolean hasOriginImageBuffer() {
        return originBuffer != null && originBuffer.length > 0;
    }

    public boolean hasThumbnailImageBuffer() {
        return thumbnailBuffer != null && thumbnailBuffer.length > 0;
    }

}
