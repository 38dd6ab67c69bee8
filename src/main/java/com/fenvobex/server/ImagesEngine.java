package com.fenvobex.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.fenvobex.databse.DatabaseHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton loader that serves bitmaps from the database cache first and fetches the rest one at a
 * time on a background task. When the system property club.server is set, images are fetched from
 * it in place of the URL's scheme and host, the path kept, through HTTPRequestTask.target.
 */
public class ImagesEngine {

	private static ImagesEngine mInstance = null;
	private Context context;	
	List<ImgRes> stack_load;
	ArrayList<ImgRes> stack_loaded;
	private boolean loading;
	private LoadTask loadTask;
	
	public static ImagesEngine getInstance(Context context){
		Log.w("MY_TAG", "ImagesEngine::getInstance()");
		if(mInstance == null) {
			mInstance = new ImagesEngine(context);
		}
		return mInstance;
	}
	public static ImagesEngine getInstance(){
		Log.w("MY_TAG", "ImagesEngine::getInstance()");
		return mInstance;
	}
	
	public ImagesEngine(Context context){
		this.context = context;
		stack_load = Collections.synchronizedList(new ArrayList<ImgRes>());
		stack_loaded = new ArrayList<ImgRes>();
	}
	
	
	/**
	 * A cache hit is set synchronously. A miss is queued, and a new task starts only if none is
	 * running.
	 */
	public void getImage(String url, ImageView iv){
		
		DatabaseHelper db = DatabaseHelper.getInstance();
		Bitmap res = db.getImgCache(url);
		if(res != null){
			iv.setImageBitmap(res);
		}else{
			// The queue is also read by doInBackground on another thread, so it is a synchronized list.
			stack_load.add(new ImgRes(url, iv));
			if(!loading){
				loadTask = new LoadTask(context);
				loadTask.execute();
			}
		}
	}
	
	private static Bitmap loadImage(Context context, String urlString){
		Bitmap bitmap;
		
		try {			
			URL url = HTTPRequestTask.target(urlString);
			InputStream is = url.openStream();
			bitmap = BitmapFactory.decodeStream( is );
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null; 
		}

		return 	bitmap;
	}
	
	class LoadTask extends AsyncTask<Void, Void, Void> {
		
	    Context context;
	    public Handler monitor;

	    public LoadTask(Context context) {
			super();
			this.context = context;
		}
	    
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the background work starts, so that calls during loading
			// only enqueue.
			ImagesEngine.this.loading = true;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs until the queue is empty, so URLs added mid-run are fetched by the same task.
			while(stack_load.size() > 0){
				ImgRes imgRes = stack_load.get(0);
				Bitmap img = loadImage(context, imgRes.url);
				if(img != null){
					imgRes.img = img; 
					stack_load.remove(0);
					stack_loaded.add(imgRes);
					
					DatabaseHelper db = DatabaseHelper.getInstance();
					db.addImgCache(imgRes.url,img);
				}else{
					// drop images that fail to load instead of retrying forever
					stack_load.remove(0);
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			while(stack_loaded.size() > 0){
				ImgRes imgRes = stack_loaded.get(0);
				imgRes.iv.setImageBitmap(imgRes.img);
				stack_loaded.remove(0);
			}
			ImagesEngine.this.loading = false;
			// A URL queued after the last check of the queue in doInBackground starts a new task.
			if(stack_load.size() > 0){
				loadTask = new LoadTask(context);
				loadTask.execute();
			}
		}
	}
	
	class ImgRes {
		
		String url;
		Bitmap img;
		ImageView iv;
		
		public ImgRes(String url, ImageView iv) {
			this.url = url;
			this.iv = iv;
		}
	}
	
	public void Destroy(){	
		
	}
	
}
