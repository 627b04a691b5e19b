// Stand-in for Java Advanced Imaging 1.1.3, which no registry serves here: it hands the
// TIFF work to the JDK's own TIFF plug-in (javax.imageio, javax.imageio.plugins.tiff).
package com.sun.media.jai.codec;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Has no seek, unlike JAI's.
 */
public abstract class SeekableStream extends FilterInputStream {

    protected SeekableStream(InputStream in) {
        super(in);
    }
}
