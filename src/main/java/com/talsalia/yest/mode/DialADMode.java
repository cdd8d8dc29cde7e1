/*
 * Fetches the dial-screen advertising payload from a POST endpoint and unpacks it into static
 * lists, preference entries and a ringtone download. getListData2 reads the stored uid and
 * password and signs the uid with MD5. It posts them, and on a response it hands the body to
 * formatADData before calling back with the first image and link lists. formatADData refills the
 * static lists, saves hotline and marquee text to preferences, and starts a background thread
 * running downloadmp3 for each new sound address. The lists and the last sound address are static,
 * so every instance reads and overwrites the same state.
 */
package com.talsalia.yest.mode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalia.yest.bean.AdvertisementBean;
import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.MD5;
import com.talsalia.yest.tools.NetUtils;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.TUtlis;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import okhttp3.Call;

public class DialADMode implements IMode {

    private Context mContext;

    /**
     * Filled from the third pic entry: one bean per content string, then the url at the same index
     * is set on each bean.
     */
    public static ArrayList<AdvertisementBean> sAdvertisementBeans3 = new ArrayList<>();
    /**
     * Image content strings from the first pic entry; handed to the callback together with
     * sAdvertisementBean2.
     */
    public static ArrayList<String> sAdvertisementBean1 = new ArrayList<>();
    public static ArrayList<String> sAdvertisementBean2 = new ArrayList<>();
    /**
     * Content and url strings from the second pic entry, kept only in these static fields.
     */
    public static ArrayList<String> sAdvertisementBean3 = new ArrayList<>();
    public static ArrayList<String> sAdvertisementBean4 = new ArrayList<>();
    /**
     * Last sound address a download was started for; the initial "123" marks that none has started
     * yet, so the first non-empty address is always downloaded.
     */
    public static String sounds = "123";



    public DialADMode(Context context) {
        this.mContext = context;
    }

    @Override
    public void getData(final IMode.IGetResultCallBack callBack) {

    }

    @Override
    public void getListData(final IMode.IGetResultListCallBack callBack) {

    }


