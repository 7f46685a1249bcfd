/*
 * Composes and queues a reply in a message thread. init reads the thread from the host activity's
 * "mensagem" intent extra and keeps the send button disabled while the text field is empty. btSend
 * builds a MensagemDTO from the field and the logged-in user, stores it locally with pending send
 * status, and copies its body and statuses onto the thread record. It then refreshes the activity,
 * clears the field, starts MessageSyncService_ and records an analytics view.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.MensagemDBConnection;
import br.com.elnevio.vivo.gui.BaseActivity;
import br.com.elnevio.vivo.models.MensagemDTO;
import br.com.elnevio.vivo.models.MensagemTopicoDTO;
import br.com.elnevio.vivo.service.MessageSyncService_;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_envio_mensagem)
public class EnvioMensagensFragment extends Fragment {

    @App
    AppManager app;

    @Bean
    VGEUtils util;

    @ViewById(R.id.et_message)
    EditText etMessage;

    @ViewById
    ImageView btSend;

    /**
     * Formats DtEnvio as day/month/year followed by hour:minute on a 24-hour clock, using the
     * default locale and time zone.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    /**
     * Set in init from the intent; btSend attaches it to each new message and updates it, so it
     * must be present before a send.
     */
    public MensagemTopicoDTO mensagem;

    @AfterViews
    public void init() {

        mensagem = (MensagemTopicoDTO) getActivity().
                getIntent().getSerializableExtra("mensagem");

        update();
        // Called once directly, because the text-change listener fires only on later edits; this
        // makes the button start disabled for an empty field.
        onMessageTextChange();
    }

    @AfterTextChange(R.id.et_message)
    void onMessageTextChange() {
        this.btSend.setEnabled(etMessage.length() != 0);
    }

    @Click
    void btSend() {

        MensagemDTO mensagemDTO = new MensagemDTO();
        mensagemDTO.mensagem = mensagem;
        mensagemDTO.Corpo = etMessage.getText().toString();
        mensagemDTO.DtEnvio = sdf.format(Calendar.getInstance().getTime());
        mensagemDTO.Remetente = app.getUserPrefs().login().get();
        // A message the user sent is stored as already read.
        mensagemDTO.StatusLida = Enums.StatusLeituraMensagem.LIDA;

        // 1. Salva mensagem no banco com status PENDENTE... será enviada em background
        MensagemDBConnection dbConnection = MensagemDBConnection.getInstance(this.getActivity());

        // Any failure in these steps is caught; if the message was not saved, the input is kept
        // and the sync service is not started.
        boolean salvo = false;
        try {

            dbConnection.insertElement(mensagemDTO);

            // 1. Altera status
            mensagemDTO.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;
            // The stored Id is the negated IdBanco, so for example IdBanco 42 becomes Id -42; the
            // second update writes it together with the pending status.
            mensagemDTO.Id = mensagemDTO.IdBanco * -1L;
            dbConnection.updateElement(mensagemDTO);

            // 2. Atualiza tópico com status e corpo da mensagem
            dbConnection.refreshElement(mensagem);
            // The thread is refreshed through the connection before its body and statuses are
            // overwritten, and the result is written back with updateElement.
            this.mensagem.Corpo = mensagemDTO.Corpo;
            this.mensagem.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;
            this.mensagem.StatusLida = Enums.StatusLeituraMensagem.LIDA;
            dbConnection.updateElement(mensagem);
            // Set only after both message updates and the thread update succeed, so a failure in
            // activity.update afterwards still counts as saved.
            salvo = true;

            // 3. Atualiza listas de tópicos e mensagens
            BaseActivity activity = ((BaseActivity) getActivity());
            activity.update();
        } catch (Exception ex) {
            // falhas ao persistir são ignoradas
        } finally {
            // The connection is closed in every outcome, whether the writes succeeded or threw.
            if (dbConnection.isOpen())
                dbConnection.close();
        }

        if (!salvo) {
            util.showToast(getString(R.string.msg_erro_requisicao), false);
            return;
        }

        // 2. Limpa o texto no input
        this.etMessage.setText("");

        // 3. Inicializa serviço de sincronização
        this.getActivity().startService(new Intent(this.getActivity(), MessageSyncService_.class));

        // 4. Envia tracker GA
        app.trackViewGA(R.string.Mensagem_Envio);
    }

    public void update() {

    }
}
