/*
 * Shows an empty progress dialog while an AsyncTask runs. onPreExecute opens the dialog and
 * onPostExecute cancels it. executeIfNetOk starts the task only after a connectivity check passes.
 */
package com.evvodor.cohesivesdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public abstract class ProgressAsyncTask<Result> extends AsyncTask<Void, Void, Result> {
	ProgressDialog dialog = null;
	Context context = null;

	public ProgressAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPostExecute(Result result) {
		if(dialog != null && dialog.isShowing())
			dialog.cancel();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// The stored context must be able to host a dialog, and both the title and the message are
		// left empty.
		dialog = ProgressDialog.show(context, "", "");
		super.onPreExecute();
	}

	private boolean checkNet(){
		boolean netState = Util.checkNetwork(context);
		if(!netState)
			Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
		return netState;
	}
	
	public void executeIfNetOk(){
		// When there is no connection, the task is never started and only a short toast is shown.
		if(checkNet())
			this.execute();
	}
}
