/*
 * Asks the player for a suit or a pass and reports the choice through SuitListener. Each suit
 * button is stored at its suit's ordinal and tagged with that suit, so onClick can turn any suit
 * button back into its Suit; pass reports null. Both choices dismiss the dialog. The hint button
 * leaves it open and highlights the suit from getHintSuit, or the pass button when no suit is
 * suggested.
 */
package org.fenrenex.android.card;

import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.EnumSet;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.G4AButton;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.card.Suit;

public abstract class SuitDialog extends GameDialog implements View.OnClickListener {

    public interface SuitListener {

        void onSuitSelected(Suit suit);

    }

    private final SuitListener listener;

    private final G4AButton passButton;

    private final ImageButton[] suitButtons;

    private final ImageButton hintButton;

    public SuitDialog(FenreNexActivity context, String title, SuitListener listener) {
        super(context, android.R.style.Theme_Panel);
        this.listener = listener;

        // The back key cannot close it; only the suit and pass buttons dismiss it.
        setCancelable(false);
        setContentView(R.layout.g4a_select_suit_dialog);
        TextView titleView = (TextView) findViewById(R.id.g4a_selectSuitTitle);
        titleView.setText(title);

        suitButtons = new ImageButton[4];
        suitButtons[Suit.SPADES.ordinal()] = (ImageButton) findViewById(R.id.g4a_selectSpadesButton);
        suitButtons[Suit.HEARTS.ordinal()] = (ImageButton) findViewById(R.id.g4a_selectHeartsButton);
        suitButtons[Suit.CLUBS.ordinal()] = (ImageButton) findViewById(R.id.g4a_selectClubsButton);
        suitButtons[Suit.DIAMONDS.ordinal()] = (ImageButton) findViewById(R.id.g4a_selectDiamondsButton);
        passButton = (G4AButton) findViewById(R.id.g4a_passButton);
        passButton.setOnClickListener(this);
        Suit[] suits = Suit.values();
        // Tags suitButtons[i] with suits[i]; since the buttons were stored by ordinal, each button
        // gets its own suit.
        for (int i = 0; i < 4; i++) {
            suitButtons[i].setOnClickListener(this);
            suitButtons[i].setTag(suits[i]);
        }
        hintButton = (ImageButton) findViewById(R.id.g4a_hintButton);
        hintButton.setOnClickListener(this);

        initLayout();

        // move the dialog a bit up
        Window window = getWindow();
        LayoutParams params = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        // A negative y offset; on an 800 px display, y becomes -80.
        params.y = -display.getHeight() / 10;
    }

    /**
     * Suits in the given set are disabled and every other suit is enabled.
     */
    public void setSuitsEnabled(EnumSet<Suit> disabledSuits) {
        for (Suit suit : Suit.values()) {
            suitButtons[suit.ordinal()].setEnabled(!disabledSuits.contains(suit));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == hintButton) {
            // hint requested?
            FenreNexActivity activity = getGameActivity();

            if (activity.isHintAvailable()) {
                // does the hint suggest a suit?
                Suit hintSuit = getHintSuit();

                if (hintSuit != null) {
                    // yes, highlight that particular suit
                    ImageButton suitButton = suitButtons[hintSuit.ordinal()];
                    // While the user is touching the screen, requestFocus only takes effect on a
                    // view that is focusable in touch mode, so this lets the focus show the hint.
                    suitButton.setFocusableInTouchMode(true);
                    suitButton.requestFocus();
                } else {
                    // no, highlight the pass button
                    passButton.setAsHint(true);
                }
            } else {
                activity.showHintUnavailable();
            }

        } else if (v == passButton) {
            listener.onSuitSelected(null);
            dismiss();
        } else {
            // Any other clicked view is taken to be a suit button, whose tag holds its Suit.
            Suit selectedSuit = (Suit) v.getTag();
            listener.onSuitSelected(selectedSuit);
            dismiss();
        }
    }

    /**
     * Returns the suggested suit, or null to suggest passing.
     */
    protected abstract Suit getHintSuit();

}
