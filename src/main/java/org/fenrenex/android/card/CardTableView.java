/*
 * Draws a card table with one hand and one trick spot per seat, and animates cards between them.
 * Card images, suit images and icons are static, so all views share them. Dragging works only on
 * hand 0: startDrag picks a card, and dragTo passes each move to onDragMove. onDragMove weighs the
 * lift together with dropPending, allowsDrop and the filter, then plays the card or sends it home.
 * Cards are moved, placed and removed by CardLocation, with containers found by id.
 */
package org.fenrenex.android.card;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.image.Shape;
import org.fenrenex.android.sprite.AnimationQueue;
import org.fenrenex.android.sprite.FadeAnimation;
import org.fenrenex.android.sprite.ImageDrawable;
import org.fenrenex.android.sprite.MoveAnimation;
import org.fenrenex.android.sprite.RotateAnimation;
import org.fenrenex.android.sprite.Sprite;
import org.fenrenex.android.sprite.TableLayout;
import org.fenrenex.android.sprite.TextSprite;
import org.fenrenex.android.view.GameView;
import org.fenrenex.card.Card;
import org.fenrenex.card.CardLocation;
import org.fenrenex.card.Cards;
import org.fenrenex.card.ContainerId;
import org.fenrenex.card.Suit;
import org.fenrenex.game.option.GameOptions;

public class CardTableView extends GameView {

    /**
     * Set by the first constructor; later views reuse that view's cardImages, even if their
     * createCardImages would build something else.
     */
    private static boolean initialized = false;

    private static CardImages cardImages;

    private static Shape[] largeSuitImages;

    private static Shape[] suitIcons;

    /**
     * Overwritten by every view's setupHands, with one drawable shared by every seat.
     */
    private static Shape[] droidIcons;

    public interface SlotFilter {

        boolean allows(int index);

    };

    /**
     * Every hand and trick spot, searched in insertion order by findContainer.
     */
    private List<CardGroup> containers;

    private Hand[] hands;

    /**
     * One per hand: the spot where that hand's played card lies. A later card draws on top.
     */
    private CardSpot[] trickAreas;

    /**
     * Whether seats across the table play as partners.
     */
    private boolean teamGame;

    /**
     * The hand 0 slot being dragged, and whether a drop was pending when the drag began.
     */
    private int touchIndex;

    private boolean dropOpen;

    /**
     * Starts at 0, so hand 0 has focus until focusHand, focusHandAnimated or clearFocus changes
     * it; -1 means no focus.
     */
    private int focusIndex;

    /**
     * In select mode, the hand 0 slot currently raised as the selection, or -1 for none.
     */
    private int dragIndex = -1;

    /**
     * Set by dropPending and cleared once a drop is accepted; while set, lifting a card past the
     * threshold tries to play it.
     */
    private boolean pendingUndo;

    /**
     * In select mode, lifting a card only marks it as the selection; outside it, an accepted drop
     * hides hand 0's cards.
     */
    private boolean selectMode;

    private SlotFilter filter;

    private TableLayout focusMarker;

    public CardTableView(FenreNexActivity context, GameOptions options, int handCount) {
        super(context, options);

        if (!initialized) {
            cardImages = createCardImages(context);
            initialized = true;
        }

        setupHands(options, handCount);
    }

    protected CardImages createCardImages(FenreNexActivity context) {
        return new CardImages(context);
    }

