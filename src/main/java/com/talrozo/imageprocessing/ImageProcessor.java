/*
 * Reads multi-page TIFFs with the JAI codec and writes them back as PackBits-compressed TIFFs
 * tagged with a 200/1 X and Y resolution, either rewriting one file in place or merging two files
 * into combined.tif. It also renders each page into a full-size GIF under pages/ and a thumbnail
 * GIF under thumbs/, numbered after the files already in pages/ so that repeated calls append.
 * Each encode passes the first page to encode and the remaining pages through setExtraImages. In
 * the two file-rewriting methods, decoder streams stay open until encoding ends because the
 * decoded pages still read from them.
 */
package com.talrozo.imageprocessing;

import com.talrozo.Constants;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.media.jai.NullOpImage;
import javax.media.jai.OpImage;
import javax.media.jai.PlanarImage;

public class ImageProcessor {

    /**
     * Reads every file in a fixed images directory as a TIFF and copies each page into memory.
     * Each page is written unscaled as a GIF, plus a scaled thumbnail, under the fixed working
     * directory, numbered from 1 in read order. All pages are also written as one combined.tif in
     * the images directory. Exceptions inside the try are only printed.
     */
    public static void combineImagesTest() {
        String WORKING_DIRECTORY = "c:/sfax/temp";
        String imagesDirectory = "c:/sfax/temp/images";
        File workingDirectory = new File(imagesDirectory);

        File[] files = workingDirectory.listFiles();

        int numImages = files.length;

        List<BufferedImage> bufferedImageList = new ArrayList<BufferedImage>();

        try {

            for (int i=0;i<numImages;i++) {
                SeekableStream seekableStream = new FileSeekableStream(files[i]);
                ImageDecoder decoder = ImageCodec.createImageDecoder("tiff", seekableStream, null);
                int numPages = decoder.getNumPages();

                for (int j=0;j<numPages;j++) {

                    // Wrapping the decoded page as a PlanarImage provides getAsBufferedImage,
                    // which copies the whole page into memory for the later GIF and TIFF writes.
                    PlanarImage planarImage = new NullOpImage(decoder.decodeAsRenderedImage(j), null, null, OpImage.OP_IO_BOUND);
                    bufferedImageList.add(planarImage.getAsBufferedImage());
                }
            }

            TIFFEncodeParam params = new TIFFEncodeParam();
            TIFFField[] fields = new TIFFField[2];


            // A rational of 200/1 gives 200 for both X and Y resolution; no ResolutionUnit field
            // is added here.
            TIFFField fieldXRes = new TIFFField(BaselineTIFFTagSet.TAG_X_RESOLUTION, TIFFField.TIFF_RATIONAL, 1, new long[][] {{200, 1}});
            fields[0] = fieldXRes;

            TIFFField fieldYRes = new TIFFField(BaselineTIFFTagSet.TAG_Y_RESOLUTION, TIFFField.TIFF_RATIONAL, 1, new long[][] {{200, 1}});
            fields[1] = fieldYRes;

            params.setExtraFields(fields);


            // PackBits is a lossless run-length compression.
            params.setCompression(TIFFEncodeParam.COMPRESSION_PACKBITS);
            // Stream for the first page plus possible other pages
            OutputStream out = new FileOutputStream(imagesDirectory+"\\combined.tif");
            ImageEncoder encoder = ImageCodec.createImageEncoder("tiff", out, params);

            List<BufferedImage> imageList = new ArrayList<BufferedImage>();
            // The first page goes to encode and the rest become extra images: with five pages,
            // index 0 is encoded and indices 1 to 4 follow. An empty list makes get(0) throw,
            // which the catch prints.
            for (int i=1;i<bufferedImageList.size();i++) {
                imageList.add(bufferedImageList.get(i));
            }

            for (int i=0;i<bufferedImageList.size();i++) {
                BufferedImage bufferedImage = bufferedImageList.get(i);

                // GIF names run 1.gif, 2.gif and so on in the order pages were read, across all
                // input files.
                File gifFile = new File(WORKING_DIRECTORY+Constants.PAGES_DIRECTORY+(i+1)+".gif");
                ImageIO.write(bufferedImage, "GIF", gifFile);


                BufferedImage thumbGif = scaleImage(bufferedImage, Constants.THUMB_WIDTH, Constants.THUMB_HEIGHT);
                File thumbFile = new File(WORKING_DIRECTORY+Constants.THUMBS_DIRECTORY+(i+1)+".gif");
                ImageIO.write(thumbGif, "GIF", thumbFile);

            }


            // setExtraImages must be called before encode, which writes the first page and then
            // takes the remaining pages from this iterator into the same file.
            params.setExtraImages(imageList.iterator());
            encoder.encode(bufferedImageList.get(0));
            // Close the stream.
            out.close();




        } catch(Exception e) {
            System.out.println("Exception "+e);
        }

    }

