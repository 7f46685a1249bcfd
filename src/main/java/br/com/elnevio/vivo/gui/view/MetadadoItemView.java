/*
 * List row showing a metadata label and value; an item passed to the constructor is held until the
 * views exist and is then bound.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.widget.TextView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.TarefaMetaDadoDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.metadado_item)
public class MetadadoItemView extends ItemView<TarefaMetaDadoDTO> {

	@ViewById
	TextView tv_label, tv_value;

	/**
	 * Held because bind needs the text views, which are not assigned yet at construction.
	 */
	private TarefaMetaDadoDTO pendingItem;
	
	public MetadadoItemView(Context context) {
		super(context);
	}
	
	public MetadadoItemView(Context context, TarefaMetaDadoDTO item){
		super(context);
		pendingItem = item;
	}
	
	@Override
	public void bind(TarefaMetaDadoDTO item, int position) {
		
		// A null item or null field is skipped, so the text views keep their earlier text.
		if(item == null)
			return;
		
		if(item.Label != null)
			tv_label.setText(item.Label);

		if(item.Value != null)
			tv_value.setText(item.Value);
		
	}
	
	@AfterViews
	public void init(){
		if(pendingItem != null){
			// Position -1 as there is no list position here; clearing the field stops a later init
			// from binding it again.
			bind(pendingItem, -1);
			pendingItem = null;
		}
	}
	
}
