/*
 * List row for one configuration entry: bind copies an ItemConfigVO into the icon, label and
 * description views, and a tap on the row opens a dialog built from the entry's message. The
 * dialog depends on the entry: a confirm dialog that starts the entry's Intent when one is set, a
 * plain alert when none is, or, for a GPSItemConfigVO, an alert carrying that entry's own button
 * listener. The dialog title is always the app name.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.GPSBaseActivity;
import br.com.elnevio.vivo.utils.Enums.ConfigCardType;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_config)
public class ConfigViewHolder extends RelativeLayout {

    /**
     * Set by bind; onClick reads it, so bind must run before the row can be clicked.
     */
    protected ItemConfigVO itemConfig;

    @ViewById
    protected TextView itemDescription;
    @ViewById
    protected ImageView itemIcon;
    @ViewById
    protected TextView itemLabel;

    public ConfigViewHolder(Context context) {
        super(context);
    }

    public void bind(ItemConfigVO itemConfig) {

        this.itemConfig = itemConfig;

        // The label shows the entry's title rendered in the app's default font via VGEUtils.
        SpannableString ss = VGEUtils.setFontText(itemLabel.getContext(),
                itemConfig.title, VGEUtils.getDefaultFont(getContext()));

        itemIcon.setImageResource(itemConfig.icon);
        itemLabel.setText(ss);
        itemLabel.setTextColor(this.getContext().getResources().getColor(R.color.cor_text_escura));
        itemDescription.setText(itemConfig.description);
    }

    @Click(R.id.item_config)
    public void onClick() {
        // Entries with a null message do nothing on click.
        if (itemConfig.message != null) {

            Context context = this.getContext();
            String message = itemConfig.message;
            String title = getContext().getString(R.string.app_name);

            // The cast to ItemConfigVO reads the Intent field; GPSItemConfigVO declares its own
            // field named action that hides this one.
            if (((ItemConfigVO) itemConfig).action != null) {

                Map<ConfigCardType, String> constraint = new HashMap<>();
                constraint.put(ConfigCardType.APP_VERSION, context.getString(R.string.title_atualizar));
                constraint.put(ConfigCardType.WORK_PERIMETER, context.getString(R.string.title_map));
                constraint.put(ConfigCardType.GPS, context.getString(R.string.label_configure));

                // The confirm button text is looked up by card type, e.g. type GPS gives the
                // label_configure string; a type not in the map, or a null type, falls back to the
                // platform OK text. The map is rebuilt on every click.
                String confirmLabel = constraint.containsKey(itemConfig.type)
                        ? constraint.get(itemConfig.type)
                        : context.getString(android.R.string.ok);

                String cancelLabel = context.getString(android.R.string.cancel);

                // apenas perguntar se esta disposto a praticar a ação.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getContext().startActivity(((ItemConfigVO) itemConfig).action);
                    }
                };

                // The cancel button gets a null listener, so only confirming starts the Intent.
                VGEUtils.showConfirm(context, title, message, confirmLabel, listener, cancelLabel, null);

            } else {

                // chamada para um alerta não inteligente
                if (!(itemConfig instanceof GPSItemConfigVO)) {

                    VGEUtils.showAlert(context, title, message);

                } else {

                    // This cast reaches GPSItemConfigVO.action, the dialog listener, not the
                    // Intent read above.
                    GPSItemConfigVO gpsConfig = (GPSItemConfigVO) itemConfig;

                    // se possui uma ação para o dialog, chamamos a função.
                    if (gpsConfig != null && gpsConfig.action != null) {
                        // A GPS entry with no listener set falls through to the same plain alert
                        // as other entries.
                        VGEUtils.showAlert(context, title, message, gpsConfig.action);
                    } else {
                        VGEUtils.showAlert(context, title, message);
                    }
                }
            }
        }
    }

    /**
     * Row and dialog data. The constructor stores dialogTitle as title, which bind shows as the
     * row label; message null disables the click, and action null selects an alert instead of a
     * confirm.
     */
    public static class ItemConfigVO {

        public int icon;
        public String title;
        public String description;
        public String message;
        public Intent action;
        public ConfigCardType type;

        public ItemConfigVO(int icon, String dialogTitle, String dialogMessage, String description, Intent dialogAction, ConfigCardType type) {
            this.icon = icon;
            this.title = dialogTitle;
            this.message = dialogMessage;
            this.description = description;
            this.action = dialogAction;
            this.type = type;
        }

    }

    /**
     * GPS entry whose action field is a dialog button listener, not an Intent; the constructor
     * leaves it and actv null, so the caller sets them after construction.
     */
    public static class GPSItemConfigVO extends ItemConfigVO {

        public DialogInterface.OnClickListener action;
        public GPSBaseActivity actv;

        public GPSItemConfigVO(int icon, String dialogTitle, String dialogMessage, String description, Intent dialogAction, ConfigCardType type) {
            super(icon, dialogTitle, dialogMessage, description, dialogAction, type);
        }
    }

}