    /**
     * Decodes the existing file and then the new one, so the output holds the existing pages
     * followed by the new pages. For example, a 3-page and a 2-page input give a 5-page
     * combined.tif with the new pages at positions 4 and 5. The output goes beside processFile,
     * and the returned File names that path whether or not encoding succeeded.
     */
    public static File combineImageFiles(File existingFile, File processFile) {
        File[] files = new File[] {existingFile, processFile};

        int numImages = files.length;

        List<RenderedImage> renderedImageList = new ArrayList<RenderedImage>();


        TIFFEncodeParam params = new TIFFEncodeParam();
        TIFFField[] fields = new TIFFField[2];

        TIFFField fieldXRes = new TIFFField(BaselineTIFFTagSet.TAG_X_RESOLUTION, TIFFField.TIFF_RATIONAL, 1, new long[][] {{200, 1}});
        fields[0] = fieldXRes;

        TIFFField fieldYRes = new TIFFField(BaselineTIFFTagSet.TAG_Y_RESOLUTION, TIFFField.TIFF_RATIONAL, 1, new long[][] {{200, 1}});
        fields[1] = fieldYRes;

        params.setExtraFields(fields);


        params.setCompression(TIFFEncodeParam.COMPRESSION_PACKBITS);


        OutputStream out = null;
        ArrayList streams = new ArrayList();
        try {
            // Stream for the first page plus possible other pages
            out = new FileOutputStream(processFile.getParent()+"/combined.tif");
            ImageEncoder encoder = ImageCodec.createImageEncoder("tiff", out, params);

            for (int i=0;i<numImages;i++) {
                SeekableStream seekableStream = new FileSeekableStream(files[i]);
                ImageDecoder decoder = ImageCodec.createImageDecoder("tiff", seekableStream, null);
                int numPages = decoder.getNumPages();

                for (int j=0;j<numPages;j++) {

                    RenderedImage ri = decoder.decodeAsRenderedImage(j);
                    renderedImageList.add(ri);
                }
                // Keep the stream open until the pages have been encoded
                streams.add(seekableStream);
            }

            List<RenderedImage> imageList = new ArrayList<RenderedImage>();
            for (int i=1;i<renderedImageList.size();i++) {
                imageList.add(renderedImageList.get(i));
            }

            params.setExtraImages(imageList.iterator());
            encoder.encode(renderedImageList.get(0));
            // Close the stream.
            if (out != null) {
                out.close();
            }

            // Each stream is closed separately and close errors are swallowed, so one failure does
            // not leave the remaining inputs open.
            for (int i=0;i<streams.size();i++) {
                SeekableStream ss = (SeekableStream)streams.get(i);
                try {
                    ss.close();
                }catch(Throwable t) {}
            }


        } catch(Exception e) {
            e.printStackTrace();
            System.out.println("Exception "+e);
        }

        return new File(processFile.getParent()+"/combined.tif");
    }

