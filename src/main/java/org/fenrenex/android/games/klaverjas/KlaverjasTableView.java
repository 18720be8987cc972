/*
 * Lays out and animates a four-seat team card table: the hands and trick areas around the edges, a
 * trump marker sprite, a round-score sprite, and the point, bonus and message labels on each seat.
 * onLayout sizes the cards, places the hands and trick areas, stores the centre point that
 * showRoundScore uses, and moves the trump marker back onto its seat once trump is set. setTrump
 * records trumpSeat and trumpSuit, which updateTrumpMarker reads, and resetTrump clears the suit
 * again. showRoundScore must come before moveRoundScore, which animates the score to the seat and
 * its partner and then clears it.
 */
package org.fenrenex.android.games.klaverjas;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;

import org.fenrenex.android.DeviceUtils;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.card.CardImages;
import org.fenrenex.android.card.CardTableView;
import org.fenrenex.android.card.Hand;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.image.LabeledShape;
import org.fenrenex.android.image.Shape;
import org.fenrenex.android.sprite.AnimationQueue;
import org.fenrenex.android.sprite.AnimationSet;
import org.fenrenex.android.sprite.FadeAnimation;
import org.fenrenex.android.sprite.ImageDrawable;
import org.fenrenex.android.sprite.MoveAnimation;
import org.fenrenex.android.sprite.TableLayout;
import org.fenrenex.android.sprite.TextSprite;
import org.fenrenex.android.util.DisplayUtils;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.TrumpLevel;

public class KlaverjasTableView extends CardTableView {

    /**
     * Null means no trump is set, and onLayout then leaves the marker alone.
     */
    private Suit trumpSuit;

    /**
     * Seat whose trick area the trump marker is placed on.
     */
    private int trumpSeat;

    /**
     * Created with no shape, so setTrump must give it one before it is shown.
     */
    private final TableLayout trumpMarker;

    private final Shape trumpStarterImage;

    /**
     * Two "down" image sprites, drawn at depth 1001 and created hidden.
     */
    private final TableLayout[] downMarkers;

    /**
     * Score sprite made by showRoundScore; moveRoundScore animates it and then sets this back to
     * null.
     */
    private TextSprite nameFrame;

    /**
     * Centre of the trick areas, filled in by onLayout; it stays (0,0) until the first layout.
     */
    private final Point centerPoint;

    public KlaverjasTableView(FenreNexActivity activity, org.fenrenex.controller.ScreenController screenController) {
        // Four seats; seat 0 is the hand at the bottom of the table.
        super(activity, screenController, 4);
        setTeamGame(true);
        // Seat 0 is sorted by suit and plain rank until setTrump installs a TrumpOrder.
        getHand(0).setOrder(new StandardCardOrder());
        Resources resources = getResources();
        AnimationQueue animationQueue = getAnimationQueue();
        trumpMarker = new TableLayout(null);
        trumpMarker.setDepth(-1);
        trumpMarker.setVisible(false);
        animationQueue.addSprite(trumpMarker);
        downMarkers = new TableLayout[2];
        for (int i = 0; i < downMarkers.length; i++) {
            downMarkers[i] = new TableLayout(new ImageDrawable(resources, R.drawable.down));
            downMarkers[i].setVisible(false);
            downMarkers[i].setDepth(1001);
            animationQueue.addSprite(downMarkers[i]);
        }
        trumpStarterImage = new ImageDrawable(resources, R.drawable.trump_starter);
        centerPoint = new Point();
    }

