package org.fenrenex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that can be highlighted as the hint.
 */
public class G4AButton extends Button {

	public G4AButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAsHint(boolean hint) {
		setTextColor(hint ? Color.YELLOW : Color.WHITE);
	}
}
