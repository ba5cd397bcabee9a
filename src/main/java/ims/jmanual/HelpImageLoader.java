/*
 * Reads an image from the class path under one fixed folder, byte by byte, and turns the bytes
 * into an AWT Image; a missing or unreadable resource is only reported on standard output, never
 * thrown.
 */
package ims.jmanual;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HelpImageLoader {

	// Default relative pathname of images
	private static String IMAGEPATH = "/ims/jmanual/";

	public Image loadImage(String imgName) {

		InputStream is = this.getClass().getResourceAsStream(IMAGEPATH + imgName);
		if (is == null) {
			System.out.println(imgName + " not found in classpath.");
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (is != null) {
			try (is) {
				int c;
				while ((c = is.read()) >= 0) {
					baos.write(c);
				}
			} catch (IOException e) {
				System.out.println("Error loading image: " + e.getMessage());
			}
		}
		// This runs even when nothing was read, so the toolkit is then given an empty array.
		return Toolkit.getDefaultToolkit().createImage(baos.toByteArray());
	}

}
