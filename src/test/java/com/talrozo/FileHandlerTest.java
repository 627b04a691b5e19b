/*
 * Tests that processing an incoming fax TIFF deletes it and leaves in the same temporary folder an
 * FXP TIFF holding its pages, a fax.xml index of files and pages, and a full-size and a thumbnail
 * GIF per page. A second fax is expected to be appended, with file and page ids continuing from
 * the first. The helpers write bilevel faxes with the JDK TIFF writer and read the result back
 * page by page. A final test checks that ImageProcessor swaps the target size for a landscape
 * page.
 */
package com.talrozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrozo.imageprocessing.ImageProcessor;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FileHandlerTest {
	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so an FXP file
	 * or fax.xml from one test never carries into the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File fxpFile() {
		// The expected output name includes the user.name system property, so it is built here the
		// same way for whoever runs the tests.
		return new File(folder.getRoot(), "FXP-" + System.getProperty("user.name") + ".TIF");
	}

	// A fax as it comes in: bilevel pages, CCITT T.6
	private File writeFax(String name, int pages) throws Exception {
		File file = new File(folder.getRoot(), name);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(out);
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// The JDK TIFF writer accepts CCITT compression only for bilevel images, which is why
			// the pages below are TYPE_BYTE_BINARY.
			param.setCompressionType("CCITT T.6");
			// Passing null stream metadata is allowed; prepareWriteSequence must come before
			// writeToSequence so that every page lands in one multi-page file.
			writer.prepareWriteSequence(null);
			for (int i = 0; i < pages; i++) {
				writer.writeToSequence(new IIOImage(new BufferedImage(1728, 2200, BufferedImage.TYPE_BYTE_BINARY), null, null), param);
			}
			writer.endWriteSequence();
		}
		return file;
	}

	// Each page's TIFF directory
	private TIFFDirectory[] readDirectories(File file) throws Exception {
		ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			reader.setInput(in);
			// Passing true makes the reader scan the whole file, so the array length is the real
			// page count.
			TIFFDirectory[] directories = new TIFFDirectory[reader.getNumImages(true)];
			for (int i = 0; i < directories.length; i++) {
				// Converting each page's metadata to a TIFFDirectory lets the tests look up single
				// tags by number.
				directories[i] = TIFFDirectory.createFromMetadata(reader.getImageMetadata(i));
			}
			return directories;
		}
	}

	private Document readFaxXml() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder.getRoot(), "fax.xml"));
	}

	/**
	 * Checks the id attribute plus one other named attribute; for example, the first file element
	 * must have id "1" and count "2".
	 */
	private void assertElement(Element element, String id, String name, String value) {
		assertEquals(id, element.getAttribute("id"));
		assertEquals(value, element.getAttribute(name));
	}

	private void assertGif(String path, int width, int height) throws Exception {
		BufferedImage image = ImageIO.read(new File(folder.getRoot(), path));
		assertEquals(width, image.getWidth());
		assertEquals(height, image.getHeight());
	}

	@Test
	public void firstFaxBecomesTheFxpTiffWithXmlAndGifs() throws Exception {
		File incoming = writeFax("incoming.tif", 2);

		FileHandler.processFile(incoming);

		assertFalse(incoming.exists());
		TIFFDirectory[] pages = readDirectories(fxpFile());
		assertEquals(2, pages.length);
		for (TIFFDirectory page : pages) {
			// A rational tag read as a string reads numerator/denominator, so a resolution of 200
			// must appear as "200/1".
			assertEquals("200/1", page.getTIFFField(BaselineTIFFTagSet.TAG_X_RESOLUTION).getValueAsString(0));
			assertEquals("200/1", page.getTIFFField(BaselineTIFFTagSet.TAG_Y_RESOLUTION).getValueAsString(0));
			assertEquals(BaselineTIFFTagSet.COMPRESSION_PACKBITS, page.getTIFFField(BaselineTIFFTagSet.TAG_COMPRESSION).getAsInt(0));
		}
		Document xml = readFaxXml();
		// One incoming fax of 2 pages gives one file element with count 2, and page ids 1 and 2
		// that both point to file 1.
		assertEquals(1, xml.getElementsByTagName("file").getLength());
		assertElement((Element)xml.getElementsByTagName("file").item(0), "1", "count", "2");
		assertEquals(2, xml.getElementsByTagName("page").getLength());
		assertElement((Element)xml.getElementsByTagName("page").item(0), "1", "fileid", "1");
		assertElement((Element)xml.getElementsByTagName("page").item(1), "2", "fileid", "1");
		for (int i = 1; i <= 2; i++) {
			assertGif("pages/" + i + ".gif", Constants.PAGE_WIDTH, Constants.PAGE_HEIGHT);
			assertGif("thumbs/" + i + ".gif", Constants.THUMB_WIDTH, Constants.THUMB_HEIGHT);
		}
	}

	@Test
	public void furtherFaxIsAppendedAndDeleted() throws Exception {
		// The first run creates the FXP file and fax.xml, so this second call exercises the append
		// path.
		FileHandler.processFile(writeFax("incoming.tif", 2));
		File further = writeFax("further.tif", 1);

		FileHandler.processFile(further);

		assertFalse(further.exists());
		// 2 pages from the first fax plus 1 from the second gives 3.
		assertEquals(3, readDirectories(fxpFile()).length);
		Document xml = readFaxXml();
		assertEquals(2, xml.getElementsByTagName("file").getLength());
		assertElement((Element)xml.getElementsByTagName("file").item(1), "2", "count", "1");
		assertEquals(3, xml.getElementsByTagName("page").getLength());
		// Page ids keep counting across files (3, not 1), while this page points to file id 2.
		assertElement((Element)xml.getElementsByTagName("page").item(2), "3", "fileid", "2");
		assertTrue(new File(folder.getRoot(), "pages/3.gif").exists());
		assertTrue(new File(folder.getRoot(), "thumbs/3.gif").exists());
	}

	@Test
	public void missingFileIsRefused() {
		File missing = new File(folder.getRoot(), "missing.tif");
		try {
			FileHandler.processFile(missing);
			fail();
		} catch (RuntimeException e) {
			// The message must match exactly, including the absolute path of the file that was
			// asked for.
			assertEquals("File does not exist: " + missing.getAbsolutePath(), e.getMessage());
		}
	}

	@Test
	public void landscapePageIsScaledWithWidthAndHeightSwapped() {
		// The input is 2200 wide by 1728 high, the 1728 by 2200 fax page turned sideways, so the
		// result is expected to have PAGE_HEIGHT as its width and PAGE_WIDTH as its height.
		BufferedImage page = ImageProcessor.scaleImage(new BufferedImage(2200, 1728, BufferedImage.TYPE_BYTE_BINARY), Constants.PAGE_WIDTH, Constants.PAGE_HEIGHT);
		assertEquals(Constants.PAGE_HEIGHT, page.getWidth());
		assertEquals(Constants.PAGE_WIDTH, page.getHeight());
	}
}
