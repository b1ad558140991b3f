/*
 * Groups ZXing barcode formats into constant sets by family: single two-dimensional formats,
 * retail product codes and other one-dimensional codes.
 */
package org.telegram.messenger.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

public final class BarcodeFormats {

    static final Set<BarcodeFormat> qrCodeFormats = EnumSet.of(BarcodeFormat.QR_CODE);
    static final Set<BarcodeFormat> dataMatrixFormats = EnumSet.of(BarcodeFormat.DATA_MATRIX);
    static final Set<BarcodeFormat> aztecFormats = EnumSet.of(BarcodeFormat.AZTEC);
    static final Set<BarcodeFormat> pdf417Formats = EnumSet.of(BarcodeFormat.PDF_417);
    public static final Set<BarcodeFormat> productFormats = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
    static final Set<BarcodeFormat> oneDFormats = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    /**
     * Built as a copy, so adding the one-dimensional formats in the static block leaves
     * productFormats unchanged; the result is the union of both sets.
     */
    private static final Set<BarcodeFormat> oneDAndProductFormats = EnumSet.copyOf(productFormats);
    static { oneDAndProductFormats.addAll(oneDFormats); }
}
