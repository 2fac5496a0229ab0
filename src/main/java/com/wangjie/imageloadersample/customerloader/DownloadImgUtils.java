/*
 * Two static HTTP image downloads. The File overload copies the response body to the file in
 * 512-byte chunks and returns a success flag. The ImageView overload decodes one buffered stream
 * twice, first for bounds only and then at a reduced sample size, and returns the Bitmap. Both
 * print any exception, close their streams in finally while ignoring close errors, and return
 * false or null on failure.
 */
package com.wangjie.imageloadersample.customerloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

	public static boolean downloadImgByUrl(String urlStr,File file){  
		FileOutputStream fos = null;  
		InputStream is = null;  
		try {  
			URL url = new URL(urlStr);  
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
			is = conn.getInputStream();  
			fos = new FileOutputStream(file);  
			byte[] buf = new byte[512];  
			int len = 0;  
			while((len=is.read(buf))!=-1){  
				fos.write(buf, 0, len);  
			}  
			fos.flush();  
			return true;  
		} catch (Exception e) {  
			e.printStackTrace();  
		}finally{  
			try {  
				if(is!=null)  
					is.close();  
			} catch (IOException e) {  
			}  
			try {  
				if(fos!=null)  
					fos.close();  
			} catch (IOException e) {  
			}  
		}  
		// A failure after the file is opened returns false and leaves the bytes already written in
		// the file.
		return false;  
	} 

	public static Bitmap downloadImgByUrl(String urlStr,ImageView imageView){
		InputStream is = null;  
		FileOutputStream fos = null;
		try {  
			URL url = new URL(urlStr);  
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			is = bis;
			// The mark is kept however far the header read goes, so reset() returns to the start
			// of the stream.
			bis.mark(Integer.MAX_VALUE);  // 标记起点，读取尺寸后重置回来再解码
			final BitmapFactory.Options options = new BitmapFactory.Options();  
			options.inJustDecodeBounds = true;  
			BitmapFactory.decodeStream(bis, null, options);  
			
			ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageView);
			// inSampleSize makes the decoder keep every Nth pixel in each direction, so a value of
			// 2 turns a 1000x800 image into 500x400. The factor is computed from the view's size
			// by ImageSizeUtil.
			options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, imageViewSize.width,imageViewSize.height);  
			options.inJustDecodeBounds = false;  
			
			// Without the reset, the second decode would start after the header bytes already
			// consumed and could not read the image.
			bis.reset();  
			Bitmap decodeStream = BitmapFactory.decodeStream(bis, null, options);  
			
			// The connection is disconnected only on success; the failure path just closes the
			// stream.
			conn.disconnect();  
			return decodeStream;  
		} catch (Exception e) {  
			e.printStackTrace();  
		}finally{  
			try {  
				if(is!=null)  
					is.close();  
			} catch (IOException e) {  
			}  
			try {  
				if(fos!=null)  
					fos.close();  
			} catch (IOException e) {  
			}  
		}  
		return null;
	}
}
