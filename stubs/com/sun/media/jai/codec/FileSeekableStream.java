// Stand-in for Java Advanced Imaging 1.1.3, which no registry serves here: it hands the
// TIFF work to the JDK's own TIFF plug-in (javax.imageio, javax.imageio.plugins.tiff).
package com.sun.media.jai.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileSeekableStream extends SeekableStream {

    public FileSeekableStream(File file) throws IOException {
        super(new FileInputStream(file));
    }
}
