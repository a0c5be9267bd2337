/*
 * One editable row of a contact detail form: a type label and a content field bound to a
 * ContactItemInfo. getView inflates the layout once and wires up the shared click listener and
 * text watcher. It must run before bind, focusContent or hideDelete, because they use its widgets.
 * bind picks the type map for the item's kind, and EditItemClickListener later turns that map into
 * the type menu.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

import java.util.Map;

public class EditItemView extends BaseView {
    TextView keyText;
    EditText contentEdit;
    private ImageView deleteIcon;
    private RelativeLayout deleteBox;
    private RelativeLayout contentBox;
    private LinearLayout leftLayout;
    private RelativeLayout keyBox;
    /**
     * The item currently shown. bind replaces it, and the listeners read it.
     */
    ContactItemInfo info = null;
    /**
     * Maps type codes to display names for the bound item's kind. For kinds other than the five
     * handled in bind it keeps its earlier value, which is null if none was ever set.
     */
    Map<Integer, String> typeMap = null;
    private View.OnClickListener clickListener = new EditItemClickListener(this);
    private TextWatcher textWatcher = new EditItemTextWatcher(this);

    /**
     * Receives results from the row's listeners, such as the delete request.
     */
    ResultCallback callback;

    public EditItemView(Context context, ResultCallback callback) {
        super(context);
        this.callback = callback;
    }

    public View getView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_contactdetail_edititem1,
                    null);
            keyText = (TextView) contentView.findViewById(R.id.control_edit_key);
            contentEdit = (EditText) contentView.findViewById(R.id.control_edit_content);
            contentBox = (RelativeLayout) contentView.findViewById(R.id.control_edit_content_out);
            contentEdit.addTextChangedListener(textWatcher);
            keyText.setOnClickListener(clickListener);
            deleteIcon = (ImageView) contentView.findViewById(R.id.control_edit_delete);
            deleteIcon.setOnClickListener(clickListener);
            deleteBox = (RelativeLayout) contentView.findViewById(R.id.control_edit_delete_box);
            leftLayout = (LinearLayout) contentView
                    .findViewById(R.id.control_look_numberlist_left_layout);
            keyBox = (RelativeLayout) contentView.findViewById(R.id.control_edit_key_box);
        }
        return contentView;
    }

    public void focusContent() {
        contentEdit.requestFocus();
    }

    public void hideDelete() {
        deleteBox.setVisibility(View.GONE);
        // With the delete box gone, the left layout keeps a 1-pixel padding on each side.
        leftLayout.setPadding(1, 1, 1, 1);
    }

    public void bind(ContactItemInfo contactItemInfo) {
        // The tag lets code that holds only the row view find its ContactItemInfo.
        contentView.setTag(contactItemInfo);
        info = contactItemInfo;

        contentEdit.setText(info.content);
        if (info.itemInfoType == ContactItemInfo.ItemInfoType.PHONE) {

            typeMap = ContactDataHelper.getPhoneTypes();
            // Only phone items switch the field to phone input here.
            contentEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (info.itemInfoType == ContactItemInfo.ItemInfoType.EMAIL) {
            typeMap = ContactDataHelper.getEmailTypes();
        } else if (info.itemInfoType == ContactItemInfo.ItemInfoType.IM) {
            typeMap = ContactDataHelper.getImTypes();
        } else if (info.itemInfoType == ContactItemInfo.ItemInfoType.ADDRESS) {
            typeMap = ContactDataHelper.getAddressTypes();
        } else if (info.itemInfoType == ContactItemInfo.ItemInfoType.COMPANY) {
            typeMap = ContactDataHelper.getCompanyTypes();
        }

        // A missing label is filled from the type map and written back into info, so type 2 takes
        // whatever name typeMap holds for 2. A type that is absent from the map leaves keyName
        // null.
        if (StringUtils.isEmpty(info.keyName) && typeMap != null) {
            info.keyName = typeMap.get(info.type);
        }
        keyText.setText(info.keyName);
    }
}