    private void setupHands(GameOptions options, int handCount) {
        containers = new ArrayList<CardGroup>();

        Resources resources = getResources();
        AnimationQueue animationQueue = getAnimationQueue();
        focusMarker = getTableLayout();
        // The focus marker is moved and rotated by animateFocus.
        animationQueue.addSprite(focusMarker);
        hands = new Hand[handCount];
        trickAreas = new CardSpot[handCount];
        // Seat i gets container ids hand i and trick i, and both are registered so findContainer
        // can resolve either.
        for (int i = 0; i < handCount; i++) {
            ContainerId id = new ContainerId("hand", i);
            Drawable frame = resources.getDrawable(R.drawable.g4a_name_frame);
            hands[i] = createHand(i, id, frame);
            hands[i].getStatusText().setText("-");
            hands[i].getStatusText().setTextSize(resources.getDimension(R.dimen.g4a_nameLabelSize));
            hands[i].setCardSize(cardImages);
            addContainer(hands[i]);
            trickAreas[i] = new CardSpot(new ContainerId("trick", i), animationQueue);
            trickAreas[i].attach(cardImages);
            trickAreas[i].setEnabled(true);
            addContainer(trickAreas[i]);
        }

        // One icon instance is shared by all seats.
        if (handCount > 0) {
            droidIcons = new Shape[handCount];
            droidIcons[0] = new ImageDrawable(resources, R.drawable.g4a_droid);
            for (int i = 1; i < handCount; i++) {
                droidIcons[i] = droidIcons[0];
            }
        }

    }

    protected Hand createHand(int index, ContainerId id, Drawable frame) {
        return new Hand(id, getResources(), getAnimationQueue(), frame, orientationFor(index));
    }

    public void setSelectMode(boolean select) {
        this.selectMode = select;
    }

    /**
     * Even seats are horizontal and odd seats vertical.
     */
    protected Hand.Orientation orientationFor(int index) {
        return (index % 2 == 0 ? Hand.Orientation.HORIZONTAL : Hand.Orientation.VERTICAL);
    }

    public void setFilter(SlotFilter filter) {
        this.filter = filter;
    }

    /**
     * With no filter, every drop is refused. An allowed drop outside select mode also hides hand
     * 0's cards.
     */
    protected boolean allowsDrop(int index) {
        if (filter != null && filter.allows(index)) {
            if (!selectMode) {
                Hand hand = getHand(0);
                hand.hideCards();
            }
            return true;
        }
        return false;
    }

    /**
     * Clears any selection and sends the picked card toward home.
     */
    protected void onDragBegin(CardGroup container, int index, Point offset) {
        dragIndex = -1;
        animateReturn(container, index);
    }

    /**
     * In select mode, touching a slot other than the raised one sends the raised card home and
     * clears the selection; either way the touched sprite becomes fully opaque.
     */
    protected void resetSlot(CardGroup container, int index) {
        if (selectMode && dragIndex != -1) {
            if (index != dragIndex) {
                animateReturn(getHand(0), dragIndex);
            }
            dragIndex = -1;
        }
        container.getSprite(index).setOpacity(255);
    }

    protected void onDragMove(CardGroup container, int index, Point loc) {
        CardSprite dragSprite = container.getSprite(index);
        if (dragSprite == null) {
            System.err.println("warning, no sprite at " + index);
            return;
        }

        // A card counts as lifted once it is more than a fifth of the card height above its home;
        // with 150 px cards that is 30 px.
        if (dragSprite.getHomePosition().y - loc.y > getCardImages().getCardHeight() / 5) {
            // A pending drop plays this slot if the filter allows it; otherwise the card goes home
            // and the drop stays pending. dropPending clears the selection, so select mode with a
            // live selection is not expected here.
            if (pendingUndo) {
                if (selectMode && dragIndex != -1) {
                    throw new AssertionError();
                }
                if (!allowsDrop(index)) {
                    animateReturn(getHand(0), index);
                } else {
                    pendingUndo = false;
                }
            } else {
                // With no drop pending, select mode records this slot as the selection and sends
                // any earlier selection home.
                if (selectMode && dragIndex != index) {
                    if (dragIndex != -1) {
                        animateReturn(getHand(0), dragIndex);
                    }
                    dragIndex = index;
                }
            }
        } else {
            // Moving back under the threshold sends a different raised card home, clears the
            // selection and returns this one.
            if (selectMode && dragIndex != -1 && dragIndex != index) {
                animateReturn(getHand(0), dragIndex);
            }
            dragIndex = -1;
            animateReturn(container, index);
        }
    }

