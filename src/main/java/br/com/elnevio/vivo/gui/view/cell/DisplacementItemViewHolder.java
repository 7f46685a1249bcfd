/*
 * List row summarizing one DeslocamentoDTO: distance, start and end times as HH:mm, duration and
 * total reimbursement, all formatted through VGEUtils. A tap forwards the bound DTO to the hosting
 * DisplacementActivity, found by casting the view's context.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.DisplacementActivity;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.text.ParseException;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_displacement)
public class DisplacementItemViewHolder extends RelativeLayout {

    @ViewById
    protected TextView tvDistance, tvStartTime, tvPayment, tvEndTime, tvDuration;
    protected DeslocamentoDTO displacement;
    /**
     * Cached on the first click by getDisplacementActivity.
     */
    protected DisplacementActivity activity;

    public DisplacementItemViewHolder(Context context) {
        super(context);
    }

    public void bind(DeslocamentoDTO displacement) {
        this.displacement = displacement;
        tvDistance.setText(VGEUtils.formatDistance(displacement.DistanciaPercorrida, true));
        tvStartTime.setText(getTime(displacement.DtDeslocamentoInicial));
        tvDuration.setText(getDuration(displacement.DtDeslocamentoInicial, displacement.DtDeslocamentoFinal));
        tvPayment.setText(VGEUtils.convertToMoney(displacement.ValorReembolsoTotal));
        tvEndTime.setText(getTime(displacement.DtDeslocamentoFinal));
    }

    /**
     * Detects the string's date format, then rewrites it as HH:mm; on ParseException the input
     * string is returned unchanged.
     */
    private String getTime(String strDate) {
        try {
            strDate = VGEUtils.changeDateFormat(strDate, VGEUtils.getDateFormat(strDate), "HH:mm");
        } catch (ParseException e) {
            // mantém o texto original quando a data não pode ser convertida
        }
        return strDate;
    }

    /**
     * Each date is parsed with its own detected format, so start and end may arrive in different
     * formats.
     */
    private String getDuration(String startDate, String endDate) {
        return VGEUtils.formatTimeToDisplay(VGEUtils.stringToDate(startDate, VGEUtils.getDateFormat(startDate)), VGEUtils.stringToDate(endDate, VGEUtils.getDateFormat(endDate)));
    }

    @Click(R.id.item_container)
    public void onClick() {
        getDisplacementActivity().onItemClicked(displacement);
    }

    public DisplacementActivity getDisplacementActivity() {
        // Assumes the view's context is a DisplacementActivity; any other context throws
        // ClassCastException on the first click.
        if( activity == null ) activity = (DisplacementActivity) getContext();
        return activity;
    }

}
