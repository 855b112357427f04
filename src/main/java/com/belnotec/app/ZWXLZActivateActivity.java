/*
 * A test screen that keeps the display bright through a wake lock while shown, and sends socket
 * commands on button taps. Each tap starts a SocketClientThread with a label, a command constant,
 * this activity as listener and 1000000, and the all-interfaces button starts ten at once. The
 * lock is acquired during onCreate, released in onPause and acquired again in onResume. Replies
 * arrive through sendMessage, which wraps them in a Bundle and posts them to mHandler. Because
 * mHandler is created with the activity on the main thread, its toast runs there whichever thread
 * calls sendMessage.
 */
package com.belnotec.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;

/**
 * 系列组激活测试
 * */
public class ZWXLZActivateActivity extends BaseActivity implements
		View.OnClickListener, SocketClientThread.CallBackMessageListener {

	/**
	 * Each button field is looked up in FirstInitViews and given this listener in
	 * SecondInitEvents. FirstInitViews must therefore run first, or the listener calls hit null
	 * fields.
	 */
	private Button activate_jihuo;
	private Button activate_shihuo;

	private Button activate_Allinterface;

	private Button activate_poweroff;
	private Button activate_masterId;

	private Button activate_deledate;

	private Button activate_master;

	private Button activate_routeList;

	private Button activate_noticemsg;

	private Button activate_delenotice;

	private Button activate_setvolumn;

	private Button activate_updatessid;

	private Button activate_fileAdd;

	/**
	 * Created in changLiang during onCreate. It stays null until then, which the onResume and
	 * onPause guards allow for.
	 */
	private PowerManager.WakeLock pw = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups BaseActivity's onCreate
		// makes find this layout's views.
		setContentView(R.layout.activity_isactivate);
		super.onCreate(savedInstanceState);
		changLiang();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Wake locks are reference-counted by default, and onCreate has already acquired this one.
		// Without the isHeld check, the first onResume would add a second count that one release
		// could not clear.
		if (pw != null && !pw.isHeld()) {
			pw.acquire();
		}
	}

	@Override
	protected void onPause() {
		// Releasing on pause lets the screen turn off once the page is hidden. The isHeld guard
		// avoids releasing an unheld counted lock, which throws.
		if (pw != null && pw.isHeld()) {
			pw.release();
		}
		super.onPause();
	}

	// Keeps the screen on while this page is shown
	private void changLiang() {
        // SCREEN_BRIGHT_WAKE_LOCK holds the screen on at full brightness, and "MyActivity" is only
        // the lock's tag.
        pw = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyActivity");
        pw.acquire();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The ten threads start one after another but then run concurrently, so their replies can
		// reach sendMessage in any order.
		case R.id.activate_Allinterface:
			new SocketClientThread("EGG_POWEROFF", SocketClientThread.EGG_POWEROFF, this,
					1000000).start();
			new SocketClientThread("EGG_MASTERID", SocketClientThread.EGG_MASTERID, this,
					1000000).start();
			new SocketClientThread("EGG_FILEDELETE", SocketClientThread.EGG_FILEDELETE, this,
					1000000).start();
			new SocketClientThread("EGG_MASTER", SocketClientThread.EGG_MASTER, this,
					1000000).start();
			new SocketClientThread("EGG_ROUTE", SocketClientThread.EGG_ROUTE, this,
					1000000).start();
			new SocketClientThread("EGG_NOTICEMSG", SocketClientThread.EGG_NOTICEMSG, this,
					1000000).start();
			new SocketClientThread("EGG_DELNOTICEMSG", SocketClientThread.EGG_DELNOTICEMSG, this,
					1000000).start();
			new SocketClientThread("EGG_SETVOLUMN", SocketClientThread.EGG_SETVOLUMN, this,
					1000000).start();
			new SocketClientThread("EGG_SSIDNAME", SocketClientThread.EGG_SSIDNAME, this,
					1000000).start();
			new SocketClientThread("EGG_FILEADD", SocketClientThread.EGG_FILEADD, this,
					1000000).start();
			break;
		// Each remaining case starts a single thread for one command, with a label equal to the
		// constant's name.
		case R.id.activate_poweroff:
			new SocketClientThread("EGG_POWEROFF", SocketClientThread.EGG_POWEROFF, this,
					1000000).start();
			break;
		case R.id.activate_master:
			new SocketClientThread("EGG_MASTER", SocketClientThread.EGG_MASTER, this,
					1000000).start();
			break;
		case R.id.activate_filedelete:
			new SocketClientThread("EGG_FILEDELETE", SocketClientThread.EGG_FILEDELETE, this,
					1000000).start();
			break;
		case R.id.activate_masterId:
			new SocketClientThread("EGG_MASTERID", SocketClientThread.EGG_MASTERID, this,
					1000000).start();
			break;
		case R.id.activate_routeList:
			new SocketClientThread("EGG_ROUTE", SocketClientThread.EGG_ROUTE, this,
					1000000).start();
			break;
		case R.id.activate_noticemsg:
			new SocketClientThread("EGG_NOTICEMSG", SocketClientThread.EGG_NOTICEMSG, this,
					1000000).start();
			break;
		case R.id.activate_delenotice:
			new SocketClientThread("EGG_DELNOTICEMSG", SocketClientThread.EGG_DELNOTICEMSG, this,
					1000000).start();
			break;
		case R.id.activate_setvolumn:
			new SocketClientThread("EGG_SETVOLUMN", SocketClientThread.EGG_SETVOLUMN, this,
					1000000).start();
			break;
		case R.id.activate_updatessid:
			new SocketClientThread("EGG_SSIDNAME",SocketClientThread.EGG_SSIDNAME, this, 1000000).start();
			break;
		case R.id.activate_fileAdd:
			new SocketClientThread("EGG_FILEADD",SocketClientThread.EGG_FILEADD, this, 1000000).start();
			break;
		// Both activation buttons send EGG_ACTIVATE with identical other arguments. Any difference
		// between them comes only from the labels "EGG_ACTIVATE1" and "EGG_ACTIVATE2".
		case R.id.activate_jihuo:
			new SocketClientThread("EGG_ACTIVATE1", SocketClientThread.EGG_ACTIVATE, this, 1000000).start();
			break;
		case R.id.activate_shihuo:
			new SocketClientThread("EGG_ACTIVATE2", SocketClientThread.EGG_ACTIVATE, this, 1000000).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Header clicks from BaseActivity are received but nothing is done with them.
	 */
	@Override
	public void onHeadClick(int id) {

	}

	@Override
	protected void FirstInitViews() {
		activate_jihuo = (Button) findViewById(R.id.activate_jihuo);
		activate_shihuo = (Button) findViewById(R.id.activate_shihuo);
		activate_Allinterface = (Button) findViewById(R.id.activate_Allinterface);
		activate_poweroff = (Button) findViewById(R.id.activate_poweroff);
		activate_masterId = (Button) findViewById(R.id.activate_masterId);
		// The field named activate_deledate holds the activate_filedelete view, which onClick
		// handles as the EGG_FILEDELETE case.
		activate_deledate = (Button) findViewById(R.id.activate_filedelete);
		activate_master = (Button) findViewById(R.id.activate_master);
		activate_routeList = (Button) findViewById(R.id.activate_routeList);
		activate_noticemsg = (Button) findViewById(R.id.activate_noticemsg);
		activate_delenotice = (Button) findViewById(R.id.activate_delenotice);
		activate_setvolumn = (Button) findViewById(R.id.activate_setvolumn);
		activate_updatessid = (Button) findViewById(R.id.activate_updatessid);
		activate_fileAdd = (Button) findViewById(R.id.activate_fileAdd);
	}

	@Override
	protected void SecondInitEvents() {
		activate_jihuo.setOnClickListener(this);
		activate_shihuo.setOnClickListener(this);
		activate_Allinterface.setOnClickListener(this);
		activate_poweroff.setOnClickListener(this);
		activate_masterId.setOnClickListener(this);
		activate_deledate.setOnClickListener(this);
		activate_master.setOnClickListener(this);
		activate_routeList.setOnClickListener(this);
		activate_noticemsg.setOnClickListener(this);
		activate_delenotice.setOnClickListener(this);
		activate_setvolumn.setOnClickListener(this);
		activate_updatessid.setOnClickListener(this);
		activate_fileAdd.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		
	}
	
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply travels as msg.obj, and a message without a Bundle shows nothing.
			Bundle bundle = (Bundle) msg.obj;
			if(bundle!=null){
				Toast.makeText(ZWXLZActivateActivity.this, bundle.getString("response"), Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	public void sendMessage(String response) {
		Bundle bundle = new Bundle();
		bundle.putString("response", response);
		mHandler.obtainMessage(0,bundle).sendToTarget();
	}
}
