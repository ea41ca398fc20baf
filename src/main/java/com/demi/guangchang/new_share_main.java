package com.demi.guangchang;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Shares the saved picture "picpath" as an image/jpeg stream, with a text made of "title",
 * "titleurl" and "houzhui", through a chooser, then finishes.
 */
public class new_share_main extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String title = in.getStringExtra("title");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/jpeg");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(in.getStringExtra("picpath"))));
		send.putExtra(Intent.EXTRA_TEXT, title + " " + in.getStringExtra("titleurl") + in.getStringExtra("houzhui"));
		startActivity(Intent.createChooser(send, title));
		finish();
	}
}
