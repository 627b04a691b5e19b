// Stand-in for Java Advanced Imaging 1.1.3, which no registry serves here: it hands the
// TIFF work to the JDK's own TIFF plug-in (javax.imageio, javax.imageio.plugins.tiff).
package javax.media.jai;

import java.awt.image.BufferedImage;

public abstract class PlanarImage {

    public abstract BufferedImage getAsBufferedImage();

    public void dispose() {
    }
}
