// Stand-in for Java Advanced Imaging 1.1.3, which no registry serves here: it hands the
// TIFF work to the JDK's own TIFF plug-in (javax.imageio, javax.imageio.plugins.tiff).
package com.sun.media.jai.codec;

import java.util.Iterator;

import javax.imageio.plugins.tiff.BaselineTIFFTagSet;

public class TIFFEncodeParam {
    public static final int COMPRESSION_PACKBITS = BaselineTIFFTagSet.COMPRESSION_PACKBITS;

    /**
     * Starts at 0; JAI's starts at COMPRESSION_NONE.
     */
    int compression;
    TIFFField[] extraFields;
    Iterator extraImages;

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public void setExtraFields(TIFFField[] extraFields) {
        this.extraFields = extraFields;
    }

    public void setExtraImages(Iterator extraImages) {
        this.extraImages = extraImages;
    }
}
