// Stand-in for Java Advanced Imaging 1.1.3, which no registry serves here: it hands the
// TIFF work to the JDK's own TIFF plug-in (javax.imageio, javax.imageio.plugins.tiff).
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.plugins.tiff.TIFFTagSet;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class ImageEncoder {
    private final String name;
    private final OutputStream dst;
    private final TIFFEncodeParam param;

    ImageEncoder(String name, OutputStream dst, TIFFEncodeParam param) {
        this.name = name;
        this.dst = dst;
        this.param = param;
    }

    // Writes the image, then each of the param's extra images, as the pages of one TIFF
    public void encode(RenderedImage image) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName(name).next();
        ImageOutputStream out = new MemoryCacheImageOutputStream(dst);
        try {
            writer.setOutput(out);
            ImageWriteParam writeParam = writer.getDefaultWriteParam();
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionType(BaselineTIFFTagSet.getInstance()
                    .getTag(BaselineTIFFTagSet.TAG_COMPRESSION).getValueName(param.compression));
            writer.prepareWriteSequence(null);
            writer.writeToSequence(page(image), writeParam);
            // JAI skips extra images and extra fields when none were set; this stub reads both
            // without a null check, so setExtraImages and setExtraFields must have been called
            // first.
            while (param.extraImages.hasNext()) {
                writer.writeToSequence(page((RenderedImage)param.extraImages.next()), writeParam);
            }
            writer.endWriteSequence();
        } finally {
            out.close();
            writer.dispose();
        }
    }

    private IIOImage page(RenderedImage image) {
        TIFFDirectory directory = new TIFFDirectory(new TIFFTagSet[] {BaselineTIFFTagSet.getInstance()}, null);
        for (TIFFField field : param.extraFields) {
            directory.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(
                    new TIFFTag("tag" + field.tag, field.tag, 1 << field.type), field.type, field.count, field.data));
        }
        return new IIOImage(image, null, directory.getAsMetadata());
    }
}
