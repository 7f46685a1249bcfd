/*
 * Lists message topics from MensagemDBConnection, newest DtEnvio first. A tap opens the topic's
 * detail and marks it read. A long press starts a contextual action mode for picking several rows
 * to delete. Deleting removes rows from the list at once and keeps them in deletedItens while a
 * snackbar offers undo. If the snackbar is dismissed any other way, their messages and the topics
 * are removed from the database and a broadcast is sent. update() filters out deletedItens, so
 * pending deletions stay hidden across reloads. messages, mListView, mActionMode and deletedItens
 * are shared by all these steps, and setupListView must run before update() because update() uses
 * mListView.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.gui.adapters.GenericBaseAdapter;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.MensagemDBConnection;
import br.com.elnevio.vivo.gui.DetalhamentoMensagensActivity_;
import br.com.elnevio.vivo.gui.view.MensagemTopicoItemView_;
import br.com.elnevio.vivo.models.MensagemDTO;
import br.com.elnevio.vivo.models.MensagemTopicoDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;

@EFragment
public class ListaMensagensFragment
        extends ListFragment
        implements AdapterView.OnItemLongClickListener, ActionMode.Callback {

    @App
    AppManager app;

    /**
     * Positions in this list are used directly as list-view positions in markItem and deleteItens,
     * so its order must match the rows shown.
     */
    List<MensagemTopicoDTO> messages;

    GenericBaseAdapter<MensagemTopicoDTO> adapter;

    /**
     * Set on a tap so the next update() scrolls back to that topic; it is cleared after one use.
     */
    private MensagemTopicoDTO lastAccessedElement;

    @AfterViews
    public void init() {

        // The login is captured once and handed to every row view built by the adapter.
        final String mobileUser = this.app.getUserPrefs().login().getOr("");

        this.adapter = new GenericBaseAdapter<MensagemTopicoDTO>() {

            @Override
            public ItemView<MensagemTopicoDTO> buildItemView() {
                return MensagemTopicoItemView_.build(getActivity(), mobileUser);
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }
        };

        this.setupListView();
        this.update();
    }

    protected void setupListView() {
        mListView = getListView();
        mListView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey87));
        ColorDrawable colorDrawableSeparadorLinha = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.color_divider));
        mListView.setDivider(colorDrawableSeparadorLinha);
        mListView.setDividerHeight(1);
    }

    public void update() {

        setEmptyText(getActivity().getString(R.string.msg_sem_mensagens));

        MensagemDBConnection dao = MensagemDBConnection.getInstance(getActivity());

        try {

            // Each reload re-reads all topics from the database.
            messages = dao.getListaMensagemTopico(null);

            // removeAll matches by equals, so pending deletions are hidden even though these are
            // freshly loaded objects.
            if (deletedItens != null && deletedItens.size() > 0) {
                messages.removeAll(deletedItens);
            }

            ordenateList();

            this.adapter.setList(messages);

            setListAdapter(this.adapter);
            mListView.setOnItemLongClickListener(this);

            if (this.adapter.getCount() > 0 && lastAccessedElement != null) {

                final List<MensagemTopicoDTO> list = adapter.getList();
                int index = -1;
                // indexOf also uses equals; if the topic is no longer there the result is -1 and
                // no selection is made.
                index = list.indexOf(lastAccessedElement);
                if (index != -1) getListView().setSelection(index);
                lastAccessedElement = null;
            }

        } catch (Exception e) {
            // On failure the adapter keeps its previous list, the connection is still closed and
            // notifyDataSetChanged still runs.
            e.printStackTrace();
        } finally {
            dao.close();
        }

        this.adapter.notifyDataSetChanged();
    }

    //---------------------- Menu contextual -----------------//

    public void onItemClick(MensagemTopicoDTO mensagemTopicoDTO) {

        // Outside action mode a tap opens the detail and marks the topic read; during selection it
        // only toggles the row.
        if (mActionMode == null) {

            lastAccessedElement = mensagemTopicoDTO;

            this.app.gotoScreen(getActivity(),
                    DetalhamentoMensagensActivity_.class,
                    new IntentParam("mensagem", mensagemTopicoDTO));

            markAsRead(mensagemTopicoDTO);

        } else {

            markItem(mensagemTopicoDTO);
        }
    }

    protected void markAsRead(MensagemTopicoDTO mensagemTopicoDTO) {
        MensagemDBConnection dao = MensagemDBConnection.getInstance(getActivity());
        try {

            // The read status is set on the in-memory topic, the topic row is updated, and then
            // its messages are marked read.
            mensagemTopicoDTO.StatusLida = Enums.StatusLeituraMensagem.LIDA;
            dao.updateElement(mensagemTopicoDTO);
            dao.updateMensagemDTOStatusLida(mensagemTopicoDTO, Enums.StatusLeituraMensagem.LIDA);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dao.close();
        }
    }

    ActionMode mActionMode;
    ListView mListView;
    List<MensagemTopicoDTO> deletedItens;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        boolean bool = false;

        // A long press starts selection only when no action mode is active. It returns true to
        // consume the event, and false otherwise.
        if (mActionMode == null) {
            bool = true;
        }

        if (bool) {
            initDeleteMode();

            MensagemTopicoDTO mensagemTopicoDTO = (MensagemTopicoDTO) mListView.getItemAtPosition(position);
            markItem(mensagemTopicoDTO);
        }

        return bool;
    }

    private void markItem(MensagemTopicoDTO mensagemTopicoDTO) {
        int index = messages.indexOf(mensagemTopicoDTO);
        // Toggles the row: an unchecked row at index 2 becomes checked, and a checked one becomes
        // unchecked.
        boolean isMarked = !mListView.isItemChecked(index);
        mListView.setItemChecked(index, isMarked);

        // When the count drops to zero, updateTitle ends the action mode, which triggers
        // onDestroyActionMode.
        updateTitle();
    }

    private void updateTitle() {
        int count = getMarkedItensCount();

        if (count > 0) {
            // count is passed both as the plural quantity and as the format argument, and the text
            // is parsed as HTML.
            String s = getResources()
                    .getQuantityString(R.plurals.selected_formated, count, count);
            mActionMode.setTitle(Html.fromHtml(s));
        } else {
            mActionMode.finish();
        }
    }

    private int getMarkedItensCount() {
        int count = 0;
        SparseBooleanArray checkedItens = mListView.getCheckedItemPositions();

        // Unchecked rows can remain in the array with a false value, so the values are counted,
        // not size().
        for (int i = 0; i < checkedItens.size(); i++) {
            boolean isChecked = checkedItens.valueAt(i);
            if (isChecked) {
                count++;
            }
        }

        return count;
    }

    private void initDeleteMode() {
        // The host must be an AppCompatActivity for this cast to succeed.
        mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_items_selected, menu);

        return true;

    }

    // Called each time the action mode is shown. Always called after onCreateActionMode, but
    // may be called multiple times if the mode is invalidated.
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false; // Return false if nothing is done
    }

    // Called when the user selects a contextual menu item
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {

        boolean bool = false;

        if (item.getItemId() == R.id.menu_apagar) {

            // Deletion must come before finish(): onDestroyActionMode clears the checked positions
            // that deleteItens reads.
            deleteItens();

            actionMode.finish();

            bool = true;
        }

        return bool;
    }

    // Called when the user exits the action mode
    public void onDestroyActionMode(ActionMode actionMode) {

        mActionMode = null;
        // Leaving the mode clears selections, turns off multiple choice and reloads, so any
        // deleted rows stay hidden through deletedItens.
        mListView.clearChoices();
        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        update();
    }

    private void deleteItens() {

        SparseBooleanArray checkedItens = getListView().getCheckedItemPositions();
        final List<MensagemTopicoDTO> batch = new ArrayList<>();
        if (this.deletedItens == null) this.deletedItens = new ArrayList<>();

        // Checked positions are walked from highest to lowest so each removal leaves the lower
        // positions unchanged. With rows 1 and 3 checked, 3 goes first; going the other way,
        // removing 1 would shift the old row 3 to index 2.
        for (int i = checkedItens.size() - 1; i >= 0; i--) {

            if (checkedItens.valueAt(i)) {
                MensagemTopicoDTO mensagemTopicoDTO = messages.remove(checkedItens.keyAt(i));
                batch.add(mensagemTopicoDTO);
            }
        }

        // deletedItens accumulates across batches until each batch is committed or undone.
        this.deletedItens.addAll(batch);

        // The activity is captured when the snackbar is built and later used for the broadcast.
        Activity activity = getActivity();

        Snackbar
                .make(
                        mListView,
                        getResources().getQuantityString(R.plurals.deleted,
                                batch.size(),
                                batch.size()),
                        Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(getActivity(), R.color.color_module_message))
                .setAction(R.string.label_undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Undo only drops this batch from the pending list. Nothing was deleted in
                        // the database yet, so update() brings the rows back.
                        deletedItens.removeAll(batch);
                        update();
                    }
                })
                .setCallback(new Snackbar.Callback() {

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {

                        // Timeout, swipe or replacement by another snackbar all commit the
                        // deletion; only the undo action skips it.
                        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {

                            MensagemDBConnection dao = null;

                            try {

                                dao = MensagemDBConnection.getInstance(getActivity());

                                for (MensagemTopicoDTO mensagemTopicoDTO : batch) {

                                    // A topic's messages are deleted before the topic itself.
                                    List<MensagemDTO> mensagens = dao.getListaMensagem(mensagemTopicoDTO);
                                    dao.deleteList(new ArrayList<MensagemDTO>(mensagens), MensagemDTO.class);
                                    dao.removeElement(mensagemTopicoDTO);
                                }

                                // Once committed, the batch leaves the pending list; the rows are
                                // already gone from the database, so reloads no longer show them.
                                deletedItens.removeAll(batch);

                                sendBroadcast(activity);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (dao != null) dao.close();
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Sends an implicit broadcast with this action and the default category.
     */
    private void sendBroadcast(Activity activity) {

        Intent intent = new Intent();
        intent.setAction("br.com.elnevio.intent.MENSAGENS_SINCRONIZADAS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.sendBroadcast(intent);
    }

    private void ordenateList() {
        List<MensagemTopicoDTO> lTopicos = messages;

        Collections.sort(lTopicos, new Comparator<MensagemTopicoDTO>() {

            @Override
            public int compare(MensagemTopicoDTO m1, MensagemTopicoDTO m2) {
                Date m1Date = VGEUtils.stringToDate(m1.DtEnvio, "yyyy-MM-dd HH:mm");
                Date m2Date = VGEUtils.stringToDate(m2.DtEnvio, "yyyy-MM-dd HH:mm");

                // Comparing m2 to m1 reverses the order, so a topic sent later sorts ahead of one
                // sent earlier.
                return m2Date.compareTo(m1Date);
            }
        });
    }
}
