package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.MensagensActivity;
import br.com.elnevio.vivo.models.MensagemTopicoDTO;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Row for one message topic; the hosting context must be a MensagensActivity.
 */
@EViewGroup(R.layout.item_message)
public class MensagemTopicoItemView extends ItemView<MensagemTopicoDTO> {
    private String mobileUser;

    @ViewById(R.id.title_chat)
    TextView titleChat;

    @ViewById(R.id.date_last_message)
    TextView dateLastMessage;

    @ViewById(R.id.author_chat)
    TextView authorChat;

    @ViewById(R.id.last_message)
    TextView lastMessage;

    @ViewById
    TextView txtItemCount;

    @Bean
    VGEUtils utils;

    private MensagemTopicoDTO chat;

    MensagensActivity mensagensActivity;

    public MensagemTopicoItemView(Context context, String mobileUser) {
        super(context);
        this.mobileUser = mobileUser;
    }

    public MensagemTopicoItemView(Context context, MensagemTopicoDTO chat) {
        super(context);
        bind(chat, -1);
    }

    /**
     * Casts lazily on first use and then reuses the cached reference.
     */
    public MensagensActivity getMensagensActivity() {
        if (mensagensActivity == null) {
            mensagensActivity = (MensagensActivity) getContext();
        }
        return mensagensActivity;
    }

    @Override
    public void bind(MensagemTopicoDTO item, int position) {
        chat = item;
        titleChat.setText(chat.Titulo);
        dateLastMessage.setText(chat.getSendDate());

        // The "me" label is chosen by comparing the last message's sender with mobileUser.
        String sender = getMensagensActivity().getLastMessage(chat).Remetente;
        authorChat.setText(mobileUser.equals(sender) ? getContext().getString(R.string.label_me) : sender);

        lastMessage.setText(chat.Corpo);

        int numberOfUnreadMessagess = chat.getNumberOfUnreadMessagess();
        if (numberOfUnreadMessagess > 0) {
            // The badge caps at two digits. For example, 99 shows "99" and 150 shows "+99".
            txtItemCount.setText(numberOfUnreadMessagess < 100 ? String.valueOf(numberOfUnreadMessagess) : "+99");
            txtItemCount.setVisibility(VISIBLE);
            dateLastMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_message_unread));
        } else {
            txtItemCount.setVisibility(GONE);
            dateLastMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.warm_grey_two));
        }
    }

    /**
     * The whole row forwards the bound topic to the activity.
     */
    @Click(R.id.list_item_message)
    public void onClick(){
        getMensagensActivity().onItemClicked(chat);
    }

}
