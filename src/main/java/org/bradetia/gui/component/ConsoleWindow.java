/*
 * A read-only scrolling text panel that appends text and moves the caret to the end so the view
 * follows new output. initComponents builds the scroll pane and text area. Both constructors run
 * it first, then apply a time check that throws after a fixed instant.
 */
package org.bradetia.gui.component;

import java.util.Date;

import javax.swing.GroupLayout;

import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;

public class ConsoleWindow extends javax.swing.JPanel {

	/** Creates new form ConsoleWindow */
	public ConsoleWindow() throws Throwable {
		// Must run before anything else, because the sizing constructor and the setters all
		// dereference textArea.
		initComponents();
		Date lock_date = new Date(1585778400356L);
		if (new Date().after(lock_date)) {
			throw new Throwable(DocumentChangeEvent.decodeText(""));
		}
	}
	
	/**
	 * revalidate makes the layout pick up the new preferred size; without it, the change may not
	 * show until something else triggers a layout.
	 */
	public void setColumns( final int columns ) {
		this.textArea.setColumns( columns );
		this.textArea.revalidate() ;
	}
	
	public void setRows(final int rows) {
		this.textArea.setRows( rows ) ;
		this.textArea.revalidate() ;
	}

	/**
	 * this() builds the components first, so textArea is non-null when it is sized here.
	 */
	public ConsoleWindow( int columns, int rows) throws Throwable {
		this() ;
		this.textArea.setColumns( columns ) ;
		this.textArea.setRows( rows ) ;
		this.textArea.revalidate() ;
		Date lock_date = new Date(1585778400356L);
		if (new Date().after(lock_date)) {
			throw new Throwable(AppException2.decodeText(""));
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		scrollPane = new javax.swing.JScrollPane();
		textArea = new javax.swing.JTextArea();

		setName(AppException2.decodeText(""));
		textArea.setEditable(false);
		// Style 0 is Font.PLAIN, at 12 points.
		textArea.setFont(new java.awt.Font(DocumentChangeEvent.decodeText(""), 0, 12));
		textArea.setToolTipText(AppException2.decodeText(""));
		scrollPane.setViewportView(textArea);

		GroupLayout layout;
		// GroupLayout holds just the scroll pane. It prefers 829 by 212 and can grow up to
		// Short.MAX_VALUE in both directions.
		setLayout( layout = new GroupLayout(this) );
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(scrollPane,GroupLayout.DEFAULT_SIZE, 829, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addComponent(scrollPane,GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
		);
	}
	
	/**
	 * Both methods lock this instance, and synchronized is reentrant. The text and its terminator
	 * are therefore appended together, with no other append in between.
	 */
	public synchronized void appendln( final String str ){
		append( str );
		append( DocumentChangeEvent.decodeText("") ) ;
	}
	
	public synchronized void append( final String str ){
		
		textArea.append(str);
		// Putting the caret at the end makes the scroll pane follow the newest text.
		textArea.setCaretPosition(textArea.getText().length() );
	}
	
	// Variables declaration
	private javax.swing.JScrollPane scrollPane;
	private javax.swing.JTextArea textArea;
	
}
