// Stand-in for Java Advanced Imaging 1.1.3, which no registry serves here: it hands the
// TIFF work to the JDK's own TIFF plug-in (javax.imageio, javax.imageio.plugins.tiff).
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.Map;

// Passes its source through unchanged
public class NullOpImage extends OpImage {
    private final RenderedImage source;

    /**
     * Ignores layout and configuration, unlike JAI.
     */
    public NullOpImage(RenderedImage source, Object layout, Map configuration, int computeType) {
        this.source = source;
    }

    // The TIFF decoder hands on BufferedImages
    public BufferedImage getAsBufferedImage() {
        return (BufferedImage)source;
    }
}
