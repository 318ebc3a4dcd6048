/*
 * Base TextWatcher for listeners that react only after an edit; it stays abstract because
 * afterTextChanged is unimplemented, so subclasses must supply it and may still override the two
 * empty callbacks.
 */
package com.velvito.stm.util.fucn;

import android.text.TextWatcher;

/**
 * 输入监听器抽象类，继承后只需要实现 afterTextChanged() 方法即可
 * （此监听器对 beforeTextChanged()、onTextChanged() 方法进行了空实现）
 * <p>
 * This abstract class implements <code>TextWatcher</code> interface,
 * <p>
 * so you only need to implement <code>afterTextChanged()</code> method.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