    /**
     * Each card may be at most a quarter of the width and 40% of the height, less a 6 px margin;
     * on 1080x1920 that passes 264 and 762 to updateSize.
     */
    private void sizeCards(int width, int height) {
        int x = width / 4 - 6;
        int y = (int) (height / 2.5) - 6;
        getCardImages().updateSize(getPreferences(), x, y);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        sizeCards(width, height);
        CardImages cardImages = getCardImages();
        Hand tableHand = getHand(2);

        // On short screens the north hand is pushed partly off the top
        int aboveTableTopY;
        // The north hand sits 4 px below the top only if four card heights fit; with 300 px cards
        // and a 1000 px view it starts 150 px above the top instead.
        if (height > 4 * cardImages.getCardHeight()) {
            aboveTableTopY = t + 4;
        } else {
            aboveTableTopY = t - cardImages.getCardHeight() / 2;
            // With a title bar the north hand is centred and padded 52dp + 2, and the clamp keeps
            // the bottom of its cards at least 4 px below that bar's height.
            if (DeviceUtils.hasTitleBar(getActivity())) {
                tableHand.setCentered(true);
                int titleBarHeight = DisplayUtils.dpToPixels(getResources(), 52);
                tableHand.setTopPadding(titleBarHeight + 2);
                aboveTableTopY = Math.max(aboveTableTopY, (titleBarHeight + 4) - cardImages.getCardHeight());
            }
        }

        // The side hands each get a column one card wide plus 40 px.
        int tableLeftX = cardImages.getCardWidth() + 40;
        int tableRightX = r - cardImages.getCardWidth() - 40;
        int tableTopY = aboveTableTopY + cardImages.getCardHeight() + 2;
        int tableBottomY = b - cardImages.getCardHeight() - 2;
        // Seat 0 takes the strip along the bottom, seats 1 and 3 the left and right columns above
        // it, and seat 2 the top strip between those columns.
        getHand(0).setBounds(0, tableBottomY, r, b, getWidth(), getHeight());
        getHand(1).setBounds(0, 4, tableLeftX, tableBottomY, getWidth(), getHeight());
        getHand(2).setBounds(tableLeftX, aboveTableTopY, tableRightX, tableTopY, getWidth(), getHeight());
        getHand(3).setBounds(tableRightX, 4, r, tableBottomY, getWidth(), getHeight());

        // stackX centres a card horizontally; stackY centres it between the north hand's top and
        // the bottom; the side stacks sit 5/8 of a card width off centre, so with 160 px cards
        // they are 100 px left and right.
        int stackX = l + width / 2 - cardImages.getCardWidth() / 2;
        int stackY = aboveTableTopY + (b - aboveTableTopY) / 2 - cardImages.getCardHeight() / 2;
        int stackXWest = stackX - 5 * cardImages.getCardWidth() / 8;
        int stackXEast = stackX + 5 * cardImages.getCardWidth() / 8;

        // Trick areas 0 and 2 touch the south and north hands; 1 and 3 sit at mid-height on either
        // side.
        getTrickArea(0).layout(stackX, tableBottomY - cardImages.getCardHeight(), stackX + cardImages.getCardWidth(), tableBottomY);
        getTrickArea(1).layout(stackXWest, stackY, stackXWest + cardImages.getCardWidth(), stackY + cardImages.getCardHeight());
        getTrickArea(2).layout(stackX, tableTopY, stackX + cardImages.getCardWidth(), tableTopY + cardImages.getCardHeight());
        getTrickArea(3).layout(stackXEast, stackY, stackXEast + cardImages.getCardWidth(), stackY + cardImages.getCardHeight());

        // x is midway between the west stack's left edge and the east stack's right edge; y is
        // midway between the north and south table edges.
        centerPoint.x = (stackXWest + stackXEast + cardImages.getCardWidth()) / 2;
        centerPoint.y = (tableBottomY + tableTopY) / 2;

        // The trick areas have just moved, so the marker is placed again on its seat.
        if (trumpSuit != null) {
            updateTrumpMarker();
        }

        setLayoutPending(false);
    }

    /**
     * Starts from the first sprite in the seat's trick area and insets the marker inside that
     * card: bottom centre for 0, left middle for 1, top centre for 2, right middle for 3, 4 px
     * from the edge. For example, with a 160 px card and a 60 px marker, seat 0 gets an x offset
     * of 1 + 50 = 51. Any other seat number keeps the unadjusted position.
     */
    private Point seatPoint(int seat) {
        Point result = getTrickArea(seat).getSprite(0).getPosition();
        CardImages cardImages = getCardImages();
        switch (seat) {
        case 0:
            result.x += 1 + (cardImages.getCardWidth() - trumpMarker.getWidth()) / 2;
            result.y += cardImages.getCardHeight() - trumpMarker.getHeight() - 4;
            break;
        case 1:
            result.x += 4;
            result.y += (cardImages.getCardHeight() - trumpMarker.getHeight()) / 2;
            break;
        case 2:
            result.x += 1 + (cardImages.getCardWidth() - trumpMarker.getWidth()) / 2;
            result.y += 4;
            break;
        case 3:
            result.x += cardImages.getCardWidth() - trumpMarker.getWidth() - 4;
            result.y += (cardImages.getCardHeight() - trumpMarker.getHeight()) / 2;
            break;
        }
        return result;
    }

