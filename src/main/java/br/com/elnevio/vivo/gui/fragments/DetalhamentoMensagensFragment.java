/*
 * Shows the messages of one topic as a chat-style list. init reads the topic from the host
 * activity's intent extra "mensagem", builds an adapter whose rows are created with the stored
 * login, and calls update. update loads the topic's messages from the local database, sorts them
 * by send time, marks which rows show a date or an hour, then shows either the list or the empty
 * label and scrolls to the last message.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.gui.adapters.GenericBaseAdapter;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.MensagemDBConnection;
import br.com.elnevio.vivo.gui.view.cell.MessageItemViewHolder_;
import br.com.elnevio.vivo.models.MensagemDTO;
import br.com.elnevio.vivo.models.MensagemTopicoDTO;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_detail_message_list)
public class DetalhamentoMensagensFragment extends Fragment {
    @App
    AppManager app;

    @ViewById
    protected ListView mListView;
    @ViewById
    protected TextView empty;
    @ViewById
    protected ProgressBar progress;
    @Bean
    VGEUtils util;
    MensagemTopicoDTO mensagemTopico;

    GenericBaseAdapter<MensagemDTO> adapter;

    @AfterViews
    public void init() {
        mensagemTopico = (MensagemTopicoDTO) getActivity().getIntent().getSerializableExtra("mensagem");

        // Falls back to an empty login when none is stored; the value is read once here and every
        // row view built by the adapter receives it.
        final String mobileUser = app.getUserPrefs().login().getOr("");
        adapter = new GenericBaseAdapter<MensagemDTO>() {
            @Override
            public ItemView<MensagemDTO> buildItemView() {
                return MessageItemViewHolder_.build(getActivity(), mobileUser);
            }
        };

        configureListView();

        update();
    }

    @UiThread
    protected void configureListView() {
        mListView.setDivider(null);
    }

    private void scrollListViewToBottom() {
        // With N rows this selects index N-1, the newest message once the list is sorted; with an
        // empty list it passes -1.
        mListView.setSelection(adapter.getCount() - 1);
    }

    public void update() {
        progress.setVisibility(View.VISIBLE);

        MensagemDBConnection conn = MensagemDBConnection.getInstance(getActivity());
        List<MensagemDTO> mensagens;

        try {
            mensagens = conn.getListaMensagem(mensagemTopico);
            // Sorting must come before the flag pass, because organizeMessagesByDate compares each
            // message with the one before it.
            ordenateList(mensagens);
            organizeMessagesByDate(mensagens);

            adapter.setList(mensagens);

            mListView.setAdapter(adapter);

            boolean hasItems = adapter.getCount() > 0;

            mListView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
            empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);

            progress.setVisibility(View.GONE);

        } catch (Exception e) {
            // On any failure the adapter is cleared, the empty label is shown and the spinner is
            // hidden. The list view keeps whatever visibility it already had.
            adapter.setList(null);
            empty.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        } finally {
            // Runs on both paths, so the connection is closed even when loading or sorting throws.
            conn.close();
        }

        // Runs after both the success and the failure branch, so the list redraws from whatever
        // the adapter now holds.
        adapter.notifyDataSetChanged();

        scrollListViewToBottom();
    }

    /**
     * Sets display flags on each message in order and assumes the list is already chronological. A
     * row shows the date when it is first or when its day differs from the previous message's day.
     * It shows the hour unless it has the same sender (compared ignoring case) and the same hour
     * as the previous message. Example: two messages from one sender at 10:05 and 10:40 on the
     * same day leave the second with neither date nor hour.
     */
    public void organizeMessagesByDate(List<MensagemDTO> mensagens){
        if(mensagens.isEmpty()){
            return;
        }

        String lastDate = null;
        for(int i = 0; i < mensagens.size(); i++){
            MensagemDTO msgDto = mensagens.get(i);

            msgDto.showDateMessage = (i == 0 || !util.isSameDay(msgDto.DtEnvio, lastDate));
            msgDto.showHourMessage = !( i != 0
                    && msgDto.Remetente.equalsIgnoreCase(mensagens.get(i - 1).Remetente)
                    && util.isSameHour(msgDto.DtEnvio, lastDate) );
            // lastDate always holds the previous message's raw DtEnvio string, which both
            // comparisons check against.
            lastDate = msgDto.DtEnvio;
        }
    }

    /**
     * Sorts in place by DtEnvio parsed to minute precision. Collections.sort is stable, so
     * messages sent in the same minute keep the order the database returned.
     */
    private void ordenateList(List<MensagemDTO> mensagens) {
        Collections.sort(mensagens, new Comparator<MensagemDTO>() {
            @Override
            public int compare(MensagemDTO o1, MensagemDTO o2) {
                Date d1 = VGEUtils.stringToDate(o1.DtEnvio, "yyyy-MM-dd HH:mm");
                Date d2 = VGEUtils.stringToDate(o2.DtEnvio, "yyyy-MM-dd HH:mm");
                return d1.compareTo(d2);
            }

        });
    }
}