    /**
     * Re-encodes every page of one TIFF with the same resolution tags and PackBits compression,
     * writing to the same path with .tmp appended. It then deletes the original and renames the
     * copy into its place: for a.TIF, it writes a.TIF.tmp, deletes a.TIF, then renames. The same
     * File object is returned on success and on failure.
     */
    public static File correctResolution(File processFile) {
        File[] files = new File[] {processFile};

        int numImages = files.length;

        List<RenderedImage> renderedImageList = new ArrayList<RenderedImage>();

        ArrayList streams = new ArrayList();
        try {

            for (int i=0;i<numImages;i++) {
                SeekableStream seekableStream = new FileSeekableStream(files[i]);
                ImageDecoder decoder = ImageCodec.createImageDecoder("tiff", seekableStream, null);
                int numPages = decoder.getNumPages();

                for (int j=0;j<numPages;j++) {

                    RenderedImage ri = decoder.decodeAsRenderedImage(j);
                    renderedImageList.add(ri);
                }
                // Keep the stream open until the pages have been encoded
                streams.add(seekableStream);
            }

            TIFFEncodeParam params = new TIFFEncodeParam();
            TIFFField[] fields = new TIFFField[2];


            TIFFField fieldXRes = new TIFFField(BaselineTIFFTagSet.TAG_X_RESOLUTION, TIFFField.TIFF_RATIONAL, 1, new long[][] {{200, 1}});
            fields[0] = fieldXRes;

            TIFFField fieldYRes = new TIFFField(BaselineTIFFTagSet.TAG_Y_RESOLUTION, TIFFField.TIFF_RATIONAL, 1, new long[][] {{200, 1}});
            fields[1] = fieldYRes;

            params.setExtraFields(fields);


            params.setCompression(TIFFEncodeParam.COMPRESSION_PACKBITS);
            // Stream for the first page plus possible other pages
            OutputStream out = new FileOutputStream(processFile+".tmp");
            ImageEncoder encoder = ImageCodec.createImageEncoder("tiff", out, params);

            List<RenderedImage> imageList = new ArrayList<RenderedImage>();
            for (int i=1;i<renderedImageList.size();i++) {
                imageList.add(renderedImageList.get(i));
            }

            params.setExtraImages(imageList.iterator());
            encoder.encode(renderedImageList.get(0));
            // Close the stream.
            out.close();

            // Inputs are closed only after encoding, since the pages are read from them, and
            // before the delete, because an open file may not be deletable on some platforms.
            for (int i=0;i<streams.size();i++) {
                SeekableStream ss = (SeekableStream)streams.get(i);
                try {
                    ss.close();
                }catch(Throwable t) {}
            }

            processFile.delete();
            (new File(processFile+".tmp")).renameTo(processFile);

            return processFile;

        } catch(Exception e) {
            e.printStackTrace();
            System.out.println("Exception "+e);
        }
        return processFile;
    }
    
   
    
    
    
    
    
    
    /**
     * Decodes each page of the TIFF and writes a page GIF scaled to 1700x2200 and a thumbnail GIF
     * scaled to 108x140 into pages/ and thumbs/ beside the file; landscape pages get the sizes
     * swapped. currentNumberPages is the number of page GIFs already present, so new files are
     * numbered after them.
     */
    public static void generatePagesAndThumbs(int currentNumberPages, File file) {
    
        try {
            SeekableStream seekableStream = new FileSeekableStream(file);
            ImageDecoder decoder = ImageCodec.createImageDecoder("tiff", seekableStream, null);
            int numPages = decoder.getNumPages();
            
            // Turns the existing count into the first new number: with 3 pages present it becomes
            // 4, so page j=0 writes 4.gif and j=1 writes 5.gif. With 0 present, numbering starts
            // at 1.
            currentNumberPages++;
									
			for (int j=0;j<numPages;j++) {	
			
                PlanarImage planarImage = new NullOpImage(decoder.decodeAsRenderedImage(j), null, null, OpImage.OP_IO_BOUND);
                // The nested finally blocks flush or dispose each page's images before the next
                // page is decoded.
                try {
		           BufferedImage bufferedImage = planarImage.getAsBufferedImage();
		           
                    try {
		                   BufferedImage pageGif = scaleImage(bufferedImage, Constants.PAGE_WIDTH, Constants.PAGE_HEIGHT);
		                   try {
			                   File gifFile = new File(file.getParent()+Constants.PAGES_DIRECTORY+(j+currentNumberPages)+".gif");
			                   ImageIO.write(pageGif, "GIF", gifFile);
		                   } finally {
		                       pageGif.flush();
		                   }

		                   BufferedImage thumbGif = scaleImage(bufferedImage, Constants.THUMB_WIDTH, Constants.THUMB_HEIGHT);
		                   try {
		                       File thumbFile = new File(file.getParent()+Constants.THUMBS_DIRECTORY+(j+currentNumberPages)+".gif");
		                       ImageIO.write(thumbGif, "GIF", thumbFile);
		                   } finally {
		                       thumbGif.flush();
		                   }

                    } finally {
                        bufferedImage.flush();
                    }
                } finally {
                    planarImage.dispose();
                }
			}
		
            seekableStream.close();
		
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		

		
		
    }

    /**
     * Counts every entry in the pages directory, not only GIFs, so any other file shifts later
     * numbering. A missing directory makes listFiles return null and the count 0.
     */
    public static int getCurrentNumberPages(String workingDirectory) {
        File pagesDirectory = new File(workingDirectory+Constants.PAGES_DIRECTORY);

        File[] files = pagesDirectory.listFiles();

        if (files == null) {
            return 0;
        }

        return files.length;
    }

    /**
     * Reads an image file with ImageIO and stretches it to exactly width by height in RGB, without
     * keeping the aspect ratio or checking orientation. Read errors are rethrown as
     * RuntimeException.
     */
    public static BufferedImage scaleImage(File file, int width, int height) {
        BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = newImage.createGraphics();
        try {
            BufferedImage bufferedImage = ImageIO.read(file);
            try {

                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.clearRect(0, 0, width, height);
                g.drawImage(bufferedImage, 0, 0, width, height, null);
            } finally {
               bufferedImage.flush();
            }
        } catch(IOException ioe) {
            throw new RuntimeException(ioe);
        } finally {
            g.dispose();
        }
        return newImage;
    }

	/**
	 * Stretches the image to the given size, swapping width and height when the source is wider
	 * than tall. Asked for 1700x2200 with a 2200x1700 source, it returns 2200x1700; square sources
	 * keep the given size. The aspect ratio is not otherwise kept, and the result is RGB without
	 * alpha.
	 */
	public static BufferedImage scaleImage(BufferedImage bufferedImage, int width, int height) {
        int bufferedImageWidth = bufferedImage.getWidth();
        int bufferedImageHeight = bufferedImage.getHeight();
        if (bufferedImageWidth > bufferedImageHeight) {
        	// reverse
        	int tempWidth = width;
        	width = height;
        	height = tempWidth;
        }
        BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = newImage.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.clearRect(0, 0, width, height);
            g.drawImage(bufferedImage, 0, 0, width, height, null);
        } finally {
            g.dispose();
        }
        return newImage;
	}
	
    /**
     * Opens the file as a TIFF only to read its page count, then closes it. An IOException, such
     * as for a missing file, is printed and 0 is returned.
     */
    public static int getPageCount(File file) {
        int numPages = 0;
		try {
			SeekableStream seekableStream = new FileSeekableStream(file);
			ImageDecoder decoder = ImageCodec.createImageDecoder("tiff", seekableStream, null);
			numPages = decoder.getNumPages();

			seekableStream.close();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
        
        return numPages;
    }


    public static void main(String[] args) {
        new File("c:/sfax/temp/images/test_d.tif");
        new File("c:/sfax/temp/images/test_e.tif");

        File comb = new File("c:/sfax/temp/images/combined.tif");

        // Rewrites one fixed combined TIFF in place through correctResolution.
        correctResolution(comb);

        System.out.println("Done.");
    }
}