    /**
     * Slides the sprite from its current position to its home over 300 ms. At the end it is made
     * transparent and given back its container's depth. For an empty slot it schedules nothing and
     * returns null.
     */
    public MoveAnimation animateReturn(final CardGroup container, final int index) {
        if (container.getCard(index) == null) {
            System.err.println("Cannot undo drag: " + index);
            return null;
        }
        final CardSprite dragSprite = container.getSprite(index);
        MoveAnimation animation = MoveAnimation.create(getContext(), dragSprite, dragSprite.getPosition(),
                dragSprite.getHomePosition(), 300);
        getAnimationQueue().schedule(animation, new Runnable() {
            @Override
            public void run() {
                dragSprite.setOpacity(0);
                dragSprite.setDepth(container.getDepth(index));
            }
        }, 0L);
        return animation;
    }

    /**
     * Shows hand 0's cards and marks a drop as pending. If a card is already selected, it is
     * played at once when allowed, which clears every queued animation, or sent home when not. The
     * selection is cleared in both cases.
     */
    public void dropPending() {
        Hand hand = getHand(0);
        hand.showCards();
        pendingUndo = true;
        if (dragIndex >= 0) {
            if (allowsDrop(dragIndex)) {
                getAnimationQueue().clear();
                pendingUndo = false;
            } else {
                animateReturn(hand, dragIndex);
            }
            dragIndex = -1;
        }
    }

    /**
     * A touch picks up the topmost card of hand 0 under the finger, made opaque and drawn above
     * the others while it is dragged.
     */
    @Override
    protected Sprite startDrag(int x, int y) {
        Hand hand = getHand(0);
        touchIndex = -1;
        for (int i = 0; i < hand.getCards().size(); i++) {
            CardSprite sprite = hand.getSprite(i);
            if (sprite.isVisible() && sprite.contains(x, y)
                    && (touchIndex < 0 || sprite.getDepth() > hand.getSprite(touchIndex).getDepth())) {
                touchIndex = i;
            }
        }
        if (touchIndex < 0) {
            return null;
        }
        // Remembers whether a drop was pending, so dragTo can tell that this drag played it.
        dropOpen = pendingUndo;
        resetSlot(hand, touchIndex);
        // Depth 500 keeps the dragged card above cards flown by animateMove, which sit at depth
        // 100.
        hand.getSprite(touchIndex).setDepth(500);
        return hand.getSprite(touchIndex);
    }

    /**
     * The drag ends here once the card is dropped, and the sprite loses its lifted look.
     */
    @Override
    protected boolean dragTo(Sprite sprite, Point topLeft) {
        // onDragMove may clear pendingUndo; if a drop was pending at the start of the drag and is
        // now clear, this card was played.
        onDragMove(getHand(0), touchIndex, topLeft);
        if (dropOpen && !pendingUndo) {
            ((CardSprite) sprite).setOpacity(0);
            return false;
        }
        return true;
    }

    /**
     * A card let go without being dropped goes home.
     */
    @Override
    protected void endDrag(Sprite sprite) {
        // Relies on touchIndex still holding the slot that startDrag chose.
        animateReturn(getHand(0), touchIndex);
    }

    /**
     * Empty here, so the call to it in setHandActive lays nothing out unless a subclass overrides
     * it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public Hand getHand(int index) {
        return hands[index];
    }

    public void setTeamGame(boolean teamGame) {
        this.teamGame = teamGame;
    }

    public CardSpot getTrickArea(int seat) {
        return trickAreas[seat];
    }

    /**
     * Top-left of the seat's trick area: a card of that seat's hand dragged there is dropped.
     */
    public Point getDropPoint(int seat) {
        // Returns a new Point, so callers can change it without moving the sprite.
        return new Point(trickAreas[seat].getSprite(0).getPosition());
    }

    /**
     * Empties the trick areas; the next trick's cards draw in order from the bottom again.
     */
    public void clearTrick() {
        for (CardSpot spot : trickAreas) {
            spot.getSprite(0).setCard(null);
        }
        CardSpot.resetCounter();
        invalidate();
    }

