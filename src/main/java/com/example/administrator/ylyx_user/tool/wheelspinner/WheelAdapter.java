package com.example.administrator.ylyx_user.tool.wheelspinner;

/**
 * Supplies the item text and count that a WheelView displays and scrolls through.
 */
public interface WheelAdapter {

    // Returns count of wheel items
    int getItemsCount();

    // Returns wheel item by index
    String getItem(int index);

    // Returns the maximum length of the item to be able to measure the view
    int getMaximumLength();
}
