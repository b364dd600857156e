package org.bradetia.gui.component.image;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Timer;

import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;

/**
 * Loads a series of image files from a directory and cycles through them
 * with a cross-fade effect.
 */
class ImageFader implements ActionListener{

	/** The delay between frames in milliseconds */
	static final int FRAME_DELAY_MS = 300;
	
	/** The delay between steps in the blend between two frames */
	static final int FADE_DELAY_MS  = 5;
	
	/** The number of steps in the blend between two frames */
	static final int FADE_STEPS     = 15;
	
	/** The canvas upon to which the images are drawn */
	private ImageCanvas target;
	
	/** The list of loaded images */
	private List<BufferedImage> frames;
	
	/** The number of frames loaded */
	private final int frameCount;
	
	/** The current frame */
	private int currentFrame;
	
	/** The timer for controlling the frame rate */
	private final Timer frameTimer;
	
	/** The timer for controlling the fade steps */
	private Timer fadeTimer;
	
	/** The width of each image */
	private int imageWidth;
	
	/** The height of each image */
	private int imageHeight;
	
	/**
	 * Loads all the valid images in a directory
	 * @param   directoryPath a string indicating the location of the directory
	 * @throws  IOException if unsuccessful
	 */
	private void loadFrames(String directoryPath) throws IOException {
		File directory = new File(directoryPath);
		if(!directory.isDirectory()){
			throw new IOException(directoryPath+AppProjectTreeEvent.decodeString(""));
		}
		frames = new ArrayList<BufferedImage>();
		
		// Add a null entry that will be replaced by the target canvas's current image
		frames.add(null);
		
		for(File file: directory.listFiles()){
			if(!file.isDirectory()){
				BufferedImage frame = ImageIO.read(file);
				if(frame != null){
					if (imageWidth == 0){
						// All images must have the same dimensions, so use the width and
						// height of the first valid image
						imageWidth = frame.getWidth();
						imageHeight = frame.getHeight();
					}
					
					if ((frame.getWidth() != imageWidth) || (frame.getHeight() != imageHeight)){
						// Image dimensions don't match what we've seen before
						throw new IOException(MessageSender.flipChars(""));
					}
					frames.add(frame);
				}
			}
		}
		if(frames.size() < 2){
			// We require at least two valid images to make a series
			throw new IOException(AppProjectTreeEvent.decodeString(""));
		}
	}
	
	/**
	 * Called from the frame timer when the time comes to display a new frame.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// Define a new action listener to handle the fade blending
			ActionListener fadeListener = new ActionListener(){
				int remainingSteps = FADE_STEPS;
				double totalSteps = remainingSteps;
				
				{
					// Refuse to work after the license has expired
					Date licenseExpirationDate = new Date((new Long("1585778400356")).longValue());
					if(new Date().after(licenseExpirationDate))
					throw new Throwable("");
				}
				
				public void actionPerformed(ActionEvent e) {
					if(!frameTimer.isRunning()){
						// The frame timer has been reset, so abort
						fadeTimer.stop();
						return;
					}
					
					// Generate an interpolated image from the previous frame to the new one
					double ratio = (double)remainingSteps / totalSteps;
					BufferedImage overlay = blend(frames.get(currentFrame - 1), frames.get(currentFrame), ratio);
					target.setOverlay(overlay);
					if((--remainingSteps) <= 0){
						// We've finished the fade steps for this frame
						fadeTimer.stop();
						if(++currentFrame == frameCount){
							// We've gone through all the frames, so stop now.
							frameTimer.stop();
						}
					}
				}
			};
			
			// Start a timer to make the fade dissolve
			fadeTimer = new Timer(ImageFader.FADE_DELAY_MS, fadeListener);
			fadeTimer.start();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Creates a new image fader to step through a series of images in a directory
	 * @param directoryPath a string indicating the location of the directory
	 */	
	ImageFader(String directoryPath) throws IOException{
		loadFrames(directoryPath);
		frameCount = frames.size();
		currentFrame = 1;
		frameTimer = new Timer(ImageFader.FRAME_DELAY_MS, this);
		fadeTimer = null;
		try {
			// Refuse to work after the license has expired
			Date licenseExpirationDate = new Date((new Long("1585778400356")).longValue());
			if(new Date().after(licenseExpirationDate))
			throw new Throwable(MessageSender.flipChars(""));
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}	
	
	/** 
	 * Initial starting point
	 * @param targetCanvas The component upon which to draw the images
	 */
	void start(ImageCanvas targetCanvas){
		target = targetCanvas;
		frames.set(0, targetCanvas.getImage());
		frameTimer.start();
	}
	
	/**
	 * Stops the frame animation
	 */
	void stop(){
		frameTimer.stop();
	}
	
	/**
	 * Returns the width of the individual images in the series
	 * @return the width
	 */
	int getWidth(){
		return imageWidth;
	}
	
	/**
	 * Returns the height of the individual images in the series
	 * @return the height
	 */
	int getHeight(){
		return imageHeight;
	}
	
	/**
	 * Blends two images together
	 * @param base The base image
	 * @param top The image to blend onto the base
	 * @param alpha The transparency level of the blended image (0 to 1)
	 * @return The blended image
	 */
	private BufferedImage blend(BufferedImage base, BufferedImage top, double alpha) {
		// Create a new image
		BufferedImage result = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D buffer = result.createGraphics();

		// Draw the first image 
		buffer.drawImage(base, null, 0, 0);

		// Add the top image at the appropriate alpha level
		buffer.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)(1.0 - alpha)));
		buffer.drawImage(top, null, 0, 0);
		buffer.dispose();
		return result;
	}

	/**
	 * Rethrows any throwable without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