    /**
     * Indexes past the last hand are ignored.
     */
    public void setHandActive(int index, String label, boolean enable) {
        if (index < hands.length) {
            TextSprite textSprite = hands[index].getStatusText();
            setSpriteActive(index, textSprite, enable);
            textSprite.setText(label);
            onLayout(false, getLeft(), getTop(), getRight(), getBottom());
            invalidate();
        }
    }

    /**
     * An active label shows the seat's icon with 2 px of bottom padding; an inactive one has no
     * icon and 6 px.
     */
    protected void setSpriteActive(int index, TextSprite sprite, boolean enable) {
        if (enable) {
            sprite.setIcon(droidIcons[index]);
            sprite.getPadding().bottom = 2;
        } else {
            sprite.setIcon(null);
            sprite.getPadding().bottom = 6;
        }
    }

    public void setHandCards(int index, Cards cards) {
        hands[index].setCards(cards);
        invalidate();
    }

    /**
     * Uses the first slot holding an equal card, and throws if that slot's sprite shows a
     * different card. Returns null when the hand lacks the card.
     */
    public CardSprite findCardSprite(int handIndex, Card card) {
        Hand hand = hands[handIndex];
        Cards cards = hand.getCards();
        for (int i = 0; i < cards.size(); i++) {
            Card c = cards.get(i);
            if (c.equals(card)) {
                CardSprite sprite = hand.getSprite(i);
                if (!card.equals(sprite.getCard())) {
                    throw new RuntimeException("Card mismatch: " + sprite.getCard() + " != " + card);
                }
                return sprite;
            }
        }
        return null;
    }

    /**
     * An empty state set turns off the active highlight on every hand's label background.
     */
    protected void resetStates() {
        for (Hand hand : hands) {
            Drawable drawable = hand.getStatusText().getBackground();
            drawable.setState(new int[0]);
        }
    }

    public CardImages getCardImages() {
        return cardImages;
    }

    /**
     * Built lazily per suit and cached in a static array shared by all views.
     */
    protected Shape getLargeSuitImage(Suit suit) {
        if (largeSuitImages == null) {
            largeSuitImages = new Shape[4];
        }
        int index = suit.ordinal();
        if (largeSuitImages[index] == null) {
            int resourceId;
            switch (suit) {
            case SPADES:
                resourceId = R.drawable.g4a_suit_spades_large;
                break;
            case HEARTS:
                resourceId = R.drawable.g4a_suit_hearts_large;
                break;
            case CLUBS:
                resourceId = R.drawable.g4a_suit_clubs_large;
                break;
            case DIAMONDS:
                resourceId = R.drawable.g4a_suit_diamonds_large;
                break;
            default:
                throw new RuntimeException(String.valueOf(suit));
            }
            Resources resources = getResources();
            Shape shape = new ImageDrawable(resources, resourceId);
            // Fitted to the shared card size less a 2 px margin.
            largeSuitImages[index] = new ScaledCardShape(getCardImages(), shape, 2);
        }
        return largeSuitImages[index];
    }

    /**
     * Cached lazily per suit like the large suit images, but used at the drawable's own size.
     */
    protected Shape getSuitIcon(Suit suit) {
        if (suitIcons == null) {
            suitIcons = new Shape[4];
        }
        int index = suit.ordinal();
        if (suitIcons[index] == null) {
            int resourceId;
            switch (suit) {
            case SPADES:
                resourceId = R.drawable.g4a_suit_spades_icon;
                break;
            case HEARTS:
                resourceId = R.drawable.g4a_suit_hearts_icon;
                break;
            case CLUBS:
                resourceId = R.drawable.g4a_suit_clubs_icon;
                break;
            case DIAMONDS:
                resourceId = R.drawable.g4a_suit_diamonds_icon;
                break;
            default:
                throw new RuntimeException(String.valueOf(suit));
            }
            Resources resources = getResources();
            suitIcons[index] = new ImageDrawable(resources, resourceId);
        }
        return suitIcons[index];
    }

