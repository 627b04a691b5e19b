// Stand-in for Java Advanced Imaging 1.1.3, which no registry serves here: it hands the
// TIFF work to the JDK's own TIFF plug-in (javax.imageio, javax.imageio.plugins.tiff).
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class ImageDecoder {
    private final ImageReader reader;

    ImageDecoder(String name, SeekableStream src) {
        reader = ImageIO.getImageReadersByFormatName(name).next();
        reader.setInput(new MemoryCacheImageInputStream(src));
    }

    public int getNumPages() throws IOException {
        return reader.getNumImages(true);
    }

    public RenderedImage decodeAsRenderedImage(int page) throws IOException {
        return reader.read(page);
    }
}
