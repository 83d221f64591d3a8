/*
 * Hosts the message list layout and starts its first page fetch on creation by calling messageList
 * on the AipMessageActivityView inflated from that layout.
 */
package com.zenlano.jct.legacy.message;

import android.os.Bundle;

import com.zenlano.jct.normal.R;

import zenlano.kit.BaseActivity;

public class AirportMessageActivity extends BaseActivity {

    private AipMessageActivityView message_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.legacy_message_list_activity);
        message_view = (AipMessageActivityView) findViewById(R.id.message_view);
        message_view.messageList();
    }
}
