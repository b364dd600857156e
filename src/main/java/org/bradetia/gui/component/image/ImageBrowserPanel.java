/*
 * Shows one image at a time from a list of icon and image-reference pairs, with first, previous,
 * play/pause, next and last buttons, a 1-based position slider and fields for name, size and date.
 * setImages, or loadFromImageReferences, which sorts and loads the images first, copies the list,
 * resets the position to 0 and calls showImage. showImage then updates the view, the info fields,
 * the slider and the enabled state of the controls. The shared index field drives all navigation:
 * each handler changes it and then calls showImage. The slideshow is a Swing Timer whose ticks run
 * the next-image handler, which stops the slideshow once the last image is reached.
 */
package org.bradetia.gui.component.image;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;
import org.bradetia.binding.erm.ImageMetaData;
import org.bradetia.binding.erm.ImageReference;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.DateHelper;
import org.bradetia.util.TimeStamp;
import org.bradetia.wrapper.erm.toolbox.ImageReferenceToolBox;

/**
 * is a panel showing a sequence of images with navigation controls.
 */
public class ImageBrowserPanel extends JPanel {

	private static final Logger log = Logger.getLogger(ImageBrowserPanel.class);

	/**
	 * Draws the current image; it is added to the centre of the panel after initComponents, and
	 * the offset and scale accessors below forward to it.
	 */
	private final ImageViewPanel imageViewPanel;

	/**
	 * Private copy of the list given to setImages, or null; each entry pairs the icon shown with
	 * the reference that supplies name, size and date.
	 */
	private List<Pair<ImageIcon, ImageReference>> images;
	/**
	 * 0-based position of the shown image; the slider and the number field show index + 1, and
	 * showImage needs 0 <= index < images.size().
	 */
	private int index;

	/**
	 * Slideshow delay in milliseconds; the 2000 only seeds the Timer below, because the
	 * constructor then sets it to the spinner's 500.
	 */
	private int pauseTime = 2000;
	// advances to the next image while the slideshow is running
	private final Timer t = new Timer(pauseTime, e -> nextImageButtonActionPerformed(e));

