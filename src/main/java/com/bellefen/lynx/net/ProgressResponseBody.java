package com.bellefen.lynx.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Response body that wraps another one and reports to listener how many bytes have been read from
 * it so far. contentLength is the wrapped body's, -1 when the server did not send it.
 */
public class ProgressResponseBody extends ResponseBody {
   private ResponseBody responseBody;
   private ProgressListener listener;
   private BufferedSource bufferedSource;

   public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
      this.responseBody = responseBody;
      this.listener = listener;
   }

   @Override
   public MediaType contentType() {
       return responseBody.contentType();
   }

   @Override
   public long contentLength() {
       return responseBody.contentLength();
   }

   @Override
   public BufferedSource source() {
       if (bufferedSource == null) {
           bufferedSource = Okio.buffer(source(responseBody.source()));
       }
       return bufferedSource;
   }

   private Source source(Source source) {
       return new ForwardingSource(source) {
           long totalBytesRead = 0L;

           @Override
           public long read(Buffer sink, long byteCount) throws IOException {
               long bytesRead = super.read(sink, byteCount);
               // read returns -1 at the end, which is reported as done with the total unchanged.
               totalBytesRead += bytesRead != -1 ? bytesRead : 0;
               if (listener != null) {
                   listener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
               }
               return bytesRead;
           }
       };
   }

   /**
    * Called on the thread reading the body, after every read.
    */
   public interface ProgressListener {
       void update(long bytesRead, long contentLength, boolean done);
   }
}
