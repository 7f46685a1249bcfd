/*
 * Shows one detail item of a task: bind puts the item's value in the text view and, when the item
 * has an action, shows an icon picked by the action key. Tapping that icon makes onClick branch on
 * the same key, which it compares ignoring case. It can start a call or the dialer, open an email
 * chooser, show a call/SMS dialog, open a browser, or ask util for a route. onClick reads the item
 * stored by the last bind, so bind has to come first.
 */
package br.com.elnevio.vivo.gui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.elnevio.framework.model.Acao;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.MapActivity;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.subitem_tarefa_detalhe)
public class TarefaDetalheSubItemView extends LinearLayout {

	@ViewById
	TextView valorItemTarefa;
	@ViewById
	ImageView acaoItemTarefa;

	/**
	 * Set by bind and read by onClick; bind hides the icon when the item or its action is null, so
	 * the icon is only tappable after binding an item that has an action.
	 */
	TarefaDTO.ItemDTO item;

	@Bean
	VGEUtils util;

	public TarefaDetalheSubItemView(Context context) {
		super(context);
	}

	public TarefaDetalheSubItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bind(TarefaDTO.ItemDTO item) {
		this.item = item;

		// A null item clears the text and hides the icon, then returns early so the action check
		// below never reads a field of null.
		if (item == null) {
			valorItemTarefa.setText("");
			acaoItemTarefa.setVisibility(View.GONE);
			return;
		} else {
			valorItemTarefa.setText(item.value);
		}

		if (item.acao != null) {
			acaoItemTarefa.setVisibility(VISIBLE);
			setImagemAcao(item.acao);
		} else {
			acaoItemTarefa.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the icon by comparing the action key ignoring case; a key that matches none of the
	 * listed values leaves whatever image the view already held.
	 */
	protected void setImagemAcao(Acao acao) {
		if (acao.K.equalsIgnoreCase("Ligar")) {
			acaoItemTarefa.setImageResource(R.drawable.ico_telefone);
		} else if (acao.K.equalsIgnoreCase("SMS")) {
			acaoItemTarefa.setImageResource(R.drawable.ico_telefone);
		} else if (acao.K.equalsIgnoreCase("Email")) {
			acaoItemTarefa.setImageResource(R.drawable.ico_sms);
		} else if (acao.K.equalsIgnoreCase("Site")) {
			acaoItemTarefa.setImageResource(R.drawable.ico_website);
		} else if (acao.K.equalsIgnoreCase("Maps")) {
			// The route icon is only set when the g_m_a string resource is non-empty; onClick uses
			// the same check before routing.
			if (!getResources().getString(R.string.g_m_a).isEmpty())
				acaoItemTarefa.setImageResource(R.drawable.ico_action_rota);
		}
	}

	@Click(R.id.acaoItemTarefa)
	public void onClick() {

		final Intent intent = new Intent();

		if (item.acao.K.equalsIgnoreCase("Ligar")) {

			// ACTION_CALL places the call at once and is chosen only when util reports call
			// permission; otherwise ACTION_DIAL opens the dialer with the number filled in for the
			// user to confirm.
			intent.setAction(util.isCallPhonePermissionGranted() ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + item.acao.V));
			getContext().startActivity(intent);

		} else if (item.acao.K.equalsIgnoreCase("Email")) {

			intent.setAction(Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser to apps that send mail, and EXTRA_EMAIL
			// takes an array of recipients, here just the action value.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { item.acao.V });

			getContext().startActivity(
					Intent.createChooser(intent, getContext().getString(R.string.enviar_e_mail)));

		} else if (item.acao.K.equalsIgnoreCase("SMS")) {

			showPopupOpcoes(item.acao.V);

		} else if (item.acao.K.equalsIgnoreCase("Site")) {

			intent.setAction(Intent.ACTION_VIEW);

			String url = item.acao.V;
			if (!(url.startsWith("http://") || url.startsWith("https://")))
				url = "http://" + url;

			intent.setData(Uri.parse(url));
			getContext().startActivity(intent);

		} else if (item.acao.K.equalsIgnoreCase("Maps")) {
			// With an empty g_m_a resource the tap does nothing; otherwise util routes from
			// MapActivity.getMyLatLng() to the action value.
			if (!getResources().getString(R.string.g_m_a).isEmpty())
				util.showRouteOnNavigator(MapActivity.getMyLatLng(), item.acao.V);
		}
	}

	/**
	 * Builds a cancelable dialog titled with the number, with a call button, an SMS button and a
	 * close button.
	 */
	protected void showPopupOpcoes(final String numero) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(numero);
		dialog.setCancelable(true);
		dialog.setNegativeButton("Fechar", null);

        LayoutInflater factory = LayoutInflater.from(getContext());
        View content = factory.inflate(R.layout.popup_opcoes_telefone, null);
        dialog.setView(content);

        Button bLigar = (Button) content.findViewById(R.id.bt_ligar);
		bLigar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + numero));
				getContext().startActivity(intent);
			}
		});
		// Without call permission the button is INVISIBLE rather than GONE, so it keeps its space
		// in the layout; its listener uses ACTION_CALL only.
		bLigar.setVisibility((util.isCallPhonePermissionGranted() ? View.VISIBLE : View.INVISIBLE));

        Button bSMS = (Button) content.findViewById(R.id.bt_enviar_sms);
		bSMS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The sms: URI opens a messaging app with the number as the recipient.
				intent.setData(Uri.parse("sms:" + numero));
				getContext().startActivity(intent);
			}
		});
		
	    final AlertDialog alert = dialog.create();
	    // The negative button only exists once the dialog is shown, so its color is set in the
	    // show listener and not right after create.
	    alert.setOnShowListener(new DialogInterface.OnShowListener() {
	
	        @Override
	        public void onShow(DialogInterface arg0) {
	
	            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
	        }
	    });
		alert.show();
	}
}
