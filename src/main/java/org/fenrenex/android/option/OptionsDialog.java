package org.fenrenex.android.option;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.function.Consumer;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.option.GameOptionsFactory;

/**
 * Lets the player choose the game variant; accept passes the chosen one on.
 */
public class OptionsDialog extends GameDialog {

	public OptionsDialog(FenreNexActivity activity, GameOptionsFactory factory, GameVariant current,
			Consumer<GameVariant> onAccept) {
		super(activity, android.R.style.Theme_Panel);
		setContentView(R.layout.g4a_options_dialog);
		initLayout();
		RadioGroup group = findViewById(R.id.g4a_variantGroup);
		for (GameVariant variant : factory.getVariants()) {
			RadioButton button = new RadioButton(getContext());
			// The variant's name from the strings variant_<NAME>, else as it is.
			int label = getContext().getResources().getIdentifier("variant_" + variant, "string",
					getContext().getPackageName());
			button.setText(label != 0 ? getContext().getString(label) : variant.toString());
			button.setTag(variant);
			// The group gives the button an id when it is added.
			group.addView(button);
			if (variant.equals(current))
				group.check(button.getId());
		}
		findViewById(R.id.g4a_acceptButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onAccept.accept((GameVariant) group.findViewById(group.getCheckedRadioButtonId()).getTag());
			}
		});
	}
}