    private void updateTrumpMarker() {
        Point p = seatPoint(trumpSeat);
        trumpMarker.setPosition(p);
    }

    /**
     * Builds a new sprite on each call, replacing nameFrame, and fades it in from alpha 0 to 255
     * over a duration that the preferences scale between 100 and 1000.
     */
    public void showRoundScore(int seat, int score) {
        AnimationQueue animationQueue = getAnimationQueue();
        Resources resources = getResources();
        nameFrame = new TextSprite(getResources().getDrawable(R.drawable.g4a_name_frame));
        nameFrame.setAlpha(0);
        nameFrame.setDepth(300);
        // Puts the frame's background drawable into its active state.
        nameFrame.getBackground().setState(new int[] { android.R.attr.state_active });
        nameFrame.setTextSize(resources.getDimension(R.dimen.g4a_nameLabelSize));
        int duration = getPreferences().scaleDuration(100, 1000);
        FadeAnimation wipeIn = new FadeAnimation(nameFrame, 0, 255, duration);
        // Text is set before refresh so the width and height used for centring fit the score.
        nameFrame.setText(String.valueOf(score));
        nameFrame.refresh();
        int w = nameFrame.getWidth();
        int h = nameFrame.getHeight();
        // Centres on centerPoint: an 80x40 frame with centre (540, 900) goes to (500, 880).
        int x = centerPoint.x - w / 2;
        int y = centerPoint.y - h / 2;
        nameFrame.setPosition(x, y);
        animationQueue.addSprite(nameFrame);
        animationQueue.schedule(wipeIn, null, 0L);
    }

    /**
     * Moves the score onto the seat's name label and a clone onto the partner's, (seat + 2) % 4,
     * in one AnimationSet. When the set ends, both sprites are removed and the team score for seat
     * % 2 is set, so seat 3 moves to labels 3 and 1 and sets team 1. Without a preceding
     * showRoundScore it does nothing.
     */
    public void moveRoundScore(final int seat, final int score) {
        if (nameFrame != null) {
            final AnimationQueue animationQueue = getAnimationQueue();
            int duration = getMoveDuration();
            final TextSprite frame = nameFrame;
            final TextSprite targetFrame = getHand(seat).getNameLabel();
            Point startPoint = targetFrame.getPosition();
            // Centres the frame on the label: a 200 px label with an 80 px frame gives an offset
            // of 60.
            int targetPointX = startPoint.x + (targetFrame.getWidth() - frame.getWidth()) / 2;
            int targetPointY = startPoint.y + (targetFrame.getHeight() - frame.getHeight()) / 2;
            MoveAnimation moveToTarget = new MoveAnimation(frame, frame.getPosition(), new Point(targetPointX, targetPointY), duration);
            AnimationSet animateIn = new AnimationSet();
            animateIn.add(moveToTarget);
            // The clone is taken before any move runs, so both copies start from the table centre.
            final TextSprite copyFrame = (TextSprite) nameFrame.clone();
            final Hand partnerHand = getHand((seat + 2) % 4);
            animationQueue.addSprite(copyFrame);
            final TextSprite partnerFrame = partnerHand.getNameLabel();
            startPoint = partnerFrame.getPosition();
            targetPointX = startPoint.x + (partnerFrame.getWidth() - copyFrame.getWidth()) / 2;
            targetPointY = startPoint.y + (partnerFrame.getHeight() - copyFrame.getHeight()) / 2;
            MoveAnimation moveAcross = new MoveAnimation(copyFrame, copyFrame.getPosition(), new Point(targetPointX, targetPointY), duration);
            animateIn.add(moveAcross);
            animationQueue.schedule(animateIn, new Runnable() {
                @Override
                public void run() {
                    animationQueue.removeSprite(frame);
                    animationQueue.removeSprite(copyFrame);
                    setTeamScore(seat % 2, score);
                }
            }, 0L);
            // Cleared at scheduling rather than in the callback, so a second call does nothing.
            nameFrame = null;
        }
    }

