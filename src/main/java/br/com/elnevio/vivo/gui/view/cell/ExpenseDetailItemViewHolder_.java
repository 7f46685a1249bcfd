/*
 * ExpenseDetailItemViewHolder_ is a final subclass of ExpenseDetailItemViewHolder that inflates
 * item_displacement_detail_expense into itself, fills the value, description, image, frame and
 * spinner fields by id, and routes taps on the image frame to onImageClick. The constructor
 * registers this object on its own OnViewChangedNotifier. build calls onFinishInflate, which
 * inflates the layout and notifies, so onViewChanged runs once before bind can touch the fields.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpenseDetailItemViewHolder_
    extends ExpenseDetailItemViewHolder
    implements HasViews, OnViewChangedListener
{

    /**
     * This guard makes a second onFinishInflate call skip inflation, so the children are not added
     * twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpenseDetailItemViewHolder_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this rather than the constructor. It completes inflation and the field lookup, which
     * bind relies on.
     */
    public static ExpenseDetailItemViewHolder build(Context context) {
        ExpenseDetailItemViewHolder_ instance = new ExpenseDetailItemViewHolder_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_displacement_detail_expense, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the static current notifier, so this object's notifier is installed
        // for that one call and the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    }
    )
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvValue = hasViews.internalFindViewById(R.id.tvValue);
        tvDescription = hasViews.internalFindViewById(R.id.tvDescription);
        ivExpense = hasViews.internalFindViewById(R.id.ivExpense);
        flImage = hasViews.internalFindViewById(R.id.flImage);
        pbImageLoad = hasViews.internalFindViewById(R.id.pbImageLoad);
        // The frame's click listener replaces any click listener already set on that view. Without
        // a frame view in the layout, image taps are not wired.
        if (flImage != null) {
            flImage.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExpenseDetailItemViewHolder_.this.onImageClick();
                }

            }
            );
        }
    }

}