    protected void animateFocus(final boolean animate) {
        if (focusIndex < 0 || focusIndex >= hands.length) {
            // no focus
            return;
        }

        TextSprite sprite = getHand(focusIndex).getStatusText();
        Point org = new Point(sprite.getPosition());
        // Both coordinates negative means the label has not been placed yet, so there is nothing
        // to point at.
        if (org.x < 0 && org.y < 0) {
            return;
        }
        // Centres the marker vertically on the label: a 40 px label and a 20 px marker move it
        // down 10 px.
        org.y += (sprite.getHeight() - focusMarker.getHeight()) / 2;

        float angle = 90.0f;
        // Seats 0, 2 and 3 put the marker 5 px left of the label, turned 90 degrees; seat 1 puts
        // it 5 px right, turned -90. Any other seat throws.
        switch (focusIndex) {
        case 0:
            org.x -= focusMarker.getWidth() + 5;
            break;
        case 2:
            org.x -= focusMarker.getWidth() + 5;
            break;
        case 3:
            org.x -= focusMarker.getWidth() + 5;
            break;
        case 1:
            org.x += sprite.getWidth() + 5;
            angle = -90.0f;
            break;
        default:
            throw new RuntimeException(String.valueOf(focusIndex));
        }
        resetStates();
        // A hidden marker jumps straight into place. A visible one moves and rotates at once, with
        // the same duration, and the label is highlighted when the move ends.
        if (animate && focusMarker.isVisible()) {
            int duration = getPreferences().scaleDuration(100, 900);
            MoveAnimation moveAnimation = new MoveAnimation(focusMarker, focusMarker.getPosition(), org, duration);
            RotateAnimation rotateAnimation = new RotateAnimation(focusMarker, focusMarker.getAngle(), angle,
                    duration);
            AnimationQueue queue = getAnimationQueue();
            queue.schedule(moveAnimation, new Runnable() {
                @Override
                public void run() {
                    showFocus();
                }
            }, 0L);
            queue.schedule(rotateAnimation, null, 0L);
        } else {
            focusMarker.setVisible(true);
            focusMarker.setAngle(angle);
            focusMarker.setPosition(org);
            invalidate();
            showFocus();
        }
    }

    public void focusHandAnimated(int index) {
        focusIndex = index;
        animateFocus(true);
    }

    public void focusHand(int index) {
        focusIndex = index;
        animateFocus(false);
    }

    void showFocus() {
        if (focusIndex >= 0) {
            Drawable background = getHand(focusIndex).getStatusText().getBackground();
            background.setState(new int[] { android.R.attr.state_active });
        }
    }

    public void clearFocus() {
        focusIndex = -1;
        focusMarker.setVisible(false);
        resetStates();
        invalidate();
    }

    protected void addContainer(CardGroup container) {
        containers.add(container);
    }

    /**
     * Throws when the container is unknown or the slot has no sprite.
     */
    protected CardSprite findSprite(CardLocation spot) {
        ContainerId targetId = spot.getContainerId();
        CardGroup target = findContainer(targetId);
        CardSprite sprite = target.getSprite(spot.getIndex());
        if (sprite == null) {
            throw new RuntimeException("Cannot find sprite at spot: " + spot);
        }
        return sprite;
    }

    private CardGroup findContainer(ContainerId id) {
        for (CardGroup container : containers) {
            if (id.equals(container.getHandId())) {
                return container;
            }
        }
        throw new RuntimeException("Cannot find container: " + id);
    }

    /**
     * Still animated; only the fade is off and there is no completion callback.
     */
    public int moveCard(Card card, CardLocation fromSpot, CardLocation toSpot) {
        return moveCardAnimated(card, fromSpot, toSpot, false, null);
    }

