/*
 * Task detail section with an HTML-formatted title and a container of sub-item rows. It adds one
 * row per child, or one row for the item itself when it has no children.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.TarefaDTO;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_tarefa_detalhe)
public class TarefaDetalheItemView extends LinearLayout {

	@ViewById
	LinearLayout llItemValues;

	@ViewById
	TextView tituloItemTarefa;

    public TarefaDetalheItemView(Context context) {
        super(context);
    }

    public TarefaDetalheItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs the views bound by inflation; title is a string resource id. Each call only appends
     * rows, so binding twice doubles them.
     */
    public void bind(TarefaDTO.ItemDTO itemDTO){

        tituloItemTarefa.setText(Html.fromHtml(getContext().getString(itemDTO.title)));

        if(itemDTO.hasChildren()){

            for (TarefaDTO.ItemDTO sub:itemDTO.items){
                addItemView(sub);
            }

        }else{
            addItemView(itemDTO);
        }

    }

	protected void addItemView(TarefaDTO.ItemDTO subItem){

		TarefaDetalheSubItemView subItemView = TarefaDetalheSubItemView_.build(getContext());
		subItemView.bind(subItem);

		llItemValues.addView(subItemView);
	}

}
