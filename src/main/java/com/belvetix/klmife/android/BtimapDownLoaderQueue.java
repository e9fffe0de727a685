package com.belvetix.klmife.android;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * Background loop that starts queued bitmap tasks, holding at most 20 started until release()
 * hands permits back.
 */
public class BtimapDownLoaderQueue extends AsyncTask<Void, BitmapDownloadPair, Void> {
	BlockingQueue<BitmapDownloadPair>  queue = null; 
	static BtimapDownLoaderQueue instance;
	Semaphore sem = null;
	private BtimapDownLoaderQueue(){
		queue  = new LinkedBlockingQueue<BitmapDownloadPair>();
		sem = new  Semaphore(20, true);
		
	}
	
	
	/**
	 * The first call creates the queue and starts its loop; later calls return that same instance.
	 * The endless loop runs on the thread pool, so it does not hold back the serial executor that
	 * every other AsyncTask's execute() uses.
	 */
	public static BtimapDownLoaderQueue getInstance(){
		if(instance == null)
		{
			instance = new BtimapDownLoaderQueue();
			instance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return instance;
		
	}
	
	/**
	 * Returns one permit, letting one more queued task start.
	 */
	public void release()
	{
		sem.release();
	}
	
	public void addTask(String url, BitmapDownloaderTask task)
	{
		queue.add(new BitmapDownloadPair(url, task));
	}


	@Override
	protected Void doInBackground(Void... params) {
		// Starts at most as many downloads as there are free permits
		while(true){
			try {
				// The permit is taken before take(), so the loop blocks here once all 20 are in
				// use.
				sem.acquire();
				// execute() belongs on the main thread, where onProgressUpdate runs.
				publishProgress(queue.take());
			} catch (InterruptedException e) {
			}
		}
		
	}

	@Override
	protected void onProgressUpdate(BitmapDownloadPair... pairs) {
		pairs[0].task.execute(pairs[0].params);
	}

}
