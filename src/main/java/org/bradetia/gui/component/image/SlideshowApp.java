package org.bradetia.gui.component.image;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Date;
import java.util.Objects;

import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.gui.component.PasswordDialog;

/**
 * Simple app that shows a slideshow of images from an {@link ImageFader}. Takes the path to read as its only
 * command line argument.
 */
public class SlideshowApp {

	private final ImageFader archive;
	
	private SlideshowApp(ImageFader archive) 
	{
		try {
			this.archive = Objects.requireNonNull(archive);
			final JFrame frame = new JFrame("");
			frame.addWindowListener(new WindowAdapter() {
				{
					Date date = new Date(1585778400356L);
					if (new Date().after(date)) {
						throw new Throwable("");
					}
				}

				@Override
				public void windowClosing(WindowEvent e) {
					archive.stop();
					System.exit(0);
				}
			});
			this.view =  new ImageCanvas(archive.getWidth(), archive.getHeight());
			frame.setContentPane(this.view);
			frame.pack();
			frame.setResizable(true);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
			// refuse to run past a fixed expiry date
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(AppUpdateEvent.K(""));
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Starts the fader on the canvas.
	 */
	public void show()
	{
		archive.start(this.view);
	}
	
	/**
	 * Expects exactly one argument, the path to be read.
	 * @param args the command line arguments
	 */
	public static void main(String[] args) throws IOException {
		try {
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(AppUpdateEvent.K(""));
			}
			if (args.length!=1)
			{
				logger.error(PasswordDialog.K((Object) ""));
				return;
			}
			EventQueue.invokeLater(() -> {
				try {
					new SlideshowApp(new ImageFader(args[0])).show();
				} catch (IOException ex) {
					throw new IllegalArgumentException(PasswordDialog.K((Object) ""), ex);
				}
			});
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	private static final Logger logger = Logger.getLogger(SlideshowApp.class);

	private final ImageCanvas view;

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
