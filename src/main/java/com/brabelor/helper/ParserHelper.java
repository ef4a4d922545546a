/*
 * Moves one JSON content document between the app's assets, a remote URL, local storage and parsed
 * ContentContainer objects, encrypting downloaded or bundled text before storing it and decrypting
 * stored copies before parsing them. The constructor takes the asset file name and the main JSON
 * URL from string resources and builds the helpers that the other methods share. The copy methods
 * seed a stored file from assets and record VERSION 1.0 in default shared preferences when they
 * succeed. The parse methods download when Utilities reports the device online and otherwise read
 * a stored copy, mapping the JSON through Gson with the date pattern M/d/yy hh:mm a.
 */
package com.brabelor.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brabelor.entity.CategoriesEntity;
import com.brabelor.entity.ContentContainer;
import com.brabelor.toysfromtrash.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ParserHelper {

    /**
     * Name of the bundled JSON asset, also used as the file name of the stored copies in
     * DownloadHelper's folder and in the app's internal files directory.
     */
    String JSON_NAME_IN_ASSETS;
    /**
     * Address that downloadMainJSONFile fetches; it comes from a string resource, not from the
     * constructor argument.
     */
    String JsonUrl;
    Context context;
    Utilities mUtilities;
    private DownloadHelper downloadHelper;
    /**
     * Stays null when getInstance throws in the constructor; the encrypt and decrypt calls below
     * then throw, and the callers that catch that go on with the text as it was.
     */
    EncryptionHelper encryptionHelper;

    public ParserHelper(Context context, String str_json_url) {
        super();
        this.context = context;
        downloadHelper = new DownloadHelper(context);
        mUtilities = new Utilities(context);
        JSON_NAME_IN_ASSETS = context.getString(R.string.Json_name_in_assets);
        JsonUrl = context.getString(R.string.str_json_url);
        try {
            encryptionHelper = EncryptionHelper.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it closes neither stream, so each caller
     * closes both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;

        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Writes the stream to DownloadHelper's default folder under Filename, creating the folder and
     * replacing any existing file. Returns false on any exception, and closes both streams in that
     * case too.
     */
    public boolean CopyXmlFileFromServer(String Filename, InputStream stream) {
        Log.w("writing file", Filename + ":" + Filename);
        OutputStream out = null;

        try {

            File f = new File(new DownloadHelper(context).getStrDefaultFolder());
            if (!f.exists())
                f.mkdirs();

            File destinationFile = new File(new DownloadHelper(context).getStrDefaultFolder() + "/" + Filename);
            Log.d("DOWNOAD HELPER", "to " + destinationFile.getPath());
            if (destinationFile.exists()) {
                destinationFile.delete();
            }

            out = new FileOutputStream(destinationFile);

            copyFile(stream, out);

            stream.close();
            out.flush();
            out.close();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            DownloadHelper.closeStreams(stream, out);
        }

        return false;
    }

    /**
     * Reads line by line and joins the lines without separators, so "{\n\"a\":1\n}" comes back as
     * "{\"a\":1}"; bytes are decoded with the platform default charset. An IOException mid-read is
     * logged and the text read so far is returned.
     */
    public String convertStreamToString(InputStream is) {

        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();

        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();

    }

    /**
     * Copies the asset named JSON_NAME_IN_ASSETS, whatever Filename holds, into DownloadHelper's
     * default folder, creating the folder first, and stores it encrypted. It returns true and sets
     * VERSION only when the whole write completes; an IOException returns false.
     */
    public boolean copyFileFromAssets(String Filename) {
        String fileName = JSON_NAME_IN_ASSETS;
        Log.d("ParserCls", "started copying file from assets");
        AssetManager assm = context.getAssets();
        String outputPath = downloadHelper.getStrDefaultFolder() + fileName;
        InputStream in = null;
        OutputStream out = null;
        boolean boolCopySuccessful = false;
        File strFolderPath = new File(downloadHelper.getStrDefaultFolder() + "/");

        if (!strFolderPath.exists()) {
            strFolderPath.mkdirs();
        }

        try {
            File outFile = new File(outputPath);

            in = assm.open(fileName);
            // The asset is read whole into text, which also closes it, then the stream is replaced
            // by one over the encrypted text, so copyFile writes the encrypted form as UTF-8
            // bytes.
            String str = convertStreamToString(in);
            try {
                str = encryptionHelper.encryptString(str);
                in = getStreamFromString(str);
            } catch (Exception e) {
                e.printStackTrace();
            }

            out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();

            Log.d("ParserCls", "success copying file from assets");
            boolCopySuccessful = true;
        } catch (IOException e) {

            Log.d("ParserCls", "failure copying file from assets");
            e.printStackTrace();
        }
        // The VERSION marker is written only after a full copy; commit saves it synchronously
        // before returning.
        if (boolCopySuccessful) {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("VERSION", 1.0f);
            editor.commit();
        }

        return boolCopySuccessful;

    }

    /**
     * Same seeding as copyFileFromAssets, but into the app's internal files directory under the
     * asset name, the file parseAOffline_Internalmemory reads; Filename does not choose the name
     * here either. If encryption throws, the plain asset text is stored.
     */
    public boolean copyFileFromAssetsToInternalStorage(String Filename) {

        String fileName = JSON_NAME_IN_ASSETS;
        Log.d("TAG", "copyFileFromAssetsToInternalStorage started copying file from assets");
        boolean boolCopySuccessful = false;

        try {

            BufferedWriter bw = new BufferedWriter(new FileWriter(new File(context.getFilesDir() + File.separator + fileName)));

            String str = convertStreamToString(context.getAssets().open(fileName));

            try {
                str = encryptionHelper.encryptString(str);
                getStreamFromString(str);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Write file to internal storage encrypted
            bw.write(str);
            bw.close();

            // openFileOutput in MODE_PRIVATE opens the same file in getFilesDir() and truncates
            // it, so these bytes, encoded with the platform default charset, are what the file
            // holds afterwards.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(str.getBytes());
            fos.close();

            Log.d("TAG", "copyFileFromAssetsToInternalStorage finished copying file from assets");
            boolCopySuccessful = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!boolCopySuccessful) {
            Log.d("TAG", "copyFileFromAssetsToInternalStorage failed copying file from assets");
        }

        if (boolCopySuccessful) {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("VERSION", 1.0f);
            editor.commit();
        }

        return boolCopySuccessful;

    }

    /**
     * Downloads JsonUrl, encrypts the whole response and passes it to DownloadHelper's own
     * CopyXmlFileFromServer under the asset name, returning that call's result; an IOException
     * while connecting or reading returns false.
     */
    public boolean downloadMainJSONFile() {

        try {
            URL url = new URL(JsonUrl);
            URLConnection ucon = url.openConnection();
            // http.keepAlive is a process-wide system property, so setting it here also affects
            // HTTP connections opened elsewhere in the process.
            System.setProperty("http.keepAlive", "false");
            ucon.connect();
            InputStream response = ucon.getInputStream();
            String responseStr = convertStreamToString(response);
            try {
                responseStr = encryptionHelper.encryptString(responseStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (downloadHelper.CopyXmlFileFromServer(JSON_NAME_IN_ASSETS, getStreamFromString(responseStr))) {
                return true;
            } else {
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Wraps the string's UTF-8 bytes in an in-memory stream; every Java platform must support
     * UTF-8, so the catch path and its null return are not expected to run.
     */
    public InputStream getStreamFromString(String responseStr) {
        InputStream inputStream = null;

        try {
            inputStream = new ByteArrayInputStream(responseStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Reads the encrypted copy that copyFileFromAssetsToInternalStorage writes to the internal
     * files directory, decrypts it and keeps only its category list; url and folderName do not
     * affect the result. A missing file yields a new ContentContainer with no categories set.
     */
    public ContentContainer parseAOffline_Internalmemory(String url, String folderName)
            throws Exception {
        ContentContainer contentContainer = new ContentContainer();
        Gson gson = null;
        GsonBuilder gsonBuilder = null;
        ArrayList<CategoriesEntity> categoriesEntities = new ArrayList<CategoriesEntity>();
        File file = null;
        gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        file = new File(context.getFilesDir() + File.separator + JSON_NAME_IN_ASSETS);

        if (file.exists()) {
            FileInputStream fis = null;
            String responseString = null;

            fis = new FileInputStream(file);

            responseString = convertStreamToString(fis);

            // If decryption throws, the stored text is parsed as it stands, which works when it
            // was stored unencrypted.
            try {
                responseString = encryptionHelper
                        .decryptString(responseString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            categoriesEntities = gson.fromJson(responseString,
                    ContentContainer.class).getCategoriesEntities();

            contentContainer.setCategoriesEntities(categoriesEntities);

            return contentContainer;
        } else {
            Log.e("parseArticlesOffline : ", "File Not Found");
            return contentContainer;
        }
    }

    /**
     * Online, the response is saved encrypted under folderName and parsed. After that, whenever
     * the file under the asset name exists in DownloadHelper's folder, the finally block decrypts
     * and parses that file and returns its result in place of the downloaded one. A failed download
     * or parse with no stored copy to read throws. Offline, the stored copy is read.
     */
    public ContentContainer parseArticles(String url, String folderName)
            throws Exception {

        String responseString = "";
        ContentContainer contentContainer = new ContentContainer();
        Gson gson = null;
        GsonBuilder gsonBuilder = null;
        ArrayList<CategoriesEntity> categoriesEntities = new ArrayList<CategoriesEntity>();

        gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        // Thrown in place of any download or parse failure, so callers see this message rather
        // than the original cause, which is only printed.
        Exception ex = new Exception("parseArticles Exception");

        boolean InternetConnection = mUtilities.isOnline();

        if (InternetConnection) {
            try {
                URL pathURL = new URL(url);
                URLConnection ucon = pathURL.openConnection();
                System.setProperty("http.keepAlive", "false");
                ucon.connect();
                InputStream response = ucon.getInputStream();

                responseString = convertStreamToString(response);

                // The copy is written to folderName inside DownloadHelper's folder before parsing,
                // so a response that then fails to parse is still saved.
                CopyXmlFileFromServer(folderName, getStreamFromString(encryptionHelper.encryptString(responseString)));

                categoriesEntities = gson.fromJson(responseString,
                        ContentContainer.class).getCategoriesEntities();
                // Makes an empty category list fail with IndexOutOfBoundsException, or a null one
                // with NullPointerException, sending control to the catch.
                categoriesEntities.get(0).getVideoEntities();

                contentContainer.setCategoriesEntities(categoriesEntities);

            } catch (Exception e) {
                e.printStackTrace();
                throw ex;
            } finally {
                // A return from a finally block discards any exception in flight, which is how the
                // stored copy stands in for a failed download.
                try {

                    String fileName = context.getResources().getString(R.string.Json_name_in_assets);
                    File file = new File(downloadHelper.getStrDefaultFolder() + fileName);

                    if (file.exists()) {

                        FileInputStream fis = new FileInputStream(file);
                        String responseStr = convertStreamToString(fis);
                        responseStr = encryptionHelper.decryptString(responseStr);

                        categoriesEntities = gson.fromJson(responseStr, ContentContainer.class).getCategoriesEntities();

                        contentContainer.setCategoriesEntities(categoriesEntities);

                        return contentContainer;

                    } else {
                        Log.e("parseArticles : ", "File Not Found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("parseArticles : ", e.getMessage());
                }
            }
        } else {
            // Offline, decryption and parse errors propagate to the caller, unlike inside the
            // online branch's finally block.
            File file = new File(
                    downloadHelper.getStrDefaultFolder()
                            + JSON_NAME_IN_ASSETS);

            if (file.exists()) {

                FileInputStream fis = new FileInputStream(file);
                String responseStr = convertStreamToString(fis);
                responseStr = encryptionHelper.decryptString(responseStr);
                categoriesEntities = gson.fromJson(responseStr, ContentContainer.class).getCategoriesEntities();

                contentContainer.setCategoriesEntities(categoriesEntities);

                return contentContainer;
            } else {
                Log.e("parseArticles : ", "File Not Found");
            }

        }

        // Reached online when the download succeeded and no stored file exists, or offline with no
        // stored file; the offline case returns a container with no categories set.
        return contentContainer;
    }

    /**
     * Reads and decrypts the stored copy in DownloadHelper's folder with no network check; url and
     * folderName do not affect the result. Unlike parseAOffline_Internalmemory, a decryption error
     * is thrown to the caller, and a missing file yields a new container with no categories set.
     */
    public ContentContainer parseArticlesOffline(String url, String folderName)
            throws Exception {

        ContentContainer contentContainer = new ContentContainer();
        Gson gson = null;
        GsonBuilder gsonBuilder = null;
        ArrayList<CategoriesEntity> categoriesEntities = new ArrayList<CategoriesEntity>();

        gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        String fileName = context.getResources().getString(R.string.Json_name_in_assets);
        File file = new File(downloadHelper.getStrDefaultFolder() + fileName);

        if (file.exists()) {

            FileInputStream fis = new FileInputStream(file);
            String responseStr = convertStreamToString(fis);

            responseStr = encryptionHelper.decryptString(responseStr);
            categoriesEntities = gson.fromJson(responseStr, ContentContainer.class).getCategoriesEntities();

            contentContainer.setCategoriesEntities(categoriesEntities);

            return contentContainer;

        } else {
            Log.e("parseArticlesOffline : ", "File Not Found");
        }

        return contentContainer;
    }

    /**
     * When online, downloads the URL, parses the whole response as a ContentContainer and saves it
     * encrypted as Version.json in DownloadHelper's folder. It returns null when offline or when
     * the request or parse fails, since those failures are printed, not thrown.
     */
    public ContentContainer parseVersion(String url, String folderName) throws Exception {

        ContentContainer contentContainer = null;

        Gson gson = null;
        GsonBuilder gsonBuilder = null;

        gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        Exception ex = new Exception("parseArticles Exception");

        boolean InternetConnection = mUtilities.isOnline();

        if (InternetConnection) {
            try {
                URL pathURL = new URL(url);
                URLConnection ucon = pathURL.openConnection();
                System.setProperty("http.keepAlive", "false");
                ucon.connect();
                InputStream response = ucon.getInputStream();

                String responseStr = convertStreamToString(response);

                // Parsing runs before saving, so a response Gson rejects is never stored.
                contentContainer = gson.fromJson(responseStr, ContentContainer.class);

                // Takes its EncryptionHelper straight from getInstance, not from the field; a
                // failure here is caught below and the already parsed result is still returned.
                CopyXmlFileFromServer("Version.json", getStreamFromString(EncryptionHelper.getInstance(context).encryptString(responseStr)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return contentContainer;

    }
}
