// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// only the members the app calls, under the library's own names.
package com.github.mikephil.charting.components;

/**
 * The chart's description text. This stand-in draws none; the app only switches it off.
 */
public class Description extends ComponentBase {
}
