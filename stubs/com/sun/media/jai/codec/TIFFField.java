// Stand-in for Java Advanced Imaging 1.1.3, which no registry serves here: it hands the
// TIFF work to the JDK's own TIFF plug-in (javax.imageio, javax.imageio.plugins.tiff).
package com.sun.media.jai.codec;

import javax.imageio.plugins.tiff.TIFFTag;

public class TIFFField {
    public static final int TIFF_RATIONAL = TIFFTag.TIFF_RATIONAL;

    final int tag;
    final int type;
    final int count;
    final Object data;

    public TIFFField(int tag, int type, int count, Object data) {
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.data = data;
    }
}
