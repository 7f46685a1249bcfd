/*
 * Shows one message topic, passed in the launching intent, with its message list and a send area.
 * init sets the title and subtitle from the topic, hands the topic to the send fragment and
 * refreshes the list. A sync broadcast refreshes the list again. The delete menu item removes the
 * topic and its messages from the local database and closes the screen, and leaving with back
 * marks the topic and its messages as read.
 */
package br.com.elnevio.vivo.gui;

import android.content.Intent;
import android.os.Bundle;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.MensagemDBConnection;
import br.com.elnevio.vivo.gui.fragments.DetalhamentoMensagensFragment;
import br.com.elnevio.vivo.gui.fragments.EnvioMensagensFragment;
import br.com.elnevio.vivo.models.MensagemDTO;
import br.com.elnevio.vivo.models.MensagemTopicoDTO;
import br.com.elnevio.vivo.utils.Enums;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

@EActivity(R.layout.actv_msgs_detail)
@OptionsMenu(R.menu.menu_detail_message)
public class DetalhamentoMensagensActivity extends BaseActivity {

    @FragmentById
    EnvioMensagensFragment fragEnvioMensagem;

    @FragmentById
    DetalhamentoMensagensFragment fragMensagens;

    private MensagemTopicoDTO mensagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void init(){
        // The intent must carry a MensagemTopicoDTO under "mensagem"; if the extra is missing,
        // mensagem is null and setTitle throws.
        mensagem = (MensagemTopicoDTO) getIntent().getSerializableExtra("mensagem");
        this.setTitle(mensagem.Titulo);
        this.setSubTitle(mensagem.Remetente);

        // The send fragment gets the topic here, which needs the fragments to be bound first; that
        // is why this runs in the @AfterViews method.
        fragEnvioMensagem.mensagem = mensagem;
        update();
    }

    @Override
    public void update() {
        fragMensagens.update();
    }

    @Override
    public void broadcastReceived(Intent intent) {
        // Only this sync action triggers a refresh; every other broadcast is ignored.
        if ("br.com.elnevio.intent.MENSAGENS_SINCRONIZADAS".equals(intent.getAction())) {
            update();
        }
    }

    @OptionsItem
    protected void menuApagar(){
        final MensagemDBConnection conn = MensagemDBConnection.getInstance(this);
        try {
            // The topic's messages are deleted before the topic itself. The connection is closed
            // in finally, and finish runs whether or not the deletion succeeded.
            conn.deleteList(new ArrayList(conn.getListaMensagem(mensagem)), MensagemDTO.class);
            conn.removeElement(mensagem);
        } catch (Exception e) { } finally {
            conn.close();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        try {
            MensagemDBConnection conn = MensagemDBConnection.getInstance(this);
            // The held topic is refreshed through the connection, then set to LIDA and written.
            // The same status is then applied to its messages. Any failure is only printed, and
            // back navigation still goes ahead.
            conn.refreshElement(mensagem);
            mensagem.StatusLida = Enums.StatusLeituraMensagem.LIDA;
            conn.updateElement(mensagem);
            conn.updateMensagemDTOStatusLida(mensagem, Enums.StatusLeituraMensagem.LIDA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }
}
