/*
 * Base for the app's dialogs: it applies the SystemSetDialog style and wires the listed buttons to
 * a single listener.
 */
package com.telvizo.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.beltetor.client.ym.R;

public class BaseDialog extends Dialog{
	public BaseDialog(Context context) {
		super(context, R.style.SystemSetDialog);
	}

	protected void setClick(final OnClickListener listener, final View view, int... clickIDs) {
		for (int i = 0; i < clickIDs.length; i++) {
			// Each button reports its position in clickIDs, not its view id; with a null listener,
			// clicks do nothing.
			final int id = i;
			int clickID = clickIDs[i];
			view.findViewById(clickID).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(BaseDialog.this, id);					
					}
				}
			});
		}
	}
}