    @Override
    public void getListData2(final IMode.IGetResultListCallBack2 callBack) {
        String psw = (String) SPUtils.get(mContext, "user_psw", "");
        String uid = (String) SPUtils.get(mContext, "user_uid", "");
        // The signature is the MD5 of the uid with a fixed suffix appended; it is computed here
        // for logging and again, identically, for the request.
        String code = MD5.toMD5(uid + "SIGN_SALT_PLACEHOLDER");
        LogUtils.d("轮播图UID" + uid);
        // Only a mask is logged for a non-empty password.
        LogUtils.d("轮播图psw" + (TextUtils.isEmpty(psw) ? "" : "******"));
        LogUtils.d("轮播图code" + code);
        // When offline only a toast is shown and the callback is never invoked.
        if (NetUtils.isConnected(mContext)) {
            OkHttpUtils.post()
                    .url("http://api.example/adapi.php")
                    .addParams("uid", uid)
                    .addParams("password", psw)
                    .addParams("code", MD5.toMD5(uid + "SIGN_SALT_PLACEHOLDER"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Failures are only printed; the callback is not called, so callers
                            // get no result on a network error.
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            formatADData(response);
                            // The callback always receives the static lists, so if parsing failed
                            // they still hold the previous response's entries or stay empty; the
                            // status text is fixed regardless of err_code.
                            callBack.onResult("获取成功", sAdvertisementBean1, sAdvertisementBean2);
                        }
                    });
        } else {
            TUtlis.showShort(mContext, "网络未连接,请检查您的网络");
        }
    }


    /**
     * Parses a response shaped as {err_code, data:{pic, hotline, txt, sound}} and writes results
     * into shared state instead of returning them; any missing key or wrong type throws into the
     * catch, which stops processing there, so later parts such as the pic lists or sounds stay
     * unchanged.
     */
    private void formatADData(String data) {
        String resultStr = "";
        LogUtils.d("轮播图数据:" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject asJsonObject = jsonParser.parse(data).getAsJsonObject();
                int result = asJsonObject.get("err_code").getAsInt();
                switch (result) {
                    case 0://数据获取成功
                        JsonObject urlJsonObject = asJsonObject.get("data").getAsJsonObject();
                        JsonArray picJsonArray = urlJsonObject.get("pic").getAsJsonArray();
                        JsonArray hotlineArray = urlJsonObject.get("hotline").getAsJsonArray();
                        // Only the first hotline entry is used; an empty hotline array throws
                        // before any image list is touched.
                        String hotline = hotlineArray.get(0).getAsJsonObject().get("content").getAsString();
                        SPUtils.put(mContext, "hotline", hotline);

                        JsonArray txtArray = urlJsonObject.get("txt").getAsJsonArray();
                        String text = txtArray.get(0).getAsJsonObject().get("content").getAsString();
                        String texturl = txtArray.get(0).getAsJsonObject().get("url").getAsString();
                        LogUtils.e("轮播文字:" + text);

                        // The first txt entry's text and link are saved under "marquee" and "url"
                        // for other screens to read.
                        SPUtils.put(mContext, "marquee", text);
                        SPUtils.put(mContext, "url", texturl);
                        // Each pic entry holds parallel content and url arrays; its position
                        // decides which store it fills, and entries past index 2 are ignored.
                        for (int i = 0; i < picJsonArray.size(); i++) {
                            JsonArray content = picJsonArray.get(i).getAsJsonObject().get("content").getAsJsonArray();
                            JsonArray url = picJsonArray.get(i).getAsJsonObject().get("url").getAsJsonArray();
                            // A store is cleared only when its pic entry is present, so a response
                            // with one pic entry leaves the stores for entries 1 and 2 as they
                            // were.
                            if (i == 0) { //轮播图片集合
                                sAdvertisementBean1.clear();
                                sAdvertisementBean2.clear();
                                for (int j = 0; j < content.size(); j++) {

                                    String content1 = content.get(j).getAsString();
                                    sAdvertisementBean1.add(content1);

                                }
                                for (int j = 0; j < url.size(); j++) {
                                    String url1 = url.get(j).getAsString();
                                    sAdvertisementBean2.add(url1);

                                }
                            }
                            if (i == 1) {
                                sAdvertisementBean3.clear();
                                sAdvertisementBean4.clear();
                                for (int j = 0; j < content.size(); j++) {

                                    String content1 = content.get(j).getAsString();
                                    sAdvertisementBean3.add(content1);

                                }
                                for (int j = 0; j < url.size(); j++) {
                                    String url1 = url.get(j).getAsString();
                                    sAdvertisementBean4.add(url1);

                                }
                            }
                            if (i == 2) {
                                sAdvertisementBeans3.clear();
                                for (int j = 0; j < content.size(); j++) {

                                    String content1 = content.get(j).getAsString();
                                    AdvertisementBean advertisementBean3 = new AdvertisementBean();
                                    advertisementBean3.setContent(content1);
                                    sAdvertisementBeans3.add(advertisementBean3);

                                }
                                for (int j = 0; j < url.size(); j++) {
                                    String url1 = url.get(j).getAsString();
                                    // Urls are attached by index to the beans just built, so the
                                    // url array must be no longer than content; a longer one
                                    // throws IndexOutOfBoundsException, which the outer catch
                                    // turns into the generic message.
                                    sAdvertisementBeans3.get(j).setUrl(url1);
                                }
                            }

                        }


                        // Each sound entry's content is a download address.
                        JsonArray sound = urlJsonObject.get("sound").getAsJsonArray();
                        for (int k = 0; k < sound.size(); k++) {
                            final String updatesound = sound.get(k).getAsJsonObject().get("content").getAsString();

                            // 新的铃声地址(或首次获取)才下载
                            if ((!updatesound.equals(sounds) || sounds.equals("123")) && !updatesound.equals("")) {
                                // The tracked address is updated before the thread starts, so a
                                // repeat of it later in this array or in the next response is
                                // skipped, while a different one, e.g. A then B, starts a new
                                // download and becomes the tracked value.
                                sounds = updatesound;
                                // downloadmp3 does blocking network and file I/O, so it runs on a
                                // plain background thread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        downloadmp3(updatesound);

                                    }
                                }.start();
                                Log.w("JsonParser看看你有没下载", "JsonParser这里这里");
                            }

                        }


                        break;
                    case 1://非法操作,验证码错误
                        resultStr = "非法操作,验证码错误";
                        break;
                    case 2://暂无广告
                        resultStr = "暂无广告";
                        break;
                    default:
                        resultStr = "网络异常,请稍后再试";
                        break;
                }
            } catch (Exception e) {
                resultStr = "网络异常,请稍后再试";
            }
        }
        // resultStr stays empty on success and holds the status text otherwise; it is only logged.
        LogUtils.e(resultStr);
    }


    /**
     * Saves the file at mp3url into a data folder on external storage under the URL's last path
     * segment, e.g. ".../a/ring.mp3" becomes "<external>/data/ring.mp3", replacing any file of
     * that name, then asks the media scanner to index it.
     */
    public void downloadmp3(String mp3url) {
        String urlDownload = mp3url;
        String dirName = Environment.getExternalStorageDirectory() + "/data/";
        File f = new File(dirName);

        if (!f.exists()) {
            // mkdir creates only this last folder, and its result is not checked.
            f.mkdir();
        }
        String newFilename;
        newFilename = urlDownload.substring(urlDownload.lastIndexOf("/") + 1);
        newFilename = dirName + newFilename;
        File file = new File(newFilename);
        Log.i("aa", newFilename);
        // An existing file is deleted first so the new download fully replaces it.
        if (file.exists()) {
            file.delete();
        }

        try {

            URL url = new URL(urlDownload);
            URLConnection con = url.openConnection();
            int contentLength = con.getContentLength();
            System.out.println("长度 :" + contentLength);
            InputStream is = con.getInputStream();
            // The stream is copied in 1024-byte chunks until read returns -1 at end of stream.
            byte[] bs = new byte[1024];
            int len;
            OutputStream os = new FileOutputStream(newFilename);
            // 开始读取
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);

            }
            // 完毕，关闭所有链接
            os.close();
            is.close();

            // The scan broadcast is sent only after both streams are closed, so the scanner sees
            // the complete file; any exception earlier skips it and is only printed.
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
