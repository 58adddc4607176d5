// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.OptionsPickerView): up to three columns of options.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.lang.reflect.Method;
import java.util.List;

/**
 * setPicker links the columns (the second column lists the options under the first's choice,
 * the third those under the second's); setNPicker shows independent columns. An item shows its
 * getPickerViewText() when it has one, else its toString().
 */
public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1;
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;
    private List<T> plain2;
    private List<T> plain3;
    private boolean linked;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private final int[] selected = new int[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        linked = true;
        options1 = options1Items;
        linked2 = options2Items;
        linked3 = options3Items;
        build(options2Items != null, options3Items != null);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linked = false;
        options1 = options1Items;
        plain2 = options2Items;
        plain3 = options3Items;
        build(options2Items != null, options3Items != null);
    }

    private void build(boolean second, boolean third) {
        columns.removeAllViews();
        selected[0] = selected[1] = selected[2] = 0;
        boolean[] shown = {true, second, third};
        for (int i = 0; i < 3; i++) {
            pickers[i] = null;
            if (shown[i]) {
                final int column = i;
                pickers[i] = addColumn();
                pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        selected[column] = newVal;
                        if (linked) {
                            // A change in a linked column sends every later column back to its
                            // first item; by default Android-PickerView keeps their index, clamped
                            // to the new list.
                            for (int j = column + 1; j < 3; j++) {
                                selected[j] = 0;
                            }
                        }
                        refresh();
                    }
                });
            }
        }
        refresh();
    }

    private List<?> itemsOf(int column) {
        if (column == 0) {
            return options1;
        }
        if (!linked) {
            return column == 1 ? plain2 : plain3;
        }
        if (column == 1) {
            return at(linked2, selected[0]);
        }
        return at(at(linked3, selected[0]), selected[1]);
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private void refresh() {
        for (int i = 0; i < 3; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            List<?> items = itemsOf(i);
            int count = items == null ? 0 : items.size();
            String[] texts = new String[Math.max(1, count)];
            texts[0] = "";
            for (int k = 0; k < count; k++) {
                texts[k] = textOf(items.get(k));
            }
            selected[i] = Math.min(selected[i], texts.length - 1);
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(texts.length - 1);
            picker.setDisplayedValues(texts);
            picker.setValue(selected[i]);
        }
    }

    private static String textOf(Object item) {
        if (item == null) {
            return "";
        }
        try {
            // This uses any public getPickerViewText method, found by reflection; the library
            // calls it only on items that implement its IPickerViewData interface.
            Method method = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(method.invoke(item));
        } catch (ReflectiveOperationException e) {
            return item.toString();
        }
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        }
    }
}