    /**
     * team is 0 or 1, since team + 2 must name a hand. A score of 0 clears the text.
     * Team 1 shows it on seats 1 and 3, while team 0 shows it on seat 0 and clears seat 2.
     */
    public void setTeamScore(int team, int score) {
        String text;
        if (score == 0) {
            text = null;
        } else {
            text = String.valueOf(score);
        }
        getHand(team).setStatusText(text);
        if (team == 1) {
            getHand(team + 2).setStatusText(text);
        } else {
            getHand(team + 2).setStatusText(null);
        }
        // Asks for a new layout, so onLayout runs again.
        requestLayout();
    }

    /**
     * Shows the red "down" message on the seat and its partner, stepping i by 2; seat 1 marks
     * seats 1 and 3.
     */
    public void showDown(int seat) {
        for (int i = 0; i < 4; i += 2) {
            String text = getResources().getString(R.string.actionDown);
            getHand((seat + i) % 4).showMessage(text, Color.RED, getPreferences().getMessageDuration(), false, 2);
        }

    }

    public void showTrumpStarter(int seat) {
        Hand hand = getHand(seat);
        // setTrump and resetTrump clear this icon again.
        hand.getNameLabel().setIcon(trumpStarterImage);
        hand.update();
    }

    /**
     * Clears every name-label icon and re-sorts seat 0 with trump first, animated over 200 to 2000
     * ms scaled by the preferences. The level becomes a label of one to three X's, which is drawn
     * on the large suit marker at trumpSeat and on the suit icon of the trump hand's name label.
     */
    public void setTrump(int seat, Suit suit, boolean animate, TrumpLevel trumpLevel) {
        String text = null;
        for (int i = 0; i < 4; i++) {
            getHand(i).getNameLabel().setIcon(null);
        }
        int time = getPreferences().scaleDuration(200, 2000);
        if (animate) {
            getHand(0).sortAnimated(new TrumpOrder(suit), time);
        } else {
            getHand(0).setOrder(new TrumpOrder(suit));
        }
        trumpSeat = seat;
        trumpSuit = suit;
        switch (trumpLevel) {
        case NORMAL:
            break;
        case KRAAK:
            text = "X";
            break;
        case REKRAAK:
            text = "XX";
            break;
        case SUPERKRAAK:
            text = "XXX";
            break;
        default:
            // Any other level throws here, after the icons are cleared, the hand re-sorted and
            // trumpSeat and trumpSuit stored.
            throw new RuntimeException(String.valueOf(trumpLevel));
        }
        LabeledShape labeledTrumpMarker = new LabeledShape(getLargeSuitImage(suit));
        labeledTrumpMarker.setLabel(text);
        trumpMarker.setShape(labeledTrumpMarker);
        updateTrumpMarker();
        // Full alpha, so that without announceTrump's fade the marker still appears at once.
        trumpMarker.setAlpha(255);
        trumpMarker.setVisible(true);

        Hand trumpHand = getHand(seat);
        LabeledShape trumpCard = new LabeledShape(getSuitIcon(suit));
        trumpCard.setLabel(text);
        trumpHand.getNameLabel().setIcon(trumpCard);
        trumpHand.update();
    }

    /**
     * Sets NORMAL trump with an animated sort, then fades the marker in from 0 to 255 over the
     * same scaled time.
     */
    public void announceTrump(int seat, Suit suit) {
        int time = getPreferences().scaleDuration(200, 2000);
        setTrump(seat, suit, true, TrumpLevel.NORMAL);
        FadeAnimation wipeIn = new FadeAnimation(trumpMarker, 0, 255, time);
        getAnimationQueue().schedule(wipeIn, null, 0L);
    }

