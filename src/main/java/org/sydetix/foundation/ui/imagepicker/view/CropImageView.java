package org.sydetix.foundation.ui.imagepicker.view;

/**
 * Shapes of the picker's crop.
 */
public final class CropImageView {
    public enum Style {
        RECTANGLE,
        CIRCLE
    }

    private CropImageView() {
    }
}
