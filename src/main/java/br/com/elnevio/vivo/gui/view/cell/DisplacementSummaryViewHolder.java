/*
 * DisplacementSummaryViewHolder shows one day's summary row in a displacement list: the weekday
 * name, a formatted distance, a money value, a short date and an optional month header. A
 * DisplacementSummaryVO carries the raw date string and numbers. bind turns each value into text,
 * using VGEUtils to detect the date string's format and rewrite it in a display pattern. The
 * @ViewById fields stay null until the view lookup runs, so bind needs an instance whose views are
 * filled, such as one from DisplacementSummaryViewHolder_.build.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.adapter.DisplacementAdapter;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_displacement_summary)
public class DisplacementSummaryViewHolder extends RelativeLayout {

    private static final String TAG = DisplacementSummaryViewHolder.class.getSimpleName();

    @ViewById
    protected TextView tvSummaryDay;
    @ViewById
    protected TextView tvSummaryDistance;
    @ViewById
    protected TextView tvSummaryRepayment;
    @ViewById
    protected TextView tvSummaryDate;
    @ViewById
    protected TextView tvSummaryMonth;

    /**
     * This holds the item from the most recent bind call.
     */
    protected DisplacementSummaryVO displacementSummary;

    public DisplacementSummaryViewHolder(Context context) {
        super(context);
    }

    public void bind(final DisplacementSummaryVO item, int position) {

        this.displacementSummary = item;

        tvSummaryDay.setText(getDayOfWeek(getContext(), item.date));
        tvSummaryDistance.setText(VGEUtils.formatDistance(item.distance, true));
        tvSummaryRepayment.setText(VGEUtils.convertToMoney(item.repaymentValue));
        tvSummaryDate.setText(getDate(item.date, "dd/MM"));
        tvSummaryMonth.setText(getDate(item.date, "MMMM 'de' yyyy"));
        // The month header appears only when the item asks for it and the row is not the first
        // one. For example, showMonth true at position 0 still gives GONE.
        tvSummaryMonth.setVisibility(item.showMonth && position != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The method detects the input format, then rewrites the date in the requested pattern. On any
     * exception it logs the error and returns the raw string, so the cell shows the unformatted
     * date instead of failing.
     */
    private String getDate(String date, String format) {
        try {
            String formatFrom = VGEUtils.getDateFormat(date);
            return VGEUtils.changeDateFormat(date, formatFrom, format);
        } catch (Exception e) {
            Log.e(TAG, "Error to parse date", e);
        }
        return date;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one indexes a
     * seven-entry array that starts with Sunday. For example, a Wednesday gives 4, which is index
     * 3.
     */
    public static String getDayOfWeek(final Context context, final String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(VGEUtils.stringToDate(date, VGEUtils.getDateFormat(date)));
        String[] dayOfWeek = context.getResources().getStringArray(R.array.dayOfWeek);
        return dayOfWeek[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * This is the value object for one summary row in the adapter's list. showMonth is not set by
     * the constructor and defaults to false until assigned.
     */
    public static class DisplacementSummaryVO implements DisplacementAdapter.DisplacementItem {

        public String date;
        public double distance;
        public double repaymentValue;
        public boolean showMonth;

        public DisplacementSummaryVO(String date, double distance, double repaymentValue) {
            this.date = date;
            this.distance = distance;
            this.repaymentValue = repaymentValue;
        }

        @Override
        public String getDate() {
            return date;
        }

        @Override
        public Date getDateTime() {
            // The stored string is parsed again on every call, using its detected format; the
            // result is not cached.
            return VGEUtils.stringToDate(date, VGEUtils.getDateFormat(date));
        }

        /**
         * This returns the month number without a leading zero (pattern "M"), from "1" to "12". If
         * parsing fails it returns the whole raw date string instead.
         */
        public String getMonth() {
            try {
                String formatFrom = VGEUtils.getDateFormat(date);
                return VGEUtils.changeDateFormat(date, formatFrom, "M");
            } catch (Exception e) {
                Log.e(TAG, "Error to parse date", e);
            }
            return date;
        }
    }

}
