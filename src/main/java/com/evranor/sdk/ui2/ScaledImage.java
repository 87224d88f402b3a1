/*
 * Wraps a Bitmap together with an x/y position, and scales local images by AlignmentHelper.scale
 * when the wrapper is built. Static loaders create instances from a stream, from app assets
 * through appContext, or through load(), which tries BitmapLoader, then DrawableLoader, then the
 * OpeningAnimation asset folder. loadRemote fetches a Bitmap by URL through a BitmapRequest and
 * passes it to a ResponseCallback without wrapping it. Width and height come from the stored,
 * possibly scaled bitmap.
 */
package com.evranor.sdk.ui2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evranor.core.callback.ResponseCallback;
import com.evranor.core.layout.AlignmentHelper;
import com.evranor.core.net.BitmapRequest;
import com.evranor.core.ui.DrawableLoader;
import com.evranor.sdk.internal.SdkEnvironment;
import com.evranor.sdk.resource.BitmapLoader;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

/**
 * 根据dp和屏幕分辩率调整的图片
 *
 */
public class ScaledImage {
	
	private int posX;
	private int posY;
	private Bitmap bitmap;
	
	/**
	 * Must be set before loadFromAssets or loadOpeningAnimation runs, since both read assets
	 * through it.
	 */
	public static Context appContext = null;
	
	public static ScaledImage fromStream(InputStream inputStream) throws IOException{
		ScaledImage image = null;
		// Returns null for a null stream or when BitmapFactory cannot decode the data; the caller
		// closes the stream.
		if(inputStream != null){
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
	        if(bitmap != null){
	        	image = new ScaledImage(bitmap);
	        }
		}
        return image;
	}
	
	public static ScaledImage loadFromAssets(String path) throws IOException{
		// AssetManager paths are relative to the assets root, so a leading slash is removed:
		// "/OpeningAnimation/a.png" becomes "OpeningAnimation/a.png".
		if(path.startsWith("/")){
			path = path.substring(1,path.length());
		}
        AssetManager assets = appContext.getAssets();
        InputStream inputStream = assets.open(path);
        try {
            return fromStream(inputStream);
        } finally {
            inputStream.close();
        }
	}
	
	public static ScaledImage loadOpeningAnimation(String name){
		ScaledImage image = null;
		
		try {
			// A missing asset arrives as an IOException and yields null.
			image = loadFromAssets("/OpeningAnimation/" + name + ".png");
		}catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	
	public static ScaledImage load(Context context, String name, boolean checkOpening){
		
		// Sources are tried in order, stopping at the first hit. The BitmapLoader image is scaled,
		// the DrawableLoader one keeps its own size, and the asset fallback runs only when
		// checkOpening is true; the result is null if all of them miss.
		Bitmap bitmap = BitmapLoader.load(context, name);
		ScaledImage image = null;
		if(bitmap != null){
			// 如果图片存在，则使用默认的SDK图片
			image = new ScaledImage(bitmap);
		}else{

			Drawable remoteDrawable = DrawableLoader.getDrawable(name);

			if(remoteDrawable != null){
				// Assumes the loader returns a BitmapDrawable; any other Drawable type throws
				// ClassCastException here.
				BitmapDrawable drawable = (BitmapDrawable) remoteDrawable;

				image = new ScaledImage(drawable.getBitmap(), false);
			}else{

				// 从assets加载开场动画图片
				if(checkOpening){
					image = loadOpeningAnimation(name);
				}
			}

		}
			
        return image;
	}
	
	public ScaledImage(Bitmap bitmap){
		setBitmap(bitmap, true);
	}
	
	public ScaledImage(Bitmap bitmap, boolean isLocal){
		setBitmap(bitmap, isLocal);
	}
	
	private void setBitmap(Bitmap bitmap, boolean isLocal){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// The float product is truncated back to int: at scale 1.5, 100x41 becomes 150x61 (61.5
		// truncated).
		width *= AlignmentHelper.scale;
		height *= AlignmentHelper.scale;

        // A size that truncates to zero keeps the original bitmap, since createScaledBitmap needs
        // positive dimensions.
        if(height > 0 && width > 0 && isLocal){  // isLocal为false时不缩放
		    this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }else{
            this.bitmap = bitmap;
        }
	}
	
	public void recycle(){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		bitmap = null;
	}



	public static void loadRemote(String url, final ResponseCallback callback){

		// An empty URL fails at once with code -1, and no request is made.
		if(TextUtils.isEmpty(url)){
			if(callback != null){
				callback.onFailure(-1, "请求失败，请稍后重试！");
			}
		}else{
			BitmapRequest request = new BitmapRequest(SdkEnvironment.getContext(), SdkEnvironment.getRequestClient()) {

				@Override
				public String getUrl() {
					return url;
				}

				@Override
				public void onResponse(Bitmap result, Header[] headers) {
					if(callback != null){
						callback.onSuccess(result);
					}
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					super.onError(errorCode, errorMessage);
					if(callback != null){
						callback.onFailure(errorCode, errorMessage);
					}
				}

				@Override
				public void onConnectionError(String connError) {
					// Connection errors carry no code of their own, so -1 is reported, the same
					// code as the empty-URL case.
					if(callback != null){
						callback.onFailure(-1, connError);
					}
				}
			};
			request.execute();
		}

	}

	public Bitmap getBitmap(){
		return this.bitmap;
	}
	
	public int getWidth() {
		// Reads the stored bitmap, so after recycle() this throws NullPointerException.
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
	
	public void setX(int x) {
		this.posX = x;
	}

	public int getX() {
		return this.posX;
	}

	public void setY(int y) {
		this.posY = y;
	}

	public int getY() {
		return this.posY;
	}
	
}
