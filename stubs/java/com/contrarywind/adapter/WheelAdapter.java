// Stand-in for com.contrarywind.adapter.WheelAdapter (Android-PickerView wheel), which no registry serves.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
