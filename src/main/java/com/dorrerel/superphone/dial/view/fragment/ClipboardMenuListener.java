/*
 * Carries out the copy (1) and paste (2) items of the title's long-press menu, reaching the
 * fragment through the TitleLongClickListener that built the menu.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.app.Service;
import android.content.Intent;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class ClipboardMenuListener implements OnMenuItemSelectListener {
    final TitleLongClickListener parent;

    ClipboardMenuListener(TitleLongClickListener parent) {
    	this.parent = parent;
    }

    @Override
    public void onSelect(int action, MenuDialog dialog, Object tag, Object value) {
        switch (action) {
            case 1:
                ClipboardManager cb = (ClipboardManager) parent.fragment.getActivity().getSystemService(Service.CLIPBOARD_SERVICE);
                // Copies the full stored number, not the title text, which can be shortened with a
                // leading ellipsis; a short toast confirms it.
                cb.setText(parent.fragment.inputNumber);
                Toast.makeText(parent.fragment.getActivity(), "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                ClipboardManager cb2 = (ClipboardManager) parent.fragment.getActivity().getSystemService(Service.CLIPBOARD_SERVICE);
                CharSequence text = cb2.getText();
                // 剪贴板为空时不做处理
                if (text == null) {
                    break;
                }
                // The trimmed clipboard text replaces the stored number directly, while the title
                // is not touched here; the broadcast carries the new number in the "mPhoneNumber"
                // extra to any receiver registered for that action.
                parent.fragment.inputNumber = text.toString().trim();
                Intent intent = new Intent();
                intent.setAction("com.dorrerel.dial.panelinput.action");
                intent.putExtra("mPhoneNumber", parent.fragment.inputNumber);
                parent.fragment.getActivity().sendBroadcast(intent);
                break;
            default:
                break;
        }
    }
}
