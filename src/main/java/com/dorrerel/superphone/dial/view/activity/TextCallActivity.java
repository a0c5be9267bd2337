/*
 * Reads a phone number from a text field and, on a button press, starts a direct call intent for
 * it in a new task. onCreate also starts a TextCallWorker on its own thread, handing it this
 * activity. loadGroupCallInfo parses a JSON string with GroupCallParser and casts two entries of
 * the resulting map.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.group.parser.GroupCallParser;

import java.util.List;
import java.util.Map;

public class TextCallActivity extends BaseActivity{

    EditText mobileEditText;

	public void loadGroupCallInfo(String callJson) {
        GroupCallParser parser = new GroupCallParser();
        Map<String, Object> result = parser.parseGroupCall(callJson);
        // A missing key gives null here, and a value of another type makes the cast throw
        // ClassCastException.
        BaseEntityInfo e = (BaseEntityInfo) result.get("baseEntity");
        List groupCallList = (List) result.get("groupCallList");
    }

    @Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
        setContentView(R.layout.aatest_calling);
        // The worker is started before any view lookups and is given this activity.
        new Thread(new TextCallWorker(this)).start();
        mobileEditText = (EditText)findViewById(R.id.mobile);

        Button makeCallButton = (Button)findViewById(R.id.makeCall);
        makeCallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mobileNumberString = mobileEditText.getText().toString();
                Intent intent = new Intent();
                // ACTION_CALL places the call directly instead of opening the dialer. The field
                // text is appended to the tel scheme as typed, so an empty field gives a bare tel:
                // URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + mobileNumberString));
                startActivity(intent);
            }
        });
	}

}
