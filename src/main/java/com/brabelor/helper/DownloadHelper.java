package com.brabelor.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * This class contains all methods for downloading XML from server and other
 * DownloadOperations.
 * 
 */
public class DownloadHelper {
	Context context;
	final String TAG = "DownloadHelper";
	String strDefaultFolder = "";

	/**
	 * This is a public constructor for DownloadHelper class.
	 * 
	 * @param context
	 *            Application context.
	 */
	public DownloadHelper(Context context) {
		this.context = context;
		strDefaultFolder = Environment.getExternalStorageDirectory()
				+ "/Android/data/"
				+ context.getApplicationContext().getPackageName() + "/files/";
	}

	/**
	 * This method is used for Copying XML from assets to SD Card.
	 * 
	 * @return status of copying XML.
	 */
	private boolean copyXmlFromAssets() {
		boolean Status = true;
		AssetManager assetManager = context.getAssets();

		InputStream in = null;
		OutputStream out = null;

		try {
			in = assetManager.open("header.xml");

			File checkPath = new File(strDefaultFolder);
			if (!(checkPath.exists())) {
				checkPath.mkdirs();
			}
			File outFile = new File(checkPath + "/header.xml");
			if (outFile.exists()) {
				outFile.delete();
			}
			out = new FileOutputStream(outFile);
			copyFile(in, out);
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Status = false;
			Toast toast = Toast.makeText(context,
					AppConstants.SDCardNotAvailable, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {
			Status = false;
			Log.e(TAG, "Failed to copy asset file: " + "header.xml", e);
			e.printStackTrace();
		}
		return Status;
	}

	/**
	 * Copies all bytes from the input stream to the output stream.
	 * 
	 * @param in
	 *            InputStream.
	 * @param out
	 *            OutputStream
	 * @throws IOException
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Moves inputPath + inputFile into outputPath. Returns false, with both streams closed and the
	 * original kept, when the move fails.
	 */
	public static boolean moveFile(String inputPath, String inputFile,
			String outputPath) {

		InputStream in = null;
		OutputStream out = null;
		try {

			// create output directory if it doesn't exist
			File dir = new File(outputPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			in = new FileInputStream(inputPath + inputFile);
			out = new FileOutputStream(outputPath + inputFile);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;

			// write the output file
			out.flush();
			out.close();
			out = null;
			Log.v("FILE_MOVED", "DONE");
			// delete the original file
			new File(inputPath + inputFile).delete();
			return true;
		}

		catch (FileNotFoundException fnfe1) {
			Log.e("FILE_MOVED", fnfe1.getMessage());
		} catch (Exception e) {
			Log.e("FILE_MOVED", e.getMessage());
		}
		closeStreams(in, out);
		return false;
	}

	static void closeStreams(InputStream in, OutputStream out) {
		try {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is used for Copying XML from server to SD Card.
	 * 
	 * @param strFileName
	 *            Link of file to be downloaded.
	 * @return status of copying XML.
	 */
	public boolean CopyXmlFileFromServer(String strFileName) {
		boolean Status = true;

		String filename = strFileName.substring(strFileName.lastIndexOf("/") + 1,
				strFileName.lastIndexOf("."));
		Log.w("DownloadHelper", "writing file " + strFileName + ":" + filename);
		InputStream in = null;
		OutputStream out = null;
		try {
			URL url = new URL(strFileName);
			URLConnection conexion = url.openConnection();
			System.setProperty("http.keepAlive", "false");
			conexion.connect();

			// this is the downloaded file
			in = conexion.getInputStream();

			// the file to be downloaded
			File checkPath = new File(strDefaultFolder);
			if (!(checkPath.exists())) {
				checkPath.mkdirs();
			}
			File dest = new File(checkPath + "/" + filename);
			Log.d("DOWNOAD HELPER", "to " + dest.getPath());
			if (dest.exists()) {
				dest.delete();
			}
			out = new FileOutputStream(dest);

			// now write the output file
			copyFile(in, out);
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (FileNotFoundException fnfe1) {
			fnfe1.printStackTrace();
			closeStreams(in, out);
			Status = false;
			Toast toast = Toast.makeText(context,
					AppConstants.SDCardNotAvailable, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
			closeStreams(in, out);
			Status = false;
		}
		return Status;
	}

	/**
	 * This method is used for Copying XML from the given stream to SD Card.
	 * 
	 * @param strFileName
	 *            Link of file to be stored.
	 * @param in
	 *            Stream with the file content.
	 * @return status of copying XML.
	 */
	public boolean CopyXmlFileFromServer(String strFileName, InputStream in) {
		boolean Status = true;

		String filename = strFileName.substring(strFileName.lastIndexOf("/") + 1,
				strFileName.lastIndexOf("."));
		OutputStream out = null;
		try {
			// the file to be downloaded
			File checkPath = new File(strDefaultFolder);
			if (!(checkPath.exists())) {
				checkPath.mkdirs();
			}
			File dest = new File(checkPath + "/" + filename);
			if (!dest.exists()) {

			}
			out = new FileOutputStream(dest);

			// now write the output file
			copyFile(in, out);
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;

		} catch (Exception e) {
			e.printStackTrace();
			closeStreams(in, out);
			Status = false;
		}
		return Status;
	}

	public String getStrDefaultFolder() {
		return strDefaultFolder;
	}

	public boolean isFileExists(String strFileName) {

		try {
			String filename = strFileName.substring(
					strFileName.lastIndexOf("/") + 1,
					strFileName.lastIndexOf("."));
			File checkPath = new File(strDefaultFolder);
			if (!(checkPath.exists())) {
				checkPath.mkdirs();
			}
			File dest = new File(checkPath + "/" + filename);
			if (dest.exists()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

}
