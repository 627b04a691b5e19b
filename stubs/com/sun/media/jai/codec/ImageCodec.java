// Stand-in for Java Advanced Imaging 1.1.3, which no registry serves here: it hands the
// TIFF work to the JDK's own TIFF plug-in (javax.imageio, javax.imageio.plugins.tiff).
package com.sun.media.jai.codec;

import java.io.OutputStream;

public abstract class ImageCodec {

    /**
     * param is ignored, unlike JAI.
     */
    public static ImageDecoder createImageDecoder(String name, SeekableStream src, Object param) {
        return new ImageDecoder(name, src);
    }

    public static ImageEncoder createImageEncoder(String name, OutputStream dst, TIFFEncodeParam param) {
        return new ImageEncoder(name, dst, param);
    }
}
