/*
 * Shows one editable contact field (a label, a text box and a delete icon) for a ContactItemInfo.
 * createView inflates and wires the widgets once, and bindItem must follow it to fill them. Text
 * changes go to a ContentTextWatcher and delete taps to an EditItemDeleteListener; both hold this
 * view and read its package-private itemInfo and callback.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

public class ContactEditItemView extends BaseView{
	
	private TextView keyLabel;
	EditText contentEdit;
	private ImageView deleteButton;
	private RelativeLayout deleteBox;
	
	ContactItemInfo itemInfo = null;
	ResultCallback callback;
	
	public ContactEditItemView(Context context,  ResultCallback callback) {
		super(context);
		this.callback = callback;
	}

	public View createView() {
		if(contentView == null) {
			// Inflated only on the first call, and later calls return the same view, so the
			// listeners are attached once.
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_contactdetail_edititem2, null);
			
			keyLabel = (TextView)contentView.findViewById(R.id.control_edit_key);
			contentEdit = (EditText)contentView.findViewById(R.id.control_edit_content);
			contentEdit.addTextChangedListener(textWatcher);
			deleteButton = (ImageView)contentView.findViewById(R.id.control_edit_delete);
			deleteBox = (RelativeLayout)contentView.findViewById(R.id.control_edit_delete_box);
			deleteButton.setOnClickListener(clickListener);
		}
		return contentView;
	}
	
	public void focusContent() {
		contentEdit.requestFocus();
	}

	public void bindItem(ContactItemInfo itemInfo) {
		// Requires createView to have run, since contentView and keyLabel are dereferenced here.
		// The tag lets code that holds only the view recover the bound item.
		contentView.setTag(itemInfo);
		
		this.itemInfo = itemInfo;
		// Only the nickname and note types set the label; any other type keeps whatever label text
		// is already shown.
		if(itemInfo.itemInfoType == ContactItemInfo.ItemInfoType.NICKNAME) {
			keyLabel.setText("备注名");
		}else if(itemInfo.itemInfoType == ContactItemInfo.ItemInfoType.NOTE) {
			keyLabel.setText("备注");
		}
		
		// setText also fires the TextWatcher attached in createView.
		contentEdit.setText(itemInfo.content);
	}
	
	private TextWatcher textWatcher = new ContentTextWatcher(this);

	private View.OnClickListener clickListener = new EditItemDeleteListener(this);
}
