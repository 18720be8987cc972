package org.fenrenex.android.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.Consumer;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;

/**
 * Shows a title and, if asked, a text field; its button closes it and passes the text on (null
 * without a field). The dialog id tells apart what it is asked for.
 */
public class InputDialog extends GameDialog {

	public InputDialog(FenreNexActivity activity, int dialogId, String title, boolean withInput,
			Consumer<String> onButton) {
		super(activity, android.R.style.Theme_Panel);
		setDialogId(dialogId);
		setContentView(R.layout.g4a_input_dialog);
		initLayout();
		((TextView) findViewById(R.id.g4a_inputDialogTitle)).setText(title);
		EditText input = findViewById(R.id.g4a_loadGameDialogInput);
		input.setVisibility(withInput ? View.VISIBLE : View.GONE);
		findViewById(R.id.g4a_dialogButton0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onButton.accept(withInput ? input.getText().toString() : null);
			}
		});
	}
}
