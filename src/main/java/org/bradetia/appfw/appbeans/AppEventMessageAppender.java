package org.bradetia.appfw.appbeans;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;

/**
 * Log4j appender that hands each logged message to {@link AppEventController#fireNewMessage}, as an
 * error, a warning or a debug message after the event's level.
 */
public class AppEventMessageAppender extends AppenderSkeleton {

	@Override
	protected void append(LoggingEvent event) {
		String text = layout != null ? layout.format(event) : event.getRenderedMessage();
		int type = event.getLevel().isGreaterOrEqual(Level.ERROR) ? AppMessageEvent.ERROR
				: event.getLevel().isGreaterOrEqual(Level.WARN) ? AppMessageEvent.WARNING : AppMessageEvent.DEBUG;
		AppEventController.get().fireNewMessage(text, type);
	}

	@Override
	public boolean requiresLayout() {
		return true;
	}

	@Override
	public void close() {
		closed = true;
	}
}
