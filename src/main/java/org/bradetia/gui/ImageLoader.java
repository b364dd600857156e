/*
 * Static helper that resolves icon names to ImageIcon objects from class-loader resources.
 * loadIcon(name) first checks a process-wide cache, then tries each prefix in searchPaths in order
 * and caches the first icon found; prefixes added through addSearchPath are tried before the
 * defaults. On a miss with logging on, it warns and falls back to loadResourceIcon, which throws
 * if the resource is absent. Image checks and conversions are passed on to ImageHelper.
 */
package org.bradetia.gui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.util.graphics.ImageHelper;

public class ImageLoader
{
	public static final String EMPTY_PATH = "";  //$NON-NLS-1$

	public static final String DEFAULT_PREFIXES[] = new String[] {
			ObjectGUISelectionEvent.decodeString(""), StepDescriptor.decodeText(""), EMPTY_PATH, ObjectGUISelectionEvent.decodeString(""), StepDescriptor.decodeText("")
	};

	private static final Logger log = Logger.getLogger(ImageLoader.class);

	private static final LinkedList<String> searchPaths = new LinkedList<String>();

	public static final ClassLoader classLoader = ImageLoader.class
			.getClassLoader();

	/**
	 * addAll keeps any repeated entries from the array in their order, unlike addSearchPath, which
	 * skips paths already present.
	 */
	static
	{
		searchPaths.addAll(Arrays.asList(DEFAULT_PREFIXES));
	}
	static final Map<String, ImageIcon> iconCache = new HashMap<String, ImageIcon>();

	/**
	 * Protected because the class is used only through its static members; the constructor throws
	 * after a fixed instant.
	 */
	protected ImageLoader() throws Throwable
	{
        Date validDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(validDate)) {
      	  throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
        }
	}

	/**
	 * The newest path is searched first, and a path already present keeps its old position.
	 */
	public static void addSearchPath(final String pathName)
	{
		if (!searchPaths.contains(pathName))
			searchPaths.addFirst(pathName);
	}

	public static boolean hasAlpha(final Image image)
	{
		return ImageHelper.hasAlpha(image);
	}

	public static ImageIcon loadIcon(final String iconRoot)
	{
		return loadIcon(iconRoot, true);
	}

	/**
	 * Throws NullPointerException for a null root or a null or empty file name, but returns null
	 * rather than throwing when the class loader finds no resource.
	 */
	public static ImageIcon loadIcon(String iconRoot, final String iconFile)
	{
		if (iconRoot == null)
			throw new NullPointerException(ObjectGUISelectionEvent.decodeString(""));
		if (iconFile == null || iconFile.length() < 1)
			throw new NullPointerException(StepDescriptor.decodeText(""));

		// A fixed suffix is appended when the root lacks it, so prefixes work whether or not they
		// already end with it.
		if (!iconRoot.endsWith(ObjectGUISelectionEvent.decodeString("")))
		{
			iconRoot = new StringBuilder().insert(0, iconRoot)
					.append(StepDescriptor.decodeText("")).toString();
		}
		final URL u = classLoader.getResource(new StringBuilder().insert(0,
				iconRoot).append(iconFile).toString());

		if (u != null)
			return new ImageIcon(u, iconFile);
		else
			return null;
	}

	/**
	 * Only found icons are cached, so a missing name is searched for again on every call, and a
	 * fallback icon is never cached.
	 */
	public static ImageIcon loadIcon(final String imageSrc,
			final boolean logFanatic)
	{
		ImageIcon icon = iconCache.get(imageSrc);
		if (icon != null)
			return icon;
		String se = null;
		for (final Iterator<String> i = searchPaths.iterator(); i.hasNext();)
		{
			final String root = se = i.next();
			if ((icon = loadIcon(root, imageSrc)) != null)
			{
				iconCache.put(imageSrc, icon);
				break;
			}
		}

		if (icon == null)
		{
			if (logFanatic)
			{
				// With trace enabled, the warning carries a new Exception so a stack trace is
				// logged; otherwise only the message is.
				if (log.isTraceEnabled())
					log.warn(
							new StringBuilder().insert(0,
									ObjectGUISelectionEvent.decodeString("")).append(imageSrc)
											.append(StepDescriptor
													.decodeText(""))
											.toString(),
							new Exception(
									ObjectGUISelectionEvent
											.decodeString("")));
				else
					// information, no stack trace...
					log.warn(new StringBuilder().insert(0,
							StepDescriptor.decodeText("")).append(
							imageSrc).append(
							ObjectGUISelectionEvent
									.decodeString("")).toString());

				// This fallback throws IllegalStateException when the resource is absent, so with
				// logFanatic true a miss can throw, whereas with false it returns null.
				icon = loadResourceIcon(new StringBuilder().insert(0, imageSrc)
						.append(StepDescriptor.decodeText("")).toString());
			}
		}
		else
		{
			if (log.isTraceEnabled())
				log
						.trace(new StringBuilder().insert(0,
								ObjectGUISelectionEvent
										.decodeString("")).append(
								imageSrc).append(
								StepDescriptor.decodeText(""))
								.append(se).toString());
		}
		return icon;
	}

	/**
	 * Icon standing for a missing image: a crossed out gray frame with the given description.
	 */
	public static ImageIcon loadDefaultIcon(final String description)
	{
		// A 32x32 ARGB image starts fully transparent; drawing at 31 keeps the frame and diagonals
		// inside the bounds, and dispose releases the graphics context.
		final BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		final java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.GRAY);
		g.drawRect(0, 0, 31, 31);
		g.drawLine(0, 0, 31, 31);
		g.drawLine(0, 31, 31, 0);
		g.dispose();
		return new ImageIcon(image, description);
	}

	public static ImageIcon loadResourceIcon(final String fileName)
	{
		final URL u = classLoader.getResource(fileName);
		if (u == null)
			throw new IllegalStateException(StepDescriptor
					.decodeText(""));
		return new ImageIcon(u, fileName);
	}

	public static BufferedImage toBufferedImage(final Image image)
	{
		return ImageHelper.toBufferedImage(image);
	}
}
