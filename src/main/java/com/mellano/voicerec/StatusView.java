package com.mellano.voicerec;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The status line: its colour shows whether the background service is bound, its background
 * whether the service is busy.
 */
public class StatusView extends TextView
{
	public StatusView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	void setHighlighted(final boolean busy)
	{
		setBackgroundColor(busy ? getResources().getColor(R.color.status_busy) : 0);
	}

	void refresh()
	{
		setTextColor(getResources().getColor(ActivityMain.serviceBound ? R.color.status_connected
				: R.color.status_disconnected));
	}
}
