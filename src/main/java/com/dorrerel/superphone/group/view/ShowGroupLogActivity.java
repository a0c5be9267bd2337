/*
 * Shows the CallEngine's accumulated log in a scrollable text box and lets the user clear it.
 * onCreate registers LogReceiver for the "com.test.showlog.action" broadcast, loads the current
 * log and moves the cursor to its end. onDestroy unregisters that same receiver, so registration
 * and removal must stay paired.
 */
package com.dorrerel.superphone.group.view;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;

import com.milenex.engine.CallEngine;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;

/**
 * Description: 日志显示界面
 */
public class ShowGroupLogActivity extends BaseActivity {
    
    EditText logView;
    BroadcastReceiver logReceiver = new LogReceiver(this);
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_showlog);
        logView = (EditText) findViewById(R.id.editText1);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.test.showlog.action");
        
        this.registerReceiver(logReceiver, filter);
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        logView.setText(CallEngine.getInstance().getLog());
        // A cursor at the end scrolls the view to the newest log lines.
        logView.setSelection(logView.getText().length(), logView.getText().length());
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button1:
            logView.setText("");
            // Clears the engine's buffer as well as the view, so reopening the screen starts
            // empty.
            CallEngine.getInstance().clearLog();
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
        this.unregisterReceiver(logReceiver);
        super.onDestroy();
    }
    
}
