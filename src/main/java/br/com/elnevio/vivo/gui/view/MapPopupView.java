/*
 * Map popup that shows a task's title and client name. Below the task's deadline text, it shows
 * the straight-line distance from the user's current position to the task address.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.location.Location;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.MapActivity;
import br.com.elnevio.vivo.models.TarefaDTO;

import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.map_popup_view)
public class MapPopupView extends FrameLayout {

	@App
	AppManager app;

	@ViewById
	TextView text1, text2, text3;

	public MapPopupView(Context context) {
		super(context);
	}
	public MapPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MapPopupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@AfterViews
	public void init(){
		setBackgroundResource(R.drawable.bg_mapa);
	}

	public void bind(TarefaDTO tarefa){

		// Any exception escaping the inner block is swallowed, so the views keep whatever was set
		// before it.
		try{

			text1.setText(tarefa.Titulo);
			text2.setText(tarefa.NomeCliente);
			try{
				
				// Any exception while reading either position or measuring the distance, such as a
				// null field, is caught below and leaves the distance line blank.
				final LatLng myLatLng = MapActivity.getMyLatLng();
				
				float retorno[] = new float[1];
				Location.distanceBetween(
						myLatLng.latitude, 
						myLatLng.longitude, 
						tarefa.Endereco.Coordenada.Latitude, 
						tarefa.Endereco.Coordenada.Longitude, 
				retorno);
				
				// distanceBetween yields metres. Dividing by 1000 and rounding to two places gives
				// kilometres, so 1234.56 m becomes 1.23, shown after the resource string and
				// followed by " Km".
				text3.setText(getContext().getString(R.string.aproximadamente)+" "+new BigDecimal(retorno[0]).divide(new BigDecimal(1000)).setScale(2, BigDecimal.ROUND_HALF_DOWN)+" Km");
				
			}catch(Exception er){
				text3.setText("");
			}
			
			// Puts the deadline text on its own line above whatever text3 now holds, either blank
			// or the distance.
			text3.setText(Html.fromHtml(tarefa.getPrazo() + " <br/> " + text3.getText()));
			
		}catch (Exception e){}

	}

}
