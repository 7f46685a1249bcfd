/*
 * Renders one chat message row. bind fills in the message text, the hour and an optional date
 * header, then picks colors, hour alignment and a side margin depending on whether the sender
 * matches userMobile. A row built with userMobile is meant to be filled later through bind. A row
 * built with a message binds itself in onFinishInflate. The subclass with the trailing underscore
 * inflates the layout and assigns the view fields before this class's onFinishInflate runs, so
 * bind must not be called earlier.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.MensagemDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_detail_message)
public class MessageItemViewHolder extends ItemView<MensagemDTO> {

    @ViewById
    RelativeLayout rlContainer;
    
    @ViewById
    FrameLayout flDateMessageContainer;
	
	@ViewById
    TextView tvDateMessage;

    @ViewById
	TextView tvHourMessage;

    @ViewById
	TextView tvMessage;

    /**
     * Message currently shown; getMessageDate and isSentByUserMobile read it, which is why bind
     * stores it before anything else.
     */
    private MensagemDTO messageDTO;

    @ViewById
    LinearLayout llMessageContainer;

    /**
     * Sender id that marks a message as the user's own. With the message-only constructor it stays
     * null, so a message with a non-null Remetente is drawn as received.
     */
    public String userMobile;

    public MessageItemViewHolder(Context context, String userMobile) {
        super(context);
        this.userMobile = userMobile;
    }

    public MessageItemViewHolder(Context context, MensagemDTO messageDTO) {
		super(context);
		this.messageDTO = messageDTO;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the message-only constructor sets messageDTO before inflation; binding here, with
        // position -1, draws it once the views exist.
        if (this.messageDTO != null) {
            bind(this.messageDTO, -1);
        }
    }

    @Override
    public void bind(MensagemDTO messageVO, int position) {
        this.messageDTO = messageVO;
        tvMessage.setText(this.messageDTO.Corpo);
        tvHourMessage.setText(this.messageDTO.getHour());
        // Exactly one margin becomes non-zero: sent messages are indented from the left and
        // received ones from the right, so bubbles sit on opposite sides.
        int marginLeft = 0;
        int marginRight = 0;
        if (this.messageDTO.showDateMessage) {
            tvDateMessage.setText(getMessageDate());
            flDateMessageContainer.setVisibility(View.VISIBLE);
        } else {
            flDateMessageContainer.setVisibility(View.GONE);
        }
        if (isSentByUserMobile()) {
            marginLeft = (int) getResources().getDimension(R.dimen.message_item_margin);
            tvMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tvMessage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.yellow_one));
            tvHourMessage.setGravity(Gravity.END);
        } else {
            marginRight = (int) getResources().getDimension(R.dimen.message_item_margin);
            tvMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.grey15));
            tvMessage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey87));
            tvHourMessage.setGravity(Gravity.START);
        }
        // Fresh params on each bind replace those of an earlier bind, so a recycled row that
        // changes sender side loses the old margin. BELOW keeps the bubble under the date header,
        // which takes no space when GONE.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(marginLeft, 0, marginRight, 0);
        mLayoutParams.addRule(RelativeLayout.BELOW, R.id.flDateMessageContainer);
        llMessageContainer.setLayoutParams(mLayoutParams);
		
		tvHourMessage.setVisibility(this.messageDTO.showHourMessage == true ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps getSendDate's classification to header text: a dd/MM/yyyy date parsed from DtEnvio for
     * older messages, or the upper-cased yesterday or today label. Any other value yields an empty
     * header.
     */
    private String getMessageDate() {
        Enums.Calendar calendar = this.messageDTO.getSendDate();
        String dateStr = "";
        if (Enums.Calendar.BEFORE_YESTERDAY.equals(calendar)) {
            Date date = VGEUtils.stringToDate(messageDTO.DtEnvio, "yyyy-MM-dd HH:mm");
            dateStr = new SimpleDateFormat("dd/MM/yyyy").format(date);
        } else if (Enums.Calendar.YESTERDAY.equals(calendar)) {
            dateStr = getContext().getString(R.string.label_yesterday).toUpperCase();
        } else if (Enums.Calendar.TODAY.equals(calendar)) {
            dateStr = getContext().getString(R.string.label_today).toUpperCase();
        }
        return dateStr;
    }

    /**
     * A message counts as sent by the user when Remetente equals userMobile exactly.
     */
    private boolean isSentByUserMobile() {
        return this.messageDTO.Remetente.equals(userMobile);
    }
	
}
