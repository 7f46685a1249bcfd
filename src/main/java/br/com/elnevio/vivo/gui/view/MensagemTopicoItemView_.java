/*
 * Concrete message-topic list row that inflates the item layout into itself, injects the utility
 * instance, and binds five text views plus a click handler on the row container. It can be created
 * for a chat object or for a user string, and the argument is passed to the base constructor.
 * After the constructor registers the listener, onFinishInflate inflates once and notifies
 * onViewChanged, which assigns the fields.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.MensagemTopicoDTO;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MensagemTopicoItemView_
    extends MensagemTopicoItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MensagemTopicoItemView_(Context context, MensagemTopicoDTO chat) {
        super(context, chat);
        init_();
    }

    public MensagemTopicoItemView_(Context context, String mobileUser) {
        super(context, mobileUser);
        init_();
    }

    /**
     * Constructors leave the views unbound; build inflates before returning, so the text view
     * fields are set when the caller receives the instance.
     */
    public static MensagemTopicoItemView build(Context context, String mobileUser) {
        MensagemTopicoItemView_ instance = new MensagemTopicoItemView_(context, mobileUser);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_message, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener registration goes to whichever notifier is current, so this instance's own
        // notifier is swapped in and the earlier one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        utils = VGEUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static MensagemTopicoItemView build(Context context, MensagemTopicoDTO chat) {
        MensagemTopicoItemView_ instance = new MensagemTopicoItemView_(context, chat);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleChat = ((TextView) hasViews.internalFindViewById(R.id.title_chat));
        dateLastMessage = ((TextView) hasViews.internalFindViewById(R.id.date_last_message));
        authorChat = ((TextView) hasViews.internalFindViewById(R.id.author_chat));
        lastMessage = ((TextView) hasViews.internalFindViewById(R.id.last_message));
        txtItemCount = ((TextView) hasViews.internalFindViewById(R.id.txtItemCount));
        // The whole row container is the click target. If the layout lacks it, the row gets no
        // click handler and onClick is never forwarded.
        View view_list_item_message = hasViews.internalFindViewById(R.id.list_item_message);
        if (view_list_item_message!= null) {
            view_list_item_message.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MensagemTopicoItemView_.this.onClick();
                }

            });

        }
    }

}
