/*
 * Shows a single-screen location-use notice, made of the app name and fixed text, which the OK
 * button closes.
 */
package br.com.elnevio.vivo.gui;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import br.com.elnevio.vivo.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_location_disclaimer)
public class LocationDisclaimerActivity extends AppCompatActivity {
   @ViewById TextView msgBody;

   private String msgPincipal = "utiliza os serviços de localização do seu " +
         "aparelho para melhor uso dos recursos de acompanhamento em tempo real, " +
         "oferecidos pelo aplicativo. Podemos coletar dados de localização com " +
         "o app aberto ou mesmo quando ele não está aparecendo na tela. Todas as " +
         "informações capturadas são mantidas em sigilo e não podem ser compartilhadas.";

   @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The dialog-alert theme is applied on every API level except 26, which keeps the default
      // theme.
      if(Build.VERSION.SDK_INT != 26) {
         setTheme(R.style.Theme_AppCompat_DayNight_Dialog_Alert);
      }
   }

   @AfterViews
   void init(){
      // The body starts with "O " and the app name, followed by the fixed notice text.
      msgBody.setText("O "+getString(R.string.app_name) + " "+ msgPincipal);
   }

   @Click(R.id.bt_ok)
   void confirmar(){ finish(); }
}
