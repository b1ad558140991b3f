package org.sydetix.foundation.ui.imagepicker.model;

/**
 * One picked item, copied into the app's cache. smallPath and bigPath name the file to show and
 * the file to upload; the picker sets both to path.
 */
public class LocalMedia {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public String path;
    public int type;
    public String smallPath;
    public String bigPath;

    public LocalMedia(String path, int type) {
        this.path = path;
        this.type = type;
        this.smallPath = path;
        this.bigPath = path;
    }
}