    /**
     * Does nothing unless animate is true. The marker slides to the new seat, and the callback
     * then calls setTrump without animation, using the suit read now and the new level. The status
     * text is set at once; levelLabel throws for NORMAL.
     */
    public void setTrumpLevel(int seat, TrumpLevel trumpLevel, boolean animate) {
        if (animate) {
            Point targetPoint = seatPoint(seat);
            int time = getPreferences().scaleDuration(100, 1000);
            // Final copies, so the callback gets the values from the time of scheduling.
            final int _seat = seat;
            final Suit _suit = trumpSuit;
            final TrumpLevel _trumpLevel = trumpLevel;
            MoveAnimation r = new MoveAnimation(trumpMarker, trumpMarker.getPosition(), targetPoint, time);
            getAnimationQueue().schedule(r, new Runnable() {
                @Override
                public void run() {
                    setTrump(_seat, _suit, false, _trumpLevel);
                }
            }, 0L);
            getHand(seat).setStatusText(getResources().getString(levelLabel(trumpLevel)));
        }
    }

    /**
     * The string resource that calls out a raised level.
     */
    public static int levelLabel(TrumpLevel trumpLevel) {
        int labelResourceId;
        switch (trumpLevel) {
        case KRAAK:
            labelResourceId = R.string.trumpLevelKraakMove;
            break;
        case REKRAAK:
            labelResourceId = R.string.trumpLevelReKraakMove;
            break;
        case SUPERKRAAK:
            labelResourceId = R.string.trumpLevelSuperKraakMove;
            break;
        default:
            // NORMAL also throws here, after setTrumpLevel has already scheduled the move.
            throw new RuntimeException(String.valueOf(trumpLevel));
        }
        return labelResourceId;
    }

    /**
     * trumpSeat is kept, but with trumpSuit null onLayout no longer moves the marker; clearing all
     * icons also removes the trump-starter icon.
     */
    public void resetTrump() {
        trumpSuit = null;
        getHand(0).setOrder(new StandardCardOrder());
        trumpMarker.setVisible(false);
        for (int i = 0; i < 4; i++) {
            Hand hand = getHand(i);
            hand.getNameLabel().setIcon(null);
            hand.update();
        }
    }

    /**
     * Clears the texts set by showPoints, without the update and invalidate calls that showPoints
     * makes.
     */
    public void clearPointLabels() {
        for (int i = 0; i < 4; i++) {
            getHand(i).getNameLabel().setSecondaryText(null);
        }
    }

    public void hideDownMarkers() {
        downMarkers[0].setVisible(false);
        downMarkers[1].setVisible(false);
    }

    /**
     * "First" points go to seats 0 and 2 and "last" points to seats 1 and 3. Meld points are
     * appended only when positive, so 81 and 20 gives "81+20".
     */
    public void showPoints(int firstPoints, int firstMeldPoints, int lastPoints, int lastMeldPoints) {
        String text = String.valueOf(firstPoints);
        if (firstMeldPoints > 0) {
            text = text + "+" + firstMeldPoints;
        }
        getHand(0).getNameLabel().setSecondaryText(text);
        getHand(2).getNameLabel().setSecondaryText(text);
        text = String.valueOf(lastPoints);
        if (lastMeldPoints > 0) {
            text = text + "+" + lastMeldPoints;
        }
        getHand(1).getNameLabel().setSecondaryText(text);
        getHand(3).getNameLabel().setSecondaryText(text);
        // Each hand is updated after its label text changes, and invalidate asks for a redraw.
        getHand(0).update();
        getHand(1).update();
        getHand(2).update();
        getHand(3).update();
        invalidate();
    }

    /**
     * Nothing is shown for bonus 0 without stuk; 0 with stuk gives "Stuk", and 50 with stuk gives
     * "50+Stuk".
     */
    public void showBonus(int seat, int bonus, boolean stuk) {
        String text = null;
        if (bonus == 0) {
            if (stuk) {
                text = "Stuk";
            }
        } else {
            text = String.valueOf(bonus);
            if (stuk) {
                text += "+Stuk";
            }
        }
        if (text != null) {
            setHandLabel(seat, text);
        }
    }

    public void showSlam(int seat) {
        String text = getResources().getString(R.string.actionSlam);
        // Yellow slam message on the one seat, for the message duration set in the preferences.
        getHand(seat).showMessage(text, Color.YELLOW, getPreferences().getMessageDuration(), true, 1.5f);
    }

    /**
     * Hides the captions of all four hands.
     */
    public void resetHands() {
        for (int seat = 0; seat < 4; seat++) {
            this.getHand(seat).hideCaption();
        }
    }
}
