package org.fenrenex.android.widget;

/**
 * A count shown with a hand's cards. The tables here show none: a hand's getCounter() is null.
 */
public class Counter {

}
