/*
 * Streams a file from disk into an OkHttp request body and, when given a callback, reports the
 * running byte count to IProgressCallBack.onProgress after each chunk. contentLength is the file's
 * length on disk at the moment it is asked, and that same value is passed to onProgress as the
 * total.
 */
package com.bellefen.lynx.net;

import com.bellefen.lynx.common.utils.LogUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody  extends RequestBody {
   /**
    * Null when built with the two-argument constructor; then no progress is reported.
    */
   private IProgressCallBack callBack;
   
   private MediaType mediaType;
   private File file;
   
   public ProgressRequestBody(MediaType mediaType,File file) {
      this.mediaType = mediaType;
      this.file = file;
   }
   
   public ProgressRequestBody(MediaType mediaType,File file,IProgressCallBack callBack) {
      this.mediaType = mediaType;
      this.file = file;
      this.callBack = callBack;
   }
   
   @Override  
   public MediaType contentType() {  
       return mediaType;   
   }  
  
   @Override  
   public long contentLength() throws IOException {  
       return file.length();  
   }  
  
   @Override  
   public void writeTo(BufferedSink sink) throws IOException {  
	   Source source = null;
       try {  
           // Each read is capped at 5 MB; a 12 MB file read in full chunks reports 5, 10 and 12
           // MB.
           final long bufsize = 5 * 1024 * 1024;
           final String TAG = "ProgressRequestBody";
           source = Okio.source(file);  
           Buffer buf = new Buffer();  
           long total = contentLength(); 
           long upload = 0;
           long beginTime = System.currentTimeMillis();
           LogUtils.d(TAG,"total = " +total);
           LogUtils.d(TAG,"beginTime = " +beginTime);
           // upload += readCount passes the updated count, so each call gets the bytes written so
           // far including this chunk.
           for(long readCount; (readCount = source.read(buf, bufsize)) != -1; ) {    
               sink.write(buf, readCount);  
               if(callBack != null) {
            	   callBack.onProgress(file.getAbsolutePath(), total, upload += readCount); 
               }
           }  
           long endTime = System.currentTimeMillis();
           LogUtils.d(TAG,"endTime = " +endTime);
           LogUtils.d(TAG,"used time = " +(endTime - beginTime));
       } catch (Exception e) {  
           // Printed and thrown on, so a failed read or write fails the upload.
           e.printStackTrace();  
           throw e;
       } finally {
           // Closed on success and failure alike.
           if (source != null) {
               source.close();
           }
       }
   }  
}
