// Stand-in for com.contrarywind.listener.OnItemSelectedListener (Android-PickerView wheel), which no registry serves.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
