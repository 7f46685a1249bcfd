package br.com.elnevio.vivo.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import br.com.elnevio.framework.FrameworkApp;
import br.com.elnevio.framework.utils.Base64;
import br.com.elnevio.framework.utils.OnDialogCanceledListener;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.EscalaTrabalhoDTO;
import br.com.elnevio.vivo.models.ExcecaoEscalaTrabalhoDTO;
import br.com.elnevio.vivo.models.PerimetroDTO;
import br.com.elnevio.vivo.models.PeriodoDTO;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class VGEUtils extends br.com.elnevio.framework.utils.Utils {

    @App
    AppManager app;

    @Pref
    UserPrefs_ prefs;

    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm";

    public static final String FORM_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    public static final String DISPLACEMENT_DATE_FORMAT = "dd/MM/yyyy HH:mm";

    public static final String LIST_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The value contains literal double quotes around " às ".
     */
    public static final String PREPOSICAO_AS = "" + '"' +" às " + '"';

    // Timeout em milisegundos.
    public static final int CONNECT_TIMEOUT = 120000;
    public static final int READ_TIMEOUT = 120000;

    public static final int CAMERA_REQUEST = 1;

    public static final Locale DEFAULT_LOCALE = new Locale("pt", "BR");
    public static final String LOG_TAG = "ColetaService";

    private ProgressDialog dialog;

    public static VGEUtils getUtils() {
        // The instance comes from the AndroidAnnotations-generated subclass, which injects app and
        // prefs. An instance built directly with the constructor leaves both null.
        return VGEUtils_.getInstance_(FrameworkApp.getInstance());
    }

    public VGEUtils(Context context) {
        super(context);
    }

    public static String getDefaultFont(Context context) {
        return context.getString(R.string.font_name);
    }

    public static String getDefaultBoldFont(Context context) {
        return context.getString(R.string.bold_font_name);
    }

    public static String getSecundaryDefaultFont(Context context) {
        return context.getString(R.string.secundary_font_name);
    }

    /**
     * Método responsável por abrir um Google Maps com a rota entre os pontos <code>from</code> e <code>to</code>.
     * @param from
     * @param to
     */
    public void showRouteOnNavigator(LatLng from, LatLng to) {

        // Coordinates are joined with Double.toString, so the decimal separator is always '.'
        // regardless of locale.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?" +
                        "saddr=" + from.latitude + "," + from.longitude +
                        "&daddr=" + to.latitude  + "," + to.longitude));

        context.startActivity(intent);

    }

    /**
     * Método responsável por abrir um Google Maps com a rota do ponto <code>from</code> para a string de busca em <code>to</code>.
     * @param from
     * @param to
     */
    public void showRouteOnNavigator(LatLng from, String to) {

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?" +
                        "saddr=" + from.latitude + "," + from.longitude +
                        "&daddr=" + to));

        context.startActivity(intent);

    }

    /**
     * Verifica se o ponto em questão está dentro dos perímetros permitidos para a tarefa.
     * @param ponto O ponto em coordenadas.
     */
    public boolean isDentroPerimetros(LatLng ponto) {

        // Any exception while reading the perimeters or testing a polygon ends up as false,
        // meaning outside.
        try {

            // Se não tem perímetro então retorna true para não bloquear
            // as tarefas desnecessariamente.
            if(!hasPerimeters()) {
                return true;
            }

            // Perimeters with a null polygon are skipped. The point only needs to fall inside any
            // one of them.
            for (PerimetroDTO perimetro : app.getPerimetros())
                if (perimetro.getPerimetro() != null && contains(perimetro.getPerimetro(), ponto))
                    return true;

        } catch(Exception exc) {

            exc.printStackTrace();

        }

        return false;
    }

    /**
     * Retorna se existe perímetro delimitado
     *
     * @return <code>true</code> se tem perímetro delimitado.
     */
    public boolean hasPerimeters() {

        List<PerimetroDTO> perimetros = app.getPerimetros();

        // Null and empty lists both count as having no perimeter.
        return(perimetros != null && perimetros.size() > 0);

    }

    /**
     * Método responsável por determinar se o ponto está dentro da região passada.
     *
     * @param region Lista com os pontos da região de referência.
     * @param point Ponto a ser verificado se está dentro da região.
     * @return true se estiver dentro da região / false caso contrário.
     */
    private boolean contains(ArrayList<LatLng> region, LatLng point) {

        int  i = 0, j;
        boolean oddNodes = false;
        int size = region.size();

        // Latitude is treated as x and longitude as y. The ray is cast toward increasing latitude,
        // and each crossing flips oddNodes (even-odd rule).
        double x = point.latitude, y = point.longitude;

        // Verifica se existe pontos na região que foi informada.
        if(size == 0)
            return false;

        // Appending the first vertex closes the ring, so the loop below also visits the edge from
        // the last vertex back to the first. The loop bound stays at the original size, so j
        // reaches at most that appended element.
        region.add(region.get(0)); // Adicionado a primeira a ultima posicao.

        // Percorre as arestas (i, i + 1) contando os cruzamentos.
        for (; i < size; i = j) {
            j = i + 1;
            double xi = region.get(i).latitude, yi = region.get(i).longitude;
            double xj = region.get(j).latitude, yj = region.get(j).longitude;
            // Inverse slope of the edge in latitude per longitude. Double division by zero does
            // not throw, so it is safe to compute before the straddle test.
            double a = (xj-xi)/(yj-yi);
            // The half-open test (lower end inclusive, upper end exclusive) counts a vertex lying
            // exactly at y only once across its two edges. A horizontal edge (yi == yj) never
            // passes it, so the infinite or NaN value of a is never used.
            if ( (((yi<=y) && (y<yj)) || ((yj<=y) && (y<yi)))
                    && (x < (a*(y-yi)+xi)) ) {
                oddNodes = !oddNodes;
            }
        }

        return oddNodes;

    }

    /**
     * Converte a data do formato "ANO-MES-DIA HH:mm:ss"
     * para o formato "DIA/MES/ANO HH:mm:ss"
     *
     * @param date
     * @return
     */
    public static String changeDateFormat(String date) {
        try {
            String[] dateTime = date.split(" ");
            String[] data =  dateTime[0].split("-");
            // "AAAA-MM-DD hh:mm:ss" becomes "DD/MM/AAAA hh:mm:ss". If the input lacks a space or
            // two dashes, it is returned unchanged, and null stays null.
            date = data[2] + "/" + data[1] + "/" + data[0] + " " + dateTime[1];
        } catch (Exception ignored) {}
        return date;
    }

    /**
     * Converte a data do formato "ANO-MES-DIA HH:mm:ss"
     * para o formato "DIA/MES/ANO às HH:mm:ss"
     *
     * @param date
     * @return
     */
    public static String changeDateFormatToText(String date) {
        try {
            String[] dateTime = date.split(" ");
            String[] data =  dateTime[0].split("-");
            // Same conversion with " às " between date and time. Malformed input is returned
            // unchanged.
            date = data[2] + "/" + data[1] + "/" + data[0] + " às " + dateTime[1];
        } catch (Exception ignored) {}
        return date;
    }

    /**
     * Converte uma string para uma data
     *
     * @param data
     * @param formatos
     * @return Date
     */
    public static Date stringToDate(String data, String... formatos) throws InvalidParameterException {

        // Fallback when no pattern parses or none is given. An unparseable string therefore yields
        // the current moment instead of an error.
        Date d = Calendar.getInstance().getTime(); // Retorna a data atual.

        for (String formato : formatos)
            try {
                // Uses the device default locale and lenient parsing, and the first pattern that
                // parses wins.
                return new SimpleDateFormat(formato).parse(data);
            }
            catch(Exception e){}

        return d;
    }

    /**
     * Retorna o md5 da string fornecida.
     *
     * @param input
     * @return MD5 hash
     */
    public static String getMD5(String input) {
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            // Uses the platform default charset. An empty string is returned only when MD5 is
            // unavailable.
            md.update(input.getBytes());

            byte[] messageDigest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending into "ffffff..".
                // Padding keeps every byte at two digits, so the result is always 32 uppercase hex
                // characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString().toUpperCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Determina qual ícone deve ser usado como ícone de notificação.
     *
     * @param builder Builder da notificação que vai ter o ícone alterado.
     */
    public static void setNotificationIcon(NotificationCompat.Builder builder) {

        // Devices below API 21 use a separate notification icon.
        if (!hasLollipop())
            builder.setSmallIcon(R.drawable.ic_notification);

        else
            builder.setSmallIcon(R.drawable.ic_notification2);
    }

    /**
     * Determina se a opção está disponível no aparelho.
     *
     * @return true se o build atual do Sdk está igual ou acima de 21 (Lollipop).
     */
    public static boolean hasLollipop() {
        return (Build.VERSION.SDK_INT >= 21);
    }

    /**
     * Método auxiliar para exibição de alertas na tela.
     *
     * @param message
     * @param listeners Define a ação a ser feita ao fechar o dialogo
     */
    public void showDialog(int message, OnDialogCanceledListener... listeners) {
        showDialog(context.getString(message), context.getString(R.string.app_name), listeners);
    }

    /**
     * Método responsável por codificar em base64
     *
     * @param inputString
     * @return String codificada em base64
     */
    public String encodeBase64(String inputString) {
        // Null or empty input returns null. Bytes use the platform default charset.
        if (inputString != null && inputString.length() > 0) {
            return Base64.encodeBytes(inputString.getBytes());
        }
        return null;
    }

    /**
     * Método responsável por decodificar uma sequência em base64
     *
     * @param encodedBytes
     * @return Cadeia de caracteres do array de bytes codificado
     */
    public String decodeBase64(byte[] encodedBytes) {
        // Null, empty or undecodable input returns null.
        if (encodedBytes != null && encodedBytes.length > 0) {
            try {
                return new String(Base64.decode(encodedBytes));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Método responsável por criar webviewclient e
     * instanciar o dialog de progress do webview
     *
     * @param mensagem desenhada no progress dialog
     * @return WebViewClient configurando o progress dialog.
     */
    public WebViewClient getWebViewClient(final String mensagem) {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start replaces the single dialog field of this instance.
                // onPageFinished dismisses whatever that field holds, so it relies on
                // onPageStarted having run first.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = ProgressDialog.show(view.getContext(), view.getContext().getString(R.string.app_name), mensagem);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }
        };
    }

    /**
     * Método responsável por trocar a fonte de um TextView
     *
     * @param context
     * @param texto
     * @return
     */
    public SpannableString getTextoFonteAplicada(Context context, String texto) {
        SpannableString s = null;
        try {
            s = new SpannableString(texto);
            // A SPAN_EXCLUSIVE_EXCLUSIVE span cannot have zero length. Null or empty text
            // therefore goes to the catch and comes back as a single space without the font.
            s.setSpan(new TypefaceSpan(context, getSecundaryDefaultFont(context)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch(Exception exc) {
            // Non-empty text whose span setup failed is returned without any font.
            s = new SpannableString((texto == null || texto.length() < 1) ? " " : texto);
        }
        return s;
    }

    /**
     * Método responsável por trocar a fonte de um TextView
     *
     * @param context
     * @param texto
     * @return
     */
    public SpannableString getTextoFonteAplicadaBold(Context context, String texto) {
        SpannableString s = null;
        try {
            s = new SpannableString(texto);
            // Same rules as getTextoFonteAplicada, using the bold font.
            s.setSpan(new TypefaceSpan(context, getDefaultBoldFont(context)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch(Exception exc) {
            s = new SpannableString((texto == null || texto.length() < 1) ? " " : texto);
        }
        return s;
    }

    /**
     * Retorna o conteudo do arquivo existente no "assets"
     *
     * @param fileName é o nome do arquivo
     * @return String do conteudo do arquivo.
     */
    public static String readAssetAsString(Context context, String fileName) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(fileName);
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str;
            while ( (str = in.readLine()) != null ) {
                // readLine drops line terminators, so the lines are concatenated with no
                // separator.
                buf.append(str);
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    // Closing the reader also closes the underlying asset stream.
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned both on failure and for a missing asset. An empty asset also yields "".
        return "";
    }

    /** Definindo a locação mais precisa dentre "currentBestLocation", "location"
     * @param location : Última localização obtida (mais recente)
     * @param currentBestLocation : a localização atual (provavelmente antiga)
     * @param minTime : tempo mínimo necessário para dados de substituição
     * @return true: se a localização atual é melhor
     */
    public boolean isBetterLocation(Location location, Location currentBestLocation, int minTime) {
        // Qualquer localização é melhor do que nenhuma.
        if (currentBestLocation == null) {
            return true;
        }

        // Difereça com o tempo existente
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // minTime is in milliseconds, the same unit as Location.getTime(). location itself must
        // not be null.
        boolean isSignificantlyNewer = timeDelta > minTime;
        boolean isSignificantlyOlder = timeDelta < -minTime;
        boolean isNewer = timeDelta > 0;

        // Se for a diferença significativa verifique se esta foi melhorada em relação a anterior
        if (isSignificantlyNewer && location.getAccuracy() < prefs.minimaDiferencaPrecisaoAceitavel().get()) {
            return true;
            // Se a nova está "diferença significativa mais velha" nós nunca devemos utilizá-la.
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Verificar se a nova está mais ou menos precisa do que a atual
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = (accuracyDelta > Float.parseFloat(prefs.minimaDiferencaPrecisaoAceitavel().get() + ""));

        // Verificar se a nova está do mesmo prestador da localização atual.
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // Determinar se deve ser usado, com base no resultado final.
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Verifique se os dois prestadores são iguais
     * @param provider1
     * @param provider2
     * @return true se comparados prestadores são iguais
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            // Two null providers count as the same provider.
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Acrescenta o texto ao arquivo de log no armazenamento externo.
     * @param text
     */
    public void appendLogTextIntoFile(String text) {

        try {

            File logFile = new File(Environment.getExternalStorageDirectory().getPath() + "/vge_log.txt");

            // Creates the file only if it does not exist. The writer below then appends to it.
            logFile.createNewFile();

            FileWriter fileWriter = new FileWriter(logFile, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(text + "\n");

            bufferedWriter.close();
            fileWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converte as escalas de trabalho em períodos, um para cada dia da semana
     * e horário informados, na semana atual.
     *
     * @param periodos
     */
    public List<PeriodoDTO> convertFromEscalaTrabalhoToPeriodoDTO(List<EscalaTrabalhoDTO> periodos) {

        Map<String, Integer> diasSemana = new HashMap<String, Integer>(7) {
            {
                put("dom", Calendar.SUNDAY);
                put("seg", Calendar.MONDAY);
                put("ter", Calendar.TUESDAY);
                put("qua", Calendar.WEDNESDAY);
                put("qui", Calendar.THURSDAY);
                put("sex", Calendar.FRIDAY);
                put("sab", Calendar.SATURDAY);
            }
        };

        List<PeriodoDTO> novosPeriodos = new ArrayList<>();

        for (EscalaTrabalhoDTO escala : periodos) {

            // Retira espaços, dias e horarios
            String[] dias = escala.DiasSemana.toLowerCase().replaceAll(" ", "").split(";");
            String[] horarios = escala.Horarios.replaceAll(" ", "").split(",");


            // Para cada dia gera um período por horário
            for (String d: dias) {

                for (String h : horarios) {

                    String inicioHora = h.split("[-]")[0];
                    String terminoHora =  h.split("[-]")[1];

                    int inicioHora_ = Integer.parseInt(inicioHora.split(":")[0]);
                    int inicioMinuto = Integer.parseInt(inicioHora.split(":")[1]);

                    int terminoHora_ = Integer.parseInt(terminoHora.split(":")[0]);
                    int terminoMinuto = Integer.parseInt(terminoHora.split(":")[1]);

                    // Definir o dia da semana
                    Calendar inicio = Calendar.getInstance();
                    // A day not in the map returns null and throws on unboxing. Nothing here
                    // catches it, so one bad entry aborts the whole conversion. DAY_OF_WEEK moves
                    // the date within the current week, as bounded by the calendar's first day of
                    // week.
                    inicio.set(Calendar.DAY_OF_WEEK, diasSemana.get(d));
                    inicio.set(Calendar.HOUR_OF_DAY, inicioHora_);
                    inicio.set(Calendar.MINUTE, inicioMinuto);
                    inicio.set(Calendar.SECOND, 0);
                    inicio.set(Calendar.MILLISECOND, 0);

                    // Definir o dia da semana
                    Calendar termino = Calendar.getInstance();
                    termino.set(Calendar.DAY_OF_WEEK, diasSemana.get(d));
                    // The end time is not moved to the next day, so a range ending before it
                    // starts produces termino earlier than inicio.
                    termino.set(Calendar.HOUR_OF_DAY, terminoHora_);
                    termino.set(Calendar.MINUTE, terminoMinuto);
                    termino.set(Calendar.SECOND, 0);
                    termino.set(Calendar.MILLISECOND, 0);

                    PeriodoDTO p = new PeriodoDTO();
                    p.inicio = inicio;
                    p.termino = termino;
                    novosPeriodos.add(p);
                }
            }
        }

        return novosPeriodos;
    }

    /**
     * Converte as exceções da escala de trabalho em períodos na data de início informada.
     *
     * @param periodos
     */
    public List<PeriodoDTO> convertFromExcecaoEscalaTrabalhoToPeriodoDTO(List<ExcecaoEscalaTrabalhoDTO> periodos) {

        List<PeriodoDTO> novosPeriodos = new ArrayList<>();

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

        for (ExcecaoEscalaTrabalhoDTO escala : periodos) {

            // Retira espaços, dias e horarios
            String[] horarios = escala.Horarios.replaceAll(" ", "").split(",");

            // Both calendars are reused for every range of this entry, which is why each period
            // gets clones.
            Calendar inicio = Calendar.getInstance();
            Calendar termino = Calendar.getInstance();

            try {

                // DtInicio must be "dd-MM-yyyy". On any failure the periods already added for this
                // entry are kept, its remaining ranges are skipped, and the next entry is still
                // processed.
                inicio.setTime(format.parse(escala.DtInicio));
                termino.setTime(format.parse(escala.DtInicio));

                for (String h : horarios) {

                    String inicioHora = h.split("[-]")[0];
                    String terminoHora =  h.split("[-]")[1];

                    int inicioHora_ = Integer.parseInt(inicioHora.split(":")[0]);
                    int inicioMinuto = Integer.parseInt(inicioHora.split(":")[1]);

                    int terminoHora_ = Integer.parseInt(terminoHora.split(":")[0]);
                    int terminoMinuto = Integer.parseInt(terminoHora.split(":")[1]);

                    // Definir o horário de início
                    inicio.set(Calendar.HOUR_OF_DAY, inicioHora_);
                    inicio.set(Calendar.MINUTE, inicioMinuto);
                    inicio.set(Calendar.SECOND, 0);
                    inicio.set(Calendar.MILLISECOND, 0);

                    // Definir o horário de término
                    termino.set(Calendar.HOUR_OF_DAY, terminoHora_);
                    termino.set(Calendar.MINUTE, terminoMinuto);
                    termino.set(Calendar.SECOND, 0);
                    termino.set(Calendar.MILLISECOND, 0);

                    // Cada período recebe sua própria cópia das datas.
                    PeriodoDTO p = new PeriodoDTO();
                    p.inicio = (Calendar) inicio.clone();
                    p.termino = (Calendar) termino.clone();

                    novosPeriodos.add(p);
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, "Não foi possível converter Exceção de escala de trabalho para data: " + e.getMessage());
            }
        }

        return novosPeriodos;
    }

    /**
     * Atualiza o período da escala de trabalho para a próxima semana
     *
     * @param periodos
     */
    public void updateToNextWeek(List<PeriodoDTO> periodos) {

        for(PeriodoDTO periodo : periodos) {
            // Shifts the given periods in place. Calendar.add carries across the year boundary.
            periodo.inicio.add(Calendar.WEEK_OF_YEAR, 1);
            periodo.termino.add(Calendar.WEEK_OF_YEAR, 1);
        }

    }

    public static void showAlert(Context context, String title, CharSequence message) {

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(title);
        adb.setMessage(message);

        adb.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel());

        AlertDialog ad = adb.create();
        // Buttons exist only once the dialog is shown. getButton would return null before this
        // listener runs.
        ad.setOnShowListener(dialog -> {
            Button btn = ad.getButton(DialogInterface.BUTTON_POSITIVE);
            btn.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        });

        ad.show();
    }

    public static void showAlert(Context context, String title, CharSequence message, @Nullable DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(title);
        adb.setMessage(message);

        // Without a listener, OK simply cancels the dialog.
        adb.setPositiveButton(android.R.string.ok, onClickListener == null ? (dialog, which) -> dialog.cancel() : onClickListener);

        AlertDialog ad = adb.create();
        ad.setOnShowListener(dialog -> {
            Button btn = ad.getButton(DialogInterface.BUTTON_POSITIVE);
            btn.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        });

        ad.show();
    }

    public static void showConfirm(Context context, String title, CharSequence message, String positiveButton, DialogInterface.OnClickListener onPositiveClick, String negativeButton, @Nullable DialogInterface.OnClickListener onNegativeClick) {

        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(title);
        adb.setMessage(message);

        adb.setPositiveButton(positiveButton, onPositiveClick);

        if(onNegativeClick != null) {
            adb.setNegativeButton(negativeButton, onNegativeClick);
        } else {
            // Without a listener, the negative button simply cancels the dialog.
            adb.setNegativeButton(negativeButton, (dialog, which) -> dialog.cancel());
        }

        AlertDialog ad = adb.create();
        ad.setOnShowListener(dialog -> {
            Button btnNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnNegative.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

            Button btnPositive = ad.getButton(DialogInterface.BUTTON_POSITIVE);
            btnPositive.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        });

        ad.show();
    }

    /**
     * Converte o tamanho em DP para Pixel
     * @param dp
     * @param context
     * @return px
     */
    public static int convertDpToPx(int dp, Context context){
        // Uses the physical horizontal dpi rather than the density bucket. For example, with 320
        // xdpi, 10 dp becomes 10 * 320 / 160 = 20 px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static boolean isAccessFineLocationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isAccessFineLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(this.app, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isAccessBackgroundLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(this.app, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isCallPhonePermissionGranted() {
        return ContextCompat.checkSelfPermission(this.app, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(this.app, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isStoragePermissionGranted() {
        return ContextCompat.checkSelfPermission(this.app, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setShapeColor(Drawable background, int color) {
        // Drawable types other than these three are left unchanged.
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable)background).setColor(color);
        }
    }

    public float getBatteryLevel() {

        Intent batteryIntent = app.getBatteryStatus();

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Scales the raw level to a percentage. For example, level 50 with scale 200 gives 25.0.
        return (float) (level * 100) / scale;
    }

    public void showMenuOptionsOnActionBar() {

        try {

            // Forcing the private sHasPermanentMenuKey flag to false makes the overflow menu show
            // in the action bar even on devices with a menu key. Any reflection failure is
            // ignored.
            ViewConfiguration config = ViewConfiguration.get(context);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }

        } catch (Exception ignored) {}

    }

    public boolean isSameDay(String date1, String date2) {

        Calendar data1 = Calendar.getInstance();
        Calendar data2 = Calendar.getInstance();

        // Converte data informada para o formato Calendar.
        data1.setTime(VGEUtils.stringToDate(date1, SERVER_DATE_FORMAT));
        data2.setTime(VGEUtils.stringToDate(date2, SERVER_DATE_FORMAT));

        return isSameDay(data1, data2);

    }

    public boolean isSameDay(Calendar date1, Calendar date2) {
        // Compares calendar fields in each Calendar's own time zone.
        return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH) &&
                date1.get(Calendar.DAY_OF_MONTH)== date2.get(Calendar.DAY_OF_MONTH);
    }

    public boolean isSameHour(String date1, String date2) {

        Calendar data1 = Calendar.getInstance();
        Calendar data2 = Calendar.getInstance();

        // Converte data informada para o formato Calendar.
        data1.setTime(VGEUtils.stringToDate(date1, SERVER_DATE_FORMAT));
        data2.setTime(VGEUtils.stringToDate(date2, SERVER_DATE_FORMAT));

        return isSameHour(data1, data2);
    }

    public boolean isSameHour(Calendar date1, Calendar date2) {

        // Requires the same calendar day, hour and minute. Seconds are ignored.
        boolean result = isSameDay(date1, date2) &&
                date1.get(Calendar.HOUR_OF_DAY) == date2.get(Calendar.HOUR_OF_DAY) &&
                date1.get(Calendar.MINUTE) == date2.get(Calendar.MINUTE);

        return result;
    }

    /**
     * Formata data para os formulários
     *
     * @param date
     * @return
     */
    public String formatDateToForms(Date date) {

        Calendar dateObj = Calendar.getInstance();

        // Converte a data informada para Calendar.
        dateObj.setTime(date);

        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();

        // Determina que a data de ontem.
        yesterday.add(Calendar.DATE, -1);

        boolean isToday = isSameDay(dateObj, today);
        boolean isYesterday = isSameDay(dateObj, yesterday);

        // Today and yesterday show only the time with a label prefix, for example "<label> às
        // 14:05". Any other day shows "em dd/MM/yyyy".
        String pattern = (isToday || isYesterday) ? "HH:mm" : "dd/MM/yyyy";
        DateFormat dateFormat = new SimpleDateFormat(pattern);

        String prefix = "em ";

        if (isToday) {
            prefix = context.getString(R.string.label_today).toLowerCase() + " às ";
        } else if (isYesterday) {
            prefix = context.getString(R.string.label_yesterday).toLowerCase() + " às ";
        }

        return prefix + dateFormat.format(date);
    }

    public static String changeDateFormat(String date, String from, String to) throws ParseException {

        // Parses and formats with pt-BR, unlike stringToDate, which uses the device locale. A
        // parse failure is thrown to the caller.
        Date dateParse = new SimpleDateFormat(from, DEFAULT_LOCALE).parse(date);

        return formatDate(dateParse, to);
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, DEFAULT_LOCALE).format(date);
    }

    public static String formatTimeToDisplay(Date startDate, Date endDate) {

        long duration  = endDate.getTime() - startDate.getTime();

        // Truncates to whole minutes. For example, 125.9 min gives "2h 5min". Durations below one
        // hour, including negative ones, use the minutes-only form.
        long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(duration);

        if (diffInMinutes < 60) {
            return  String.format("%d min", diffInMinutes);
        } else {

            long hours = diffInMinutes / 60;

            long minutes = diffInMinutes % 60;

            return String.format("%dh %dmin", hours, minutes);
        }
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );

        // The permission check runs first, and short-circuiting skips the provider query when the
        // permission is missing.
        return isAccessFineLocationPermissionGranted(context) && manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    public static boolean isHighAccuracyEnabled(Context context) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            // -1 marks a missing setting. It is neither OFF nor HIGH_ACCURACY, so the method
            // returns false.
            int status = -1;
            try {
                status = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            if (status != Settings.Secure.LOCATION_MODE_OFF) {
                return status == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            }

            return false;

        } else {
            // Below KitKat, high accuracy is approximated by the GPS provider being enabled and
            // permitted.
            return isGPSEnabled(context);
        }
    }

    public static String convertToMoney(double dinheiro) {
        // Zero and negative amounts are shown as "R$ --" instead of a currency value.
        return (dinheiro > 0.0) ? NumberFormat.getCurrencyInstance(DEFAULT_LOCALE).format(dinheiro) : "R$ --";
    }

    public static String formatDistance(double distancia, boolean hasSufix) {
        return formatDistance(distancia, hasSufix, RoundingMode.HALF_UP);
    }

    public static String formatDistance(double distancia, boolean hasSufix, RoundingMode mode) {

        NumberFormat nf = NumberFormat.getInstance(DEFAULT_LOCALE);

        // The pt-BR format uses a dot for grouping and a comma for decimals, and drops a trailing
        // zero. For example, 1234.56 becomes "1.234,6 km" and 2.0 becomes "2 km".
        return nf.format(round(distancia, 1, mode)) + (hasSufix ? " km" : "");
    }

    public static double round(double value, int decimal, RoundingMode mode) {

        if (decimal < 0) {
            throw new IllegalArgumentException();
        }

        // new BigDecimal(double) keeps the exact binary value. For example, 2.675 is stored just
        // below that, so HALF_UP to 2 decimals gives 2.67.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(decimal, mode);
        return bd.doubleValue();
    }


    /**
     * formatos de datas use as substituições do SimpleDateFormat
     * @param data
     * @return o formato da data
     */
    public static String getDateFormat(String data) {

        // Order matters because SimpleDateFormat.parse(String) accepts trailing text after the
        // pattern. A value with seconds such as "yyyy-MM-dd HH:mm:ss" already matches
        // SERVER_DATE_FORMAT, so that pattern is the one returned.
        final String []formatos = {SERVER_DATE_FORMAT, FORM_DATE_FORMAT, LIST_DATE_FORMAT, DISPLACEMENT_DATE_FORMAT};

        for (String formato: formatos) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(formato);
                dateFormat.parse(data);
                return formato;
            } catch (Exception e) {}
        }

        // Only reached when none of the four patterns parses. Null input also ends here, because
        // each parse attempt's exception is swallowed.
        throw new InvalidParameterException("Invalid date format: " + data);
    }

    public static SpannableString setFontText(Context context, String title, String typefaceText) {

        // Texto que recebe a fonte
        SpannableString text = new SpannableString(title);

        // Aplica a fonte padrão ao texto
        text.setSpan(new TypefaceSpan(context, getDefaultFont(context)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        return text;
    }
}
