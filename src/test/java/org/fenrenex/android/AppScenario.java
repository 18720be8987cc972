package org.fenrenex.android;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import org.fenrenex.android.card.Hand;
import org.fenrenex.android.games.klaverjas.KlaverjasGameView;
import org.fenrenex.android.games.klaverjas.KlaverjasTableView;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.games.klaverjas.test.KlaverjasScenario;
import org.fenrenex.android.login.LoginFirstDialog;
import org.fenrenex.android.option.OptionsDialog;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.android.view.WelcomeDialog;
import org.fenrenex.card.Card;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;

/**
 * Steps the tests share: the start as a new offline player, and looks at the app on its UI thread.
 */
abstract class AppScenario extends KlaverjasScenario {

	/** Welcome, options (after the given step), up to the login-first question. */
	void startToLogin(Runnable onOptions) {
		waitForDialog(WelcomeDialog.class);
		click(R.id.g4a_closeButton);
		waitForDialog(OptionsDialog.class);
		onOptions.run();
		click(R.id.g4a_acceptButton);
		waitForDialog(LoginFirstDialog.class);
	}

	/** The start as above, then Offline. */
	void startOffline(Runnable onOptions) {
		startToLogin(onOptions);
		click(R.id.g4a_offline);
	}

	/** The value, read on the UI thread. */
	<T> T ui(Supplier<T> read) {
		List<T> result = new ArrayList<>();
		getRunner().waitUntil(r -> result.add(read.get()));
		return result.get(0);
	}

	KlaverjasModel model() {
		return (KlaverjasModel) getRunner().getGame().getModel();
	}

	KlaverjasTableView table() {
		return ((KlaverjasGameView) getViewer()).getTableView();
	}

	/** The showing dialog of the type in this app, or null. */
	<T extends GameDialog> T dialog(Class<T> type) {
		return type.cast(getRunner().findDialog(type, null));
	}

	/** Hand 0 as the table shows it, left to right. */
	static List<Card> shown(KlaverjasTableView table) {
		Hand hand = table.getHand(0);
		List<Integer> slots = new ArrayList<>();
		for (int i = 0; i < hand.getCards().size(); i++)
			slots.add(i);
		slots.sort(Comparator.comparingInt(i -> hand.getSprite(i).getHomePosition().x));
		List<Card> cards = new ArrayList<>();
		for (int i : slots)
			cards.add(hand.getCard(i));
		return cards;
	}

	/** A private field of the type, opened for the test. */
	static Field declared(Class<?> type, String name) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** The value of a private field of the type. */
	static Object field(Object owner, Class<?> type, String name) {
		try {
			return declared(type, name).get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** How many trick spots hold a card. */
	static int cardsOnTable(KlaverjasTableView table) {
		int cards = 0;
		for (int seat = 0; seat < 4; seat++)
			if (table.getTrickArea(seat).getCard(0) != null)
				cards++;
		return cards;
	}

	/** The cards sorted by the order. */
	static List<Card> sorted(List<Card> cards, Comparator<Card> order) {
		List<Card> result = new ArrayList<>(cards);
		result.sort(order);
		return result;
	}
}
