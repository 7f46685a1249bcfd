/*
 * Holds one displacement record tied to a task, and OrmLite stores it with its status enums as
 * integer ordinals. getDistance and getDefaultFinishValue combine the start and end odometer
 * readings with the GPS distance, which is divided by 1000. The two image getters prefer the
 * stored image reference and otherwise build one from a local scheme and path. getDate and
 * getDateTime read DtDeslocamentoInicial for DisplacementAdapter, and the format is detected from
 * the string itself before it is parsed.
 */
package br.com.elnevio.vivo.models.data;

import android.text.TextUtils;

import br.com.elnevio.vivo.gui.adapter.DisplacementAdapter;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class DeslocamentoDTO implements Serializable, DisplacementAdapter.DisplacementItem {

    @DatabaseField(id = true)
    public long Id;
    /**
     * ENUM_INTEGER stores the constant's ordinal, so reordering or inserting constants in
     * DisplacementStatus, PaymentStatus or StatusEnvio changes the meaning of rows already saved.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public Enums.DisplacementStatus StsDeslocamento;
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public Enums.PaymentStatus StsPagamento;
    @DatabaseField
    public long TarefaId;
    @DatabaseField
    public String TarefaTitulo;
    @DatabaseField
    public String DtDeslocamentoInicial;
    @DatabaseField
    public String DtDeslocamentoFinal;
    @DatabaseField
    public double ValorReembolsoRegistrado;
    @DatabaseField
    public double ValorReembolsoTotal;
    @DatabaseField
    public double ValorOdometroInicial;
    @DatabaseField
    public double ValorOdometroFinal;
    @DatabaseField
    public String ImgOdometroInicial;
    @DatabaseField
    public String ImgOdometroFinal;
    @DatabaseField
    public double DistanciaPercorrida;
    @DatabaseField
    public double DistanciaPercorridaGPS;
    @DatabaseField
    public double PrecisaoGPS;
    @DatabaseField
    public String AnotacaoInicial;
    @DatabaseField
    public String AnotacaoFinal;
    @DatabaseField
    public boolean GPSHabilitado;
    @Expose(serialize = false)
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public Enums.StatusEnvio StatusEnvio;
    @Expose(serialize = false)
    @DatabaseField
    public String ImgInicialScheme;
    @Expose(serialize = false)
    @DatabaseField
    public String ImgInicialPath;
    @Expose(serialize = false)
    @DatabaseField
    public String ImgFinalScheme;
    @Expose(serialize = false)
    @DatabaseField
    public String ImgFinalPath;
    @Expose(serialize = false)
    @DatabaseField
    public boolean hasServerId;
    public List<DespesaDTO> Despesas; //Não persiste junto com o deslocamento.

    /**
     * Uses the odometer difference only when the final reading is strictly greater, so an unset or
     * equal final falls back to GPS. For example, 1200 and 1250 give 50, while initial 1200, final
     * 0 and GPS 3500 give 3.5.
     */
    public double getDistance() {
        if (ValorOdometroFinal > ValorOdometroInicial) {
            return ValorOdometroFinal - ValorOdometroInicial;
        }

        return DistanciaPercorridaGPS / 1000;
    }

    /**
     * Suggests a final odometer reading by adding the scaled GPS distance to the start value:
     * initial 1200 with GPS 3500 gives 1203.5.
     */
    public double getDefaultFinishValue() {
        return ValorOdometroInicial + (DistanciaPercorridaGPS / 1000);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. A local image is used only when both scheme and
     * path are present, so "file" and "/a.jpg" give "file:/a.jpg", and either part missing gives
     * null.
     */
    public String getStartOdometerImage() {
        if (!TextUtils.isEmpty(ImgOdometroInicial)) {
            return ImgOdometroInicial;
        } else if (!TextUtils.isEmpty(ImgInicialScheme) && !TextUtils.isEmpty(ImgInicialPath)) {
            return ImgInicialScheme + ":" + ImgInicialPath;
        }

        return null;
    }

    /**
     * Same resolution order as the start image, applied to the final odometer fields.
     */
    public String getEndOdometerImage() {
        if (!TextUtils.isEmpty(ImgOdometroFinal)) {
            return ImgOdometroFinal;
        } else if (!TextUtils.isEmpty(ImgFinalScheme) && !TextUtils.isEmpty(ImgFinalPath)) {
            return ImgFinalScheme + ":" + ImgFinalPath;
        }

        return null;
    }

    /**
     * Any failure while detecting or converting the format is printed and swallowed, and the raw
     * DtDeslocamentoInicial string is then returned unchanged.
     */
    @Override
    public String getDate() {
        String date = DtDeslocamentoInicial;
        try {
            String dateFormat = VGEUtils.getDateFormat(date);
            // The target pattern ends in the literal digits 23:59 rather than hour and minute
            // letters, so the displayed time does not come from the recorded one.
            date = VGEUtils.changeDateFormat(date, dateFormat, "dd/MM/yyyy 23:59");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    /**
     * Unlike getDate, there is no try block here, so a string whose format cannot be detected or
     * parsed lets the exception reach the caller.
     */
    @Override
    public Date getDateTime() {
        String date = DtDeslocamentoInicial;
        String dateFormat = VGEUtils.getDateFormat(date);
        return VGEUtils.stringToDate(date, dateFormat);
    }
}
