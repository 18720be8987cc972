/*
 * Holds the bitmaps for every suit and face, plus the back, blank, joker and shadow, at one of a
 * fixed list of pixel sizes, and draws them onto a canvas. updateSize picks a size for the space
 * available. Only when that choice changes does it load the size's images through loadSheet and
 * notify listeners. drawCard looks up the bitmap for a card, and drawBitmap paints it, squeezed
 * horizontally for a turn and with an optional shadow.
 */
package org.fenrenex.android.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.fenrenex.android.option.Options;
import org.fenrenex.card.Card;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.util.ListenerList;

public class CardImages {

    public interface Listener {

        void onChanged();

    };

    /**
     * Shared by all instances and set to anti-alias once, when the class loads.
     */
    public static final Paint paint = new Paint();

    static {
        paint.setAntiAlias(true);
    }

    /**
     * Ordered from smallest to largest in both width and height, which chooseSize relies on: the
     * fitting sizes then form a prefix of the list.
     */
    private static final CardSize[] sizes = new CardSize[] { new CardSize("_43x64", 43, 64),
            new CardSize("_67x91", 67, 91), new CardSize("_79x123", 79, 123),
            new CardSize("_107x150", 107, 150), new CardSize("_132x190", 132, 190),
            new CardSize("_167x242", 167, 242), new CardSize("_221x320", 221, 320), };

    private static CardSize[] activeSizes = sizes;

    private CardSize currentSize;

    private int cardWidth;

    private int cardHeight;

    private Bitmap[] faceBitmaps;

    /**
     * Indexed by suit ordinal, then face ordinal, matching the row and column that loadSheet cuts
     * from the sheet.
     */
    private final Bitmap[][] cardBitmaps = new Bitmap[4][13];

    private Bitmap backBitmap;

    private Bitmap blankBitmap;

    private Bitmap jokerBitmap;

    private Bitmap shadowBitmap;

    /**
     * The drawn area, clamped by updateSize to no more than both the card size and the area
     * requested.
     */
    private int scaledWidth;

    private int scaledHeight;

    private int shadowWidth;

    private int shadowHeight;

    private final Rect srcRect = new Rect();

    private final RectF dstRect = new RectF();

    private final Rect srcRectTmp = new Rect();

    private final RectF dstRectTmp = new RectF();

    private final ListenerList<Listener> listeners;

    private Context context;

