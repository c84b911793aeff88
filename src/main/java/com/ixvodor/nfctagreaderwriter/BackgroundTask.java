/*
 * Runs a subclass's doInBackground on a new plain thread, then posts onPostExecute to the
 * activity's UI thread once that work returns.
 */
package com.ixvodor.nfctagreaderwriter;

import android.app.Activity;

public abstract class BackgroundTask{

    public Activity mActivity;

    public void execute() {

        startBackground();
    }

    public BackgroundTask(Activity activity) {
        this.mActivity = activity;
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();

    /**
     * Each call starts a separate thread. An exception in doInBackground ends that thread, and
     * onPostExecute is then never posted.
     */
    public final void startBackground(){
        new Thread(new Runnable(){
            public void run(){
                doInBackground();
                mActivity.runOnUiThread(new Runnable(){
                    public void run(){
                        onPostExecute();
                    }
                });
            }
        }).start();
    }

}
