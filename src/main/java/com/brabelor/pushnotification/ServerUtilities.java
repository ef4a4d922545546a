/*
 * Sends the device's push registration token and the user's details to a SOAP web service, and
 * offers a connectivity check and toast helpers. Almost all state is static. settingProductCode
 * fills the product code and device fields, and SendDataToServer reads them along with
 * UserRegistration's name, email and city when building its request, so they must be set first.
 * The context field is also static, so each constructor call replaces the one every instance uses.
 * Toasts are posted through a shared Handler rather than shown directly, so background threads can
 * call them.
 */
package com.brabelor.pushnotification;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class ServerUtilities {
	public static String PackageName, ApplicationName;
	private static final String TAG = "ServerUtilities";

	public static String NAMESPACE = "http://tempuri.org/";
	static String WebServiceUrl = "http://service.example/inappservice.svc";
	static Context mContext;

	/**
	 * A Handler created without arguments binds to the looper of the thread that first loads this
	 * class, so the posted toasts run on that thread.
	 */
	static Handler mHandler = new Handler();
	static ProgressDialog pgdialog;

	// Name of the web service method
	final String METHOD_NAME = "SetTokenUserData";

	// Action to call api
	final String SOAP_ACTION = "http://tempuri.org/IService1/SetTokenUserData";

	static String Phone_Model_Name;
	static String Manucaturer;
	static String Device_Id;
	static String AndroidVersion;

	public ServerUtilities(Context context) {
		mContext = context;

	}

	/**
	 * Sends params as a form-encoded POST and returns normally only on HTTP 200. A malformed
	 * endpoint becomes an IllegalArgumentException, and any other status an IOException. Keys and
	 * values are appended as given, so {a=1, b=2} gives the body a=1&b=2, in the map's iteration
	 * order.
	 */
	private static void post(String endpoint, Map<String, String> params)
			throws IOException {
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=')
					.append(param.getValue());
			// The separator is added only while entries remain, so there is no trailing ampersand;
			// an empty map gives an empty body.
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}

		String body = bodyBuilder.toString();
		Log.v(TAG, "Posting '" + body + "' to " + url);

		byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Fixed-length streaming needs the exact byte count written below; writing a different
			// number of bytes makes the request fail.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");

			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			// handle the response
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Post failed with error code " + status);
			}

		} finally {
			// Runs on both success and failure, so the connection is released even when the status
			// check throws.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Returns true only when the first property of the response is Success in any letter case,
	 * such as success. A SOAP fault, any other text or any exception gives false, with the fault
	 * string or the stack trace logged.
	 */
	public boolean SendDataToServer(String token_code) {
		try {

			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

			Request.addProperty("Platform", "Android");
			Request.addProperty("ProductCode", ApplicationName);
			Request.addProperty("tokenCode", token_code);
			Request.addProperty("IsDevelopment", "false");
			Request.addProperty("DeviseDetails", Phone_Model_Name);
			Request.addProperty("DeviceId", Device_Id);
			Request.addProperty("OSVersion", AndroidVersion);
			// Concatenating with an empty string turns a null field into the text null instead of
			// sending a null property.
			Request.addProperty("UserName", ""+UserRegistration.str_name);
			Request.addProperty("email", ""+UserRegistration.str_email_id);
			Request.addProperty("city", ""+UserRegistration.str_city);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			// dotNet switches ksoap2 to the element naming a .NET service expects, and
			// implicitTypes leaves type attributes off the properties.
			envelope.dotNet = true;
			envelope.implicitTypes = true;

			envelope.setOutputSoapObject(Request);

			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
					WebServiceUrl);
			// ////// Call to the webservice
			androidHttpTransport.debug = true;
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// ////// Get Response from the webservice

			if (envelope.bodyIn instanceof SoapFault) {
				SoapFault fault = (SoapFault) envelope.bodyIn;
				Log.i("", fault.faultstring);
			} else {
				SoapObject result = (SoapObject) envelope.bodyIn;
				Log.d("WS", "" + result);
				String resultText = result.getProperty(0).toString();

				if (resultText.equalsIgnoreCase("Success")) {
					return true;
				} else {
					return false;
				}
			}
			return false;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	public boolean isOnline(Context c) {
		try {
			ConnectivityManager mgr = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Online means an active network exists and reports both available and connected. Any
			// exception shows a toast and counts as offline.
			return ((mgr.getActiveNetworkInfo() != null)
					&& mgr.getActiveNetworkInfo().isAvailable() && mgr
						.getActiveNetworkInfo().isConnected());
		} catch (Exception ex) {
			showToast("isOnline() Exception Raised\t:-\t" + ex.getMessage(), c);
			return false;
		}
	}


	/**
	 * Reads the package name and the telephony service from the static context, so a constructor
	 * must have run first. The device id from TelephonyManager is stored for SendDataToServer.
	 */
	public void settingProductCode(String ProductCode) {
		AndroidVersion = android.os.Build.VERSION.RELEASE;
		Manucaturer = android.os.Build.MANUFACTURER;
		Phone_Model_Name = android.os.Build.MODEL;

		try {
			PackageName = mContext.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApplicationName = ProductCode;
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		Device_Id = tm.getDeviceId();
	}



	public void showNetworkErrotToast(final Context mcontext) {

		// Posting through mHandler lets callers on worker threads request a toast.
		mHandler.post(new Runnable() {
			public void run() {

				Toast toast = Toast.makeText(mcontext,
						"Please check network connection ...",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		});
	}

	public void showToast(final String Message, final Context mcontext) {
		mHandler.post(new Runnable() {
			public void run() {

				Toast toast = Toast.makeText(mcontext, "" + Message,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		});
	}

}