    /**
     * The flying card starts as whatever fromSpot currently shows and lands as card.
     */
    public int moveCardAnimated(Card card, CardLocation fromSpot, CardLocation toSpot, final boolean fade,
            final Runnable onDone) {
        return animateMove(findSprite(fromSpot).getCard(), fromSpot, card, toSpot, fade, onDone);
    }

    /**
     * A clone of the source sprite flies to the destination, which must be empty; the source is
     * emptied and hidden at once. Returns the duration, so callers can time what follows.
     */
    public int animateMove(Card fromCard, CardLocation fromSpot, final Card toCard, CardLocation toSpot,
            final boolean fade, final Runnable onDone) {
        final CardSprite from = findSprite(fromSpot);
        final CardSprite to = findSprite(toSpot);

        AnimationQueue animationQueue = getAnimationQueue();
        assert to.getCard() == null;
        final CardSprite moving = (CardSprite) from.clone();
        moving.setCard(fromCard);
        from.setOpacity(0);
        animationQueue.addSprite(moving);
        // Depth 100 keeps the flying card above the cards lying on the table.
        moving.setDepth(100);
        from.setCard(null);
        from.refresh();

        Point fromPoint = moving.getPosition();
        Point toPoint = to.getPosition();
        // Both bounds come from MoveAnimation.computeDuration for the same path, and the
        // preferences choose a duration between them.
        int longestDuration = MoveAnimation.computeDuration(getContext(), fromPoint, toPoint, 10000);
        int shortestDuration = MoveAnimation.computeDuration(getContext(), fromPoint, toPoint, 200);
        int duration = getPreferences().scaleDuration(longestDuration, shortestDuration);
        // A flip lasting half the duration starts at a quarter of it, so the face changes at the
        // midpoint; with duration 800, the flip runs from 200 to 600 and swaps at 400.
        if (!fromCard.equals(toCard)) {
            CardFlipAnimation animation = new CardFlipAnimation(moving, toCard, duration / 2);
            animationQueue.schedule(animation, null, duration / 4);
        }
        animationQueue.schedule(new MoveAnimation(moving, moving.getPosition(), to.getPosition(), duration),
                new Runnable() {
                    @Override
                    public void run() {
                        // With fade on, the destination is left empty; in both cases the clone is
                        // removed before onDone runs.
                        if (!fade) {
                            to.setCard(toCard);
                        }
                        getAnimationQueue().removeSprite(moving);
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                }, 0L);
        // The clone fades out over the second half of the move; with duration 800, from 400 to
        // 800.
        if (fade) {
            FadeAnimation animation = new FadeAnimation(moving, 255, 0, duration / 2);
            animationQueue.schedule(animation, null, duration / 2);
        }
        return duration;
    }

    /**
     * Sets the card directly, with no animation.
     */
    public void placeCard(CardLocation spot, Card card) {
        CardSprite sprite = findSprite(spot);
        sprite.setCard(card);
    }

    public void removeCard(CardLocation spot) {
        ContainerId id = spot.getContainerId();
        CardGroup container = findContainer(id);
        deleteSlot(container, spot.getIndex());
    }

    /**
     * Only hands can lose slots. In hand 0, the selection follows the removal: removing the
     * selected slot clears it, and removing an earlier slot shifts it down, so 5 becomes 4 after
     * slot 2 is removed.
     */
    public void deleteSlot(CardGroup container, int index) {
        if (!(container instanceof Hand)) {
            throw new RuntimeException("Slots can only be deleted from hands");
        }
        Hand hand = (Hand) container;

        if (hand == hands[0] && dragIndex != -1) {
            if (index == dragIndex) {
                dragIndex = -1;
            } else if (index < dragIndex) {
                dragIndex--;
            }
        }
        hand.removeCard(index, getPreferences().scaleDuration(50, 1000), getPreferences().scaleDuration(30, 600));
    }

    /**
     * The label is shown in a fixed colour for the message duration taken from the preferences.
     */
    public void setHandLabel(int handIndex, String label) {
        int delay = getPreferences().getMessageDuration();
        getHand(handIndex).showMessage(label, 0xff9cdfff, delay);
    }

}
