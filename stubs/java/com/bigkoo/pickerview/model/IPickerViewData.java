/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.model.IPickerViewData: an option that gives the text the
 * picker shows for it (other options are shown by toString()).
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
