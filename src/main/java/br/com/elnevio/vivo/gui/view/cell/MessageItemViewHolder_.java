/*
 * Subclass that inflates item_detail_message into MessageItemViewHolder and fills its view fields.
 * Each constructor registers this instance as the listener of its own notifier. build, or a
 * framework call to onFinishInflate, then inflates the layout once and notifies, which runs
 * onViewChanged to look the views up by id. Only after that does the parent's onFinishInflate run,
 * which may bind the stored message.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.MensagemDTO;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageItemViewHolder_ extends MessageItemViewHolder
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so a second call, for example one after build, does not add
     * another copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MessageItemViewHolder_(Context context, MensagemDTO messageDTO) {
        super(context, messageDTO);
        init_();
    }

    public MessageItemViewHolder_(Context context, String userMobile) {
        super(context, userMobile);
        init_();
    }

    /**
     * Creates a row for reuse and inflates it immediately, so its views are ready before the first
     * bind.
     */
    public static MessageItemViewHolder build(Context context,
            String userMobile) {
        MessageItemViewHolder_ instance = new MessageItemViewHolder_(context, userMobile);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_detail_message, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one so the registration lands on it,
        // then restores the previous notifier so views built elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lets onViewChanged find children of the inflated layout through the HasViews interface.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static MessageItemViewHolder build(Context context,
            MensagemDTO messageDTO) {
        MessageItemViewHolder_ instance = new MessageItemViewHolder_(context, messageDTO);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs right after inflation; any id absent from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        rlContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.rlContainer);
        flDateMessageContainer = (FrameLayout) hasViews.internalFindViewById(R.id.flDateMessageContainer);
        tvDateMessage = (TextView) hasViews.internalFindViewById(R.id.tvDateMessage);
        tvHourMessage = (TextView) hasViews.internalFindViewById(R.id.tvHourMessage);
        tvMessage = (TextView) hasViews.internalFindViewById(R.id.tvMessage);
        llMessageContainer = (LinearLayout) hasViews.internalFindViewById(R.id.llMessageContainer);
    }

}
