/*
 * Posts one local file, plus an optional JSON text field, to a URL as a multipart form and blocks
 * the calling thread until the server answers. The result is two strings: a success flag, and
 * either the response text or the exception message. A path that is not a regular file throws
 * instead of returning.
 */
package com.aldemex.weexframe.net;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file as multipart/form-data (part "file", field "reqJson") on the caller's thread.
 */
public class UploadFileHelper {

    /**
     * One client serves every upload, so its connection pool is reused across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * @return {"true"|"false", response text (or the error message)}
     */
    public static String[] uploadFile(String url, String reqJson, String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (reqJson != null) {
            builder.addFormDataPart("reqJson", reqJson);
        }
        try {
            Request request = new Request.Builder().url(url).post(builder.build()).build();
            try (Response response = client.newCall(request).execute()) {
                // A null body becomes an empty text; replies outside 2xx still return their body,
                // together with "false".
                String body = response.body() == null ? "" : response.body().string();
                return new String[]{String.valueOf(response.isSuccessful()), body};
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // An invalid URL makes Request.Builder.url throw IllegalArgumentException, which is
            // handled like a network error; a null message becomes the text "null".
            return new String[]{"false", String.valueOf(e.getMessage())};
        }
    }
}
