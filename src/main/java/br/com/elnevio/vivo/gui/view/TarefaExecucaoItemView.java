/*
 * Shows one comment as three texts: user, content and date. A comment given to the constructor is
 * bound by init once the child views exist. Otherwise a list binds one later through bind.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.widget.TextView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.ComentarioDTO;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_execucao_tarefa)
public class TarefaExecucaoItemView extends ItemView<ComentarioDTO> {

	@ViewById TextView text1;
	@ViewById TextView text2;
	@ViewById TextView text3;
	
	@Bean VGEUtils util;
	
	private ComentarioDTO comentarioDTO;

    public TarefaExecucaoItemView(final Context context) {
		super(context);
	}

    public TarefaExecucaoItemView(final Context context, final ComentarioDTO dto) {
		super(context);
		this.comentarioDTO = dto;
	}

	@AfterViews
	public void init() {
		this.setBackgroundColor(0xBDBDBD);
		// bind ignores the position, so -1 only fills the argument.
		if (this.comentarioDTO != null) {
			this.bind(this.comentarioDTO, -1);
		}
	}

	@Override
	public void bind(final ComentarioDTO comentarioDTO, final int position) {

		// The DTO must be non-null, since its fields are read right away.
		this.comentarioDTO = comentarioDTO;
		
		this.text1.setText(this.comentarioDTO.usuario);
		this.text2.setText(this.comentarioDTO.conteudo);
		this.text3.setText(this.comentarioDTO.getData());
	}
}
