package br.com.elnevio.framework.gui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.elnevio.framework.gui.ItemView;

import java.util.List;

/**
 * Shows the list it is given, the same instance, so changes to getList() show after
 * notifyDataSetChanged. A null list counts as empty.
 */
public abstract class GenericBaseAdapter<T> extends BaseAdapter {

	private List<T> list;

	public GenericBaseAdapter() {
		super();
	}

	public abstract ItemView<T> buildItemView();

	public void setList(List<T> list) {
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		// GenericAdapter's header and progress rows can come back as convertView; only a row view
		// is reused.
		ItemView<T> view = convertView instanceof ItemView ? (ItemView<T>) convertView : buildItemView();
		view.bind(getItem(position), position);
		return view;
	}
}