	/**
	 * Creates new panel ImageBrowserPanel
	 */
	public ImageBrowserPanel() {
		// Must come first: it creates every control used below and sets the BorderLayout that the
		// image view is added to.
		initComponents();
		index = 0;
		// The slider still has its default range here, and with images null its change handler
		// does nothing.
		imageSlider.setValue(index + 1);
		// Pause values start at 500 and step by 10, with a lower bound of 10 and no upper bound.
		pauseSpinner.setModel(new SpinnerNumberModel(500, 10, null, 10));
		// Pushes the spinner's initial 500 into pauseTime and the timer delay.
		pauseSpinnerStateChanged(null);
		imageViewPanel = new ImageViewPanel();
		add(imageViewPanel, BorderLayout.CENTER);
		// Navigation stays disabled until setImages supplies images and updateButtonStates enables
		// what applies.
		infoPanel.setEnabled(false);
		run_or_stopButton.setEnabled(false);
		previousImageButton.setEnabled(false);
		nextImageButton.setEnabled(false);
		toFirstButton.setEnabled(false);
		toLastButton.setEnabled(false);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Creates the controls, then lays them out: info fields at the east of the footer, buttons
		// above the slider at its west, and the footer at the bottom of the panel.
		footerPanel = new javax.swing.JPanel();
		infoPanel = new javax.swing.JPanel();
		title = new javax.swing.JLabel();
		infoNameLabel = new javax.swing.JLabel();
		infoNameTF = new javax.swing.JTextField();
		infoDateLabel = new javax.swing.JLabel();
		infoDateTF = new javax.swing.JTextField();
		imageNoTF = new javax.swing.JTextField();
		totalImagesTF = new javax.swing.JTextField();
		infoNameLabel2 = new javax.swing.JLabel();
		infoSizeLabel = new javax.swing.JLabel();
		infoSizeTF = new javax.swing.JTextField();
		footerLeftPanel = new javax.swing.JPanel();
		buttonPanel = new javax.swing.JPanel();
		pauseSpinnerPanel = new javax.swing.JPanel();
		pauseLabel = new javax.swing.JLabel();
		pauseSpinner = new javax.swing.JSpinner();
		toFirstButton = new javax.swing.JButton();
		previousImageButton = new javax.swing.JButton();
		run_or_stopButton = new javax.swing.JButton();
		nextImageButton = new javax.swing.JButton();
		toLastButton = new javax.swing.JButton();
		imageSlider = new javax.swing.JSlider();

		setPreferredSize(new java.awt.Dimension(800, 600));
		setLayout(new java.awt.BorderLayout());

		footerPanel.setLayout(new java.awt.BorderLayout());

		infoPanel.setEnabled(false);

		title.setFont(title.getFont().deriveFont(title.getFont().getStyle() | java.awt.Font.BOLD));
		title.setText("Image");

		infoNameLabel.setFont(infoNameLabel.getFont());
		infoNameLabel.setText("name");

		// Each info field is read-only and disabled, with black disabled text and a thin empty
		// border, so it reads as plain text rather than an input.
		infoNameTF.setEditable(false);
		infoNameTF.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		infoNameTF.setDisabledTextColor(new java.awt.Color(0, 0, 0));
		infoNameTF.setEnabled(false);

		infoDateLabel.setFont(infoDateLabel.getFont());
		infoDateLabel.setText("date");

		infoDateTF.setEditable(false);
		infoDateTF.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		infoDateTF.setDisabledTextColor(new java.awt.Color(0, 0, 0));
		infoDateTF.setEnabled(false);

		imageNoTF.setEditable(false);
		imageNoTF.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		imageNoTF.setDisabledTextColor(new java.awt.Color(0, 0, 0));
		imageNoTF.setEnabled(false);

		totalImagesTF.setEditable(false);
		totalImagesTF.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		totalImagesTF.setDisabledTextColor(new java.awt.Color(0, 0, 0));
		totalImagesTF.setEnabled(false);

		infoNameLabel2.setText("of");

		infoSizeLabel.setFont(infoSizeLabel.getFont());
		infoSizeLabel.setText("size");

		infoSizeTF.setEditable(false);
		infoSizeTF.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		infoSizeTF.setDisabledTextColor(new java.awt.Color(0, 0, 0));
		infoSizeTF.setEnabled(false);

		// GroupLayout puts the labels in one column and the values in a second; the top row holds
		// the image number, "of" and the total.
		javax.swing.GroupLayout infoPanelLayout = new javax.swing.GroupLayout(infoPanel);
		infoPanel.setLayout(infoPanelLayout);
		infoPanelLayout
				.setHorizontalGroup(infoPanelLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(infoPanelLayout
								.createSequentialGroup().addContainerGap().addGroup(
										infoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(title).addComponent(infoDateLabel)
												.addComponent(infoNameLabel).addComponent(infoSizeLabel))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(infoPanelLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(infoNameTF).addGroup(
												infoPanelLayout.createSequentialGroup()
														.addComponent(imageNoTF, javax.swing.GroupLayout.PREFERRED_SIZE,
																78, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(infoNameLabel2)
														.addPreferredGap(
																javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(totalImagesTF))
										.addGroup(infoPanelLayout.createSequentialGroup()
												.addComponent(infoDateTF, javax.swing.GroupLayout.PREFERRED_SIZE, 180,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGap(0, 0, Short.MAX_VALUE))
										.addComponent(infoSizeTF, javax.swing.GroupLayout.Alignment.TRAILING))
								.addContainerGap()));
		infoPanelLayout.setVerticalGroup(
				infoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						infoPanelLayout
								.createSequentialGroup().addGap(1, 1, 1)
								.addGroup(infoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(title).addComponent(imageNoTF,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(infoNameLabel2).addComponent(totalImagesTF,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(infoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(infoNameTF,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(infoNameLabel))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(infoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(infoSizeTF,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(infoSizeLabel))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(infoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(infoDateTF,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(infoDateLabel))
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		footerPanel.add(infoPanel, java.awt.BorderLayout.EAST);

		footerLeftPanel.setLayout(new java.awt.BorderLayout());

		buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		pauseSpinnerPanel.setPreferredSize(new java.awt.Dimension(100, 36));
		pauseSpinnerPanel.setLayout(new javax.swing.BoxLayout(pauseSpinnerPanel, javax.swing.BoxLayout.PAGE_AXIS));

		pauseLabel.setText("pause    ");
		pauseSpinnerPanel.add(pauseLabel);

		pauseSpinner.setFont(pauseSpinner.getFont());
		// Each spinner change resets pauseTime and the timer delay through setPauseTime.
		pauseSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				pauseSpinnerStateChanged(evt);
			}
		});
		pauseSpinnerPanel.add(pauseSpinner);

		buttonPanel.add(pauseSpinnerPanel);

		toFirstButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/org/bradetia/gui/actions/icons/toolbarButtonGraphics/media/Rewind24.gif"))); // NOI18N
		toFirstButton.setName("Button.first");
		toFirstButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				toFirstButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(toFirstButton);

		previousImageButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/org/bradetia/gui/actions/icons/toolbarButtonGraphics/navigation/Back24.gif"))); // NOI18N
		previousImageButton.setName("Button.previous");
		previousImageButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				previousImageButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(previousImageButton);

		// This icon is swapped between Play24 and Pause24 by run_or_stopButtonActionPerformed as
		// the slideshow starts and stops.
		run_or_stopButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/org/bradetia/gui/actions/icons/toolbarButtonGraphics/media/Play24.gif"))); // NOI18N
		run_or_stopButton.setName("Button.play");
		run_or_stopButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				run_or_stopButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(run_or_stopButton);

		nextImageButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/org/bradetia/gui/actions/icons/toolbarButtonGraphics/navigation/Forward24.gif"))); // NOI18N
		nextImageButton.setName("Button.next");
		nextImageButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				nextImageButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(nextImageButton);

		toLastButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/org/bradetia/gui/actions/icons/toolbarButtonGraphics/media/FastForward24.gif"))); // NOI18N
		toLastButton.setName("Button.last");
		toLastButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				toLastButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(toLastButton);

		footerLeftPanel.add(buttonPanel, java.awt.BorderLayout.NORTH);

		// setImages overwrites these tick settings to suit the image count.
		imageSlider.setMajorTickSpacing(20);
		imageSlider.setMinorTickSpacing(5);
		imageSlider.setPaintLabels(true);
		imageSlider.setPaintTicks(true);
		imageSlider.setPreferredSize(new java.awt.Dimension(200, 60));
		imageSlider.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				imageSliderStateChanged(evt);
			}
		});
		footerLeftPanel.add(imageSlider, java.awt.BorderLayout.CENTER);

		footerPanel.add(footerLeftPanel, java.awt.BorderLayout.WEST);

		add(footerPanel, java.awt.BorderLayout.SOUTH);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Steps back one image; nothing happens on the first image or without images.
	 */
	private void previousImageButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_previousImageButtonActionPerformed
		if (CollectionsHelper.isNotEmpty(images) && index > 0) {
			--index;
			showImage();
		}
	}// GEN-LAST:event_previousImageButtonActionPerformed

	/**
	 * Runs for both the next button and every Timer tick. It advances only when a later image
	 * exists; then, if the slideshow runs and the last image is shown, it toggles the slideshow
	 * off, which also restores the play icon. Example with 3 images: ticks move index 0 to 1 and 1
	 * to 2, and the second tick stops the timer.
	 */
	private void nextImageButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_nextImageButtonActionPerformed
		if (CollectionsHelper.isNotEmpty(images) && index < images.size() - 1) {
			++index;
			showImage();
		}
		if (t.isRunning() && index >= images.size() - 1) {
			run_or_stopButtonActionPerformed(evt);
		}
	}// GEN-LAST:event_nextImageButtonActionPerformed

	private void toFirstButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_toFirstButtonActionPerformed
		if (CollectionsHelper.isNotEmpty(images)) {
			index = 0;
			showImage();
		}
	}// GEN-LAST:event_toFirstButtonActionPerformed

	/**
	 * Jumps to the last image and stops a running slideshow, since nothing follows.
	 */
	private void toLastButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_toLastButtonActionPerformed
		if (CollectionsHelper.isNotEmpty(images)) {
			index = images.size() - 1;
			showImage();
		}
		if (t.isRunning()) {
			run_or_stopButtonActionPerformed(evt);
		}
	}// GEN-LAST:event_toLastButtonActionPerformed

	/**
	 * Toggles the slideshow and swaps the icon between pause and play. Starting needs a later
	 * image, so a click on the last image does nothing. Without images the handler does nothing at
	 * all, even while the timer runs, which is why setImages calls it before replacing the list.
	 */
	private void run_or_stopButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_run_or_stopButtonActionPerformed
		if (CollectionsHelper.isNotEmpty(images)) {
			if (t.isRunning()) {
				stop();
				run_or_stopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
						"/org/bradetia/gui/actions/icons/toolbarButtonGraphics/media/Play24.gif"))); // NOI18N
				updateButtonStates();
			} else if (index < images.size() - 1) {
				run();
				run_or_stopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
						"/org/bradetia/gui/actions/icons/toolbarButtonGraphics/media/Pause24.gif"))); // NOI18N
				updateButtonStates();
			}
		}
	}// GEN-LAST:event_run_or_stopButtonActionPerformed

	/**
	 * showImage sets the slider to index + 1, which fires this handler again; the value - 1 !=
	 * index test turns that echo into a no-op and ends the recursion.
	 */
	private void imageSliderStateChanged(javax.swing.event.ChangeEvent evt) {// GEN-FIRST:event_imageSliderStateChanged
		int value = imageSlider.getValue();
		// slider positions are 1-based; nothing to show without images
		if (value - 1 != index && CollectionsHelper.isNotEmpty(images)) {
			index = value - 1;
			showImage();
		}
	}// GEN-LAST:event_imageSliderStateChanged

	private void pauseSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {// GEN-FIRST:event_pauseSpinnerStateChanged
		Number value = (Number) pauseSpinner.getValue();
		// setPauseTime writes the same value back to the spinner, and an unchanged value fires no
		// further change event, so the loop ends.
		setPauseTime(value.intValue());
	}// GEN-LAST:event_pauseSpinnerStateChanged

	/**
	 * Replaces the shown list, resets to the first image and refreshes slider range, ticks, total,
	 * info fields and buttons. With null or an empty list the slider range becomes 0..0 and all
	 * navigation is disabled, while the info fields keep their previous text.
	 */
	public void setImages(List<Pair<ImageIcon, ImageReference>> images) {
		// this.images is always null or a copy made below, so this early return is only taken when
		// both are null; passing the same list again rebuilds everything.
		if (images == this.images) {
			// nothing to do
			return;
		}
		// A running slideshow has nothing left to show without images.
		if (CollectionsHelper.isNullOrEmpty(images) && t.isRunning()) {
			// Must precede the assignment below: the toggle does nothing for an empty list, so it
			// runs while the old list is still set.
			run_or_stopButtonActionPerformed(null);
		}
		// Copied so that later changes to the caller's list do not change what is shown.
		this.images = images == null ? null : new ArrayList<>(images);
		index = 0;
		int imageCount = images == null ? 0 : this.images.size();
		// Changing the range may clamp the slider value and fire imageSliderStateChanged, which
		// can move index. For example, a slider at 20 followed by 10 new images is clamped to 10
		// (index 9), and setValue(1) below brings it back to index 0 before showImage.
		imageSlider.setMinimum(CollectionsHelper.isNullOrEmpty(images) ? 0 : 1);
		imageSlider.setMaximum(imageCount);
		// For example, 25 images give minor 1 and major 2, and 500 images give minor 10 and major
		// 50.
		int minorTickSpacing = Integer.max(1, imageCount / 50);
		int majorTickSpacing = Integer.max(2, imageCount / 10);
		log.info("tick spacing: minor " + minorTickSpacing + ", major " + majorTickSpacing);
		imageSlider.setMinorTickSpacing(minorTickSpacing);
		imageSlider.setMajorTickSpacing(majorTickSpacing);
		imageSlider.setPaintLabels(true);
		imageSlider.setValue(imageCount < 1 ? 0 : 1);
		totalImagesTF.setText(images == null ? "0" : "" + imageCount);
		if (CollectionsHelper.isNotEmpty(images)) {
			showImage();
		}
		updateButtonStates();
	}

	/**
	 * Sorts by exposure time, with the common name breaking ties, then loads every image before
	 * passing the pairs to setImages. imageRefs must be non-null, since its size is read first.
	 */
	public void loadFromImageReferences(Collection<ImageReference> imageRefs) {
		log.info("loading " + imageRefs.size() + " images");
		List<ImageReference> imagesSortedByExpTime = new ArrayList<>(imageRefs);
		// The cast fixes the key extractor's type, so thenComparing uses the name as a String key.
		imagesSortedByExpTime.sort(Comparator
				.comparing(ImageReferenceToolBox::getExposureTime)
				.thenComparing((Function<ImageReference, String>) InformationObject::getCommonName));
		// getImage runs once per reference here, so a large collection is fully loaded before
		// anything is shown.
		List<Pair<ImageIcon, ImageReference>> imagesFromDocs = imagesSortedByExpTime
				.stream().map(iref -> Pair.of(ImageReferenceToolBox.getImage(iref), iref))
				.collect(Collectors.toList());
		setImages(imagesFromDocs);
	}

	/**
	 * The image view holds offsets and scales; these accessors only forward to it.
	 */
	public int getXOffset() {
		return imageViewPanel.getXOffset();
	}

	public void setXOffset(int xOffset) {
		imageViewPanel.setXOffset(xOffset);
	}

	public int getYOffset() {
		return imageViewPanel.getYOffset();
	}

	public void setYOffset(int yOffset) {
		imageViewPanel.setYOffset(yOffset);
	}

	public double getXScale() {
		return imageViewPanel.getXScale();
	}

	public void setXScale(double xScale) {
		imageViewPanel.setXScale(xScale);
	}

	public double getYScale() {
		return imageViewPanel.getYScale();
	}

	public void setYScale(double yScale) {
		imageViewPanel.setYScale(yScale);
	}

	public void setScale(double scale) {
		imageViewPanel.setScale(scale);
	}

	/**
	 * Recomputes each control's enabled state from images and index: play needs at least two
	 * images and a later one, previous and first need index > 0, next and last need a later image.
	 * Example with 3 images at index 2: previous and first on; play, next and last off. With one
	 * image everything is off, slider included.
	 */
	private void updateButtonStates() {
		boolean atLeast2Images = CollectionsHelper.isNotEmpty(images) && images.size() > 1;
		boolean notOnFirst = CollectionsHelper.isNotEmpty(images) && index > 0;
		boolean notOnLast = CollectionsHelper.isNotEmpty(images) && index < images.size() - 1;
		run_or_stopButton.setEnabled(atLeast2Images && notOnLast);
		previousImageButton.setEnabled(notOnFirst);
		toFirstButton.setEnabled(notOnFirst);
		nextImageButton.setEnabled(notOnLast);
		toLastButton.setEnabled(notOnLast);
		imageSlider.setEnabled(atLeast2Images);
	}

	/**
	 * Needs a non-empty list and 0 <= index < images.size(). Sets the view's image and fills the
	 * number, name, size and date fields from the reference, each with a fallback when the
	 * reference or its data is null, then moves the slider and updates the buttons.
	 */
	private void showImage() {
		log.info("show image " + index);
		Pair<ImageIcon, ImageReference> imageData = images.get(index);
		imageViewPanel.setImage(imageData.getKey());
		ImageReference iref = imageData.getValue();
		imageNoTF.setText("" + (index + 1));
		infoNameTF.setText(Optional.ofNullable(iref).map(InformationObject::getCommonName).orElse(""));
		// Size reads as UxV, e.g. 640x480; with one dimension only it becomes 640 or x480, and
		// without metadata it is empty.
		infoSizeTF.setText(Optional.ofNullable(iref)
				.map(ImageReference::getMetaData)
				.map(imd -> Optional.ofNullable(imd.getSizeU()).map(u -> u.toString()).orElse("")
						+ Optional.ofNullable(imd.getSizeV()).map(v -> v.toString()).map(s -> "x" + s).orElse(""))
				.orElse(""));
		// A missing timestamp, or one for which readIsoHiResDate yields nothing, shows
		// "(undefined)".
		infoDateTF.setText(Optional.ofNullable(iref)
				.map(ImageReference::getMetaData)
				.map(ImageMetaData::getTimeStamp)
				.flatMap(DateHelper::readIsoHiResDate)
				.map(TimeStamp::toString)
				.orElse("(undefined)"));
		// Fires imageSliderStateChanged, which returns at once since the slider now matches index.
		imageSlider.setValue(index + 1);
		updateButtonStates();
	}

	public int getPauseTime() {
		return pauseTime;
	}

	/**
	 * Sets the slideshow delay in milliseconds and mirrors it into the spinner, whose change event
	 * calls back here with the same value. A running Timer applies the new delay to its later
	 * ticks.
	 */
	public void setPauseTime(int pauseTime) {
		this.pauseTime = pauseTime;
		pauseSpinner.setValue(pauseTime);
		t.setDelay(this.pauseTime);
	}

	/**
	 * Restarts the timer, so the first step comes a full pauseTime after the call; unlike the play
	 * button, it leaves the button icon and enabled states as they are.
	 */
	public void run() {
		stop();
		t.setDelay(pauseTime);
		t.start();
	}

	/**
	 * Stops the slideshow timer if it runs; the button icon and enabled states stay unchanged.
	 */
	public void stop() {
		if (t.isRunning()) {
			t.stop();
		}
	}

	public boolean isInfoPanelEnabled() {
		return infoPanel.isEnabled();
	}

	/**
	 * Sets only the panel's own enabled flag; Swing does not pass it on to the child fields, which
	 * keep their own disabled state.
	 */
	public void setInfoPanelEnabled(boolean enable) {
		infoPanel.setEnabled(enable);
	}

	// Variables declaration//GEN-BEGIN:variables
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JPanel footerLeftPanel;
	private javax.swing.JPanel footerPanel;
	private javax.swing.JTextField imageNoTF;
	private javax.swing.JSlider imageSlider;
	private javax.swing.JLabel infoDateLabel;
	private javax.swing.JTextField infoDateTF;
	private javax.swing.JLabel infoNameLabel;
	private javax.swing.JLabel infoNameLabel2;
	private javax.swing.JTextField infoNameTF;
	private javax.swing.JPanel infoPanel;
	private javax.swing.JLabel infoSizeLabel;
	private javax.swing.JTextField infoSizeTF;
	private javax.swing.JButton nextImageButton;
	private javax.swing.JLabel pauseLabel;
	private javax.swing.JSpinner pauseSpinner;
	private javax.swing.JPanel pauseSpinnerPanel;
	private javax.swing.JButton previousImageButton;
	private javax.swing.JButton run_or_stopButton;
	private javax.swing.JLabel title;
	private javax.swing.JButton toFirstButton;
	private javax.swing.JButton toLastButton;
	private javax.swing.JTextField totalImagesTF;
	// End of variables declaration//GEN-END:variables
}
