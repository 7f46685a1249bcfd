package br.com.elnevio.framework.gui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A list row; subclasses inflate their layout into it.
 */
public abstract class ItemView<T> extends LinearLayout {

	public ItemView(Context context) {
		super(context);
	}

	public abstract void bind(T item, int position);
}
