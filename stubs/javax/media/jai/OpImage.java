// Stand-in for Java Advanced Imaging 1.1.3, which no registry serves here: it hands the
// TIFF work to the JDK's own TIFF plug-in (javax.imageio, javax.imageio.plugins.tiff).
package javax.media.jai;

public abstract class OpImage extends PlanarImage {
    public static final int OP_IO_BOUND = 2;
}
