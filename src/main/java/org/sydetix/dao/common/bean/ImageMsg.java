/*
 * Links an image media object with its original and thumbnail file paths, both set after
 * construction.
 */
package org.sydetix.dao.common.bean;

import org.telegram.sgnet.SGMediaObject;

public class ImageMsg {

    public String originalPath;
    public String thumbnailPath;
    public SGMediaObject.Image image;

    public ImageMsg(SGMediaObject.Image image) {
        this.image = image;
    }
}
