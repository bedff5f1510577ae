package util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws the card's code as a QR code.
 */
public final class QrCodeEncoder {

    /**
     * The QR code of data, centred in a matrix of width by height cells (larger when the code
     * needs more cells than that).
     */
    public static BitMatrix encode(int width, int height, String data) throws WriterException {
        return new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, width, height);
    }
}
