/*
 * Screen that plays one fixed MP3 through RayMediaPlayerExo, with buttons to start, stop, resume,
 * toggle, and change speed in steps of 0.2. Saving copies the player's last recorded position into
 * the activity. Going back to it stops the player and replays the file from that point.
 */
package com.ray.manager.mp3player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

import com.ray.manager.R;

public class RayMp3PlayerActivity extends Activity {

	/**
	 * Fixed path on external storage; playFile builds a file URI from it.
	 */
	private final String book1 = "/sdcard/wonderland_ch_01_64kb.mp3";
	/**
	 * The activity's own saved position, copied from the player on demand and used by the
	 * go-to-saved button.
	 */
	private long mLastPosition;
	private RayMediaPlayerExo mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		Button btnStart = (Button) findViewById(R.id.start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Each tap replaces mPlayer with a new instance that starts the file from 0 at
					// speed 1.0.
					mPlayer = new RayMediaPlayerExo(getApplicationContext());
					mPlayer.playFile(book1);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		// The other buttons do nothing until start is tapped, since mPlayer is null until then.
		Button btnStop = (Button) findViewById(R.id.stop);
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayer == null) return;
				mPlayer.stop();
			}
		});

		Button btnPlay = (Button) findViewById(R.id.play);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayer == null) return;
				mPlayer.play();
			}
		});

		Button btnPlayPause = (Button) findViewById(R.id.playpause);
		btnPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayer == null) return;
				mPlayer.togglePlayPause();
			}
		});

		Button btnSavePosition = (Button) findViewById(R.id.saveposition);
		btnSavePosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayer == null) return;
				// getLastPosition is refreshed only by stop, pause, a pausing toggle or playFile.
				// While the track plays, this saves the last such point, not the live position.
				mLastPosition = mPlayer.getLastPosition();
			}
		});

		Button btnGoToSaved = (Button) findViewById(R.id.gotosaved);
		btnGoToSaved.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (mPlayer == null) return;
					// playFile also calls stop, which then finds no player and does nothing.
					mPlayer.stop();
					// Speed is reset to 1.0 rather than kept from earlier speed changes.
					mPlayer.playFile(book1, mLastPosition, 1.0f, null);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		Button btnKill = (Button) findViewById(R.id.kill);
		btnKill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayer == null) return;
				// Same action as the stop button.
				mPlayer.stop();
			}
		});

		Button btnSpeedUp = (Button) findViewById(R.id.speedup);
		btnSpeedUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayer == null) return;
				mPlayer.incSpeed(0.2f);
			}
		});

		Button btnSlowDown = (Button) findViewById(R.id.speeddown);
		btnSlowDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayer == null) return;
				mPlayer.decSpeed(0.2f);
			}
		});

	}

	/**
	 * Reports the event as populated without adding any content to it.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return true;
	}

}