    public CardImages(Context context) {
        this.context = context;
        listeners = new ListenerList<Listener>(Listener.class);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Needs cardWidth and cardHeight set first, because each cell's position is computed from
     * them; with 67x91 cards, row 2 and column 3 are cut from x 201, y 182. Every bitmap passes
     * through prepareBitmap.
     */
    public void loadSheet(Bitmap sheet, Bitmap joker, Bitmap back, Bitmap blank,
            Bitmap shadow) {
        for (Suit suit : Suit.values()) {
            int row = suit.ordinal();
            int srcY = cardHeight * row;

            for (Face face : Face.values()) {
                int col = face.ordinal();
                Bitmap bitmap = Bitmap.createBitmap(sheet, cardWidth * col, srcY, cardWidth, cardHeight);
                cardBitmaps[row][col] = prepareBitmap(new Card(face, suit), bitmap);
            }
        }

        backBitmap = prepareBitmap(Card.BACK, back);
        blankBitmap = prepareBitmap(null, blank);
        jokerBitmap = prepareBitmap(Card.joker(), joker);

        shadowBitmap = shadow;
        shadowWidth = shadowBitmap.getWidth();
        shadowHeight = shadowBitmap.getHeight();

        faceBitmaps = null;
    }

    /**
     * A null card draws nothing; joker, back and blank are tested before the suit-and-face table
     * is used.
     */
    public void drawCard(Canvas canvas, Card card, int x, int y, Paint paint, float angle, int alpha, int shadow) {
        if (card == null) {
            return;
        }

        Bitmap bitmap;
        if (card.isJoker()) {
            bitmap = jokerBitmap;
        } else if (card.isBack()) {
            bitmap = backBitmap;
        } else if (card.isBlank()) {
            bitmap = blankBitmap;
        } else {
            bitmap = cardBitmaps[card.getSuit().ordinal()][card.getFace().ordinal()];
        }

        drawBitmap(canvas, x, y, paint, bitmap, getScaledWidth(), getScaledHeight(), angle, alpha, shadow);
    }

    @SuppressLint("FloatMath")
    void drawBitmap(Canvas canvas, int x, int y, Paint paint, Bitmap bitmap, int width, int height, float angle,
            int alpha, int shadow) {
        // Each side edge moves in by half the width times sin(angle), so the card looks turned
        // about its vertical axis; width 80 and angle π/6 give distort 20, so the card spans x+20
        // to x+60.
        float distort = 0f;
        if (angle != 0f) {
            distort = (float) ((width / 2) * Math.sin(angle));
        }

        // The shadow is drawn only when the scaled size equals the card size. When the card is
        // distorted, the shadow is drawn as two halves that meet at the card's centre line.
        if (shadow > 0) {
            if (scaledWidth == cardWidth && scaledHeight == cardHeight) {
                paint.setAlpha(shadow);
                if (distort == 0f) {
                    srcRectTmp.set(0, 0, shadowWidth, shadowHeight);
                    dstRectTmp.set(x, y, x + shadowWidth, y + shadowHeight);
                    canvas.drawBitmap(shadowBitmap, srcRectTmp, dstRectTmp, paint);
                } else {
                    int half = cardWidth / 2;
                    int x2 = x + half;
                    srcRectTmp.set(0, 0, (int) (half - distort), shadowHeight);
                    dstRectTmp.set(x + distort, y, x2, y + shadowHeight);
                    canvas.drawBitmap(shadowBitmap, srcRectTmp, dstRectTmp, paint);

                    srcRectTmp.set((int) (half + distort), 0, shadowWidth, shadowHeight);
                    dstRectTmp.set(x2, y, x2 + shadowWidth - half - distort,
                            y + shadowHeight);
                    canvas.drawBitmap(shadowBitmap, srcRectTmp, dstRectTmp, paint);
                }
            }
        }

        // The source is the top-left scaledWidth by scaledHeight region, so drawCard, which passes
        // the scaled size, shows a cropped part of the card at full resolution when the area is
        // smaller than the card.
        srcRect.set(0, 0, scaledWidth, scaledHeight);
        dstRect.set(x, y, x + width, y + height);
        dstRect.left += distort;
        dstRect.right -= distort;
        // The alpha is set on the caller's paint and stays there after the call.
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    /**
     * Hook for subclasses; here each bitmap is used unchanged.
     */
    protected Bitmap prepareBitmap(Card card, Bitmap bitmap) {
        return bitmap;
    }

    /**
     * chooseSize runs first, so the clamp compares against the newly chosen card size.
     */
    public void updateSize(Options options, int width, int height) {
        chooseSize(options, width, height);
        scaledWidth = Math.min(width, cardWidth);
        scaledHeight = Math.min(height, cardHeight);
    }

    /**
     * Without a context nothing can be loaded, so the current size and images stay.
     */
    private void chooseSize(Options options, int width, int height) {
        if (context == null) {
            return;
        }

        CardSize bestSize = activeSizes[0];
        CardSize largestSmaller = bestSize;
        // A size fits when its width is at most the area's width and its height is strictly less
        // than the area's height. Without the large-cards option, bestSize trails one fitting size
        // behind: if 43x64, 67x91 and 79x123 fit, it ends at 67x91. With the option it ends at
        // 79x123. If nothing fits, the smallest size is kept.
        for (CardSize s : activeSizes) {
            if (s.getWidth() <= width && s.getHeight() < height) {
                if (options.isLargeCards()) {
                    largestSmaller = s;
                }
                bestSize = largestSmaller;
                largestSmaller = s;
            }
        }

        // This is a reference comparison. The dimensions are stored before loadSheet needs them,
        // and listeners hear only of real changes.
        if (bestSize != currentSize) {
            currentSize = bestSize;
            cardWidth = bestSize.getWidth();
            cardHeight = bestSize.getHeight();

            loadSheet(bestSize.loadCards(context), bestSize.loadJoker(context), bestSize.loadBack(context),
                    bestSize.loadBlank(context), bestSize.loadShadow(context));
            listeners.getDispatcher().onChanged();
        }
    }
}
